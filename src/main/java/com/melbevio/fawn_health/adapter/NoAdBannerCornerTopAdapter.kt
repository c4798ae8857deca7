/*
 * Feeds banner models to the youth banner's image adapter and loads each icon with Glide directly.
 * Unlike NoAdBannerAdapter, it does not check for an empty url or a destroyed activity before
 * loading.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.model.SquareHotModel
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The centre's banner pages: each banner's image, without ads.
 */
class NoAdBannerCornerTopAdapter(list: List<SquareHotModel>, private val context: Context) : BannerImageAdapter<SquareHotModel>(list) {

    override fun onBindView(holder: BannerImageHolder, data: SquareHotModel, position: Int, size: Int) {
        Glide.with(context).load(data.icon).into(holder.imageView)
    }
}
