/*
 * Binds each image URL of a trend to one grid cell, loading it with Glide into an ImageView that
 * is the whole item layout. A tap passes the full URL list, the tapped index and the trend to
 * doViewPhoto of the hosting BaseActivity. With any other kind of context the tap does nothing.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.TrendModel

/**
 * The images of a trend in a grid; a tap opens the photo viewer at that image.
 */
class TrendImageAdapter(private val context: Context, private val data: List<String>, private val trendModel: TrendModel) :
        RecyclerView.Adapter<TrendImageAdapter.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_image, parent, false) as ImageView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load(data[position]).into(holder.iv_img)
        holder.iv_img.setOnClickListener {
            if (context is BaseActivity) context.doViewPhoto(data.toTypedArray(), position, trendModel)
        }
    }

    class ViewHolder(val iv_img: ImageView) : RecyclerView.ViewHolder(iv_img)
}
