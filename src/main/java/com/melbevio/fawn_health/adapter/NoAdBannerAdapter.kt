/*
 * Feeds banner models to the youth banner's image adapter. Each page's image view is filled with
 * the model's icon through TrendAdapter.load, which skips empty urls and destroyed activities.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import com.melbevio.fawn_health.model.SquareHotModel
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * 轮播图 (no ad slot): each page shows the banner's icon.
 */
class NoAdBannerAdapter(list: MutableList<SquareHotModel>, private val context: Context) : BannerImageAdapter<SquareHotModel>(list) {

    override fun onBindView(holder: BannerImageHolder, data: SquareHotModel, position: Int, size: Int) {
        TrendAdapter.load(context, data.icon, holder.imageView)
    }
}
