/*
 * Binds video models into grid cells inflated from item_mfk_video_grid, using only the first entry
 * of each model's videoArr for the cover and the length. Taps go to a replaceable callback that
 * does nothing until one is set.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.TimeUtils
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.MFKVideoModel
import com.melbevio.fawn_health.utils.encodeNum

/**
 * 科普视频 grid (item_mfk_video_grid): cover and length of the first video, title, date and plays.
 * A tap reports the index in data.
 */
class MfkVideoListGridAdapter(private val context: Context, private val data: MutableList<MFKVideoModel>) : RecyclerView.Adapter<MfkVideoListGridAdapter.ViewHolder>() {

    var mOnItemListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mfk_video_grid, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = data[position]
        // A null or empty videoArr makes first null, so the cover is handed a null url and the
        // length text is blank.
        val first = video.videoArr?.firstOrNull()
        TrendAdapter.load(context, first?.fileCover, holder.iv_cover_01)
        holder.tv_video_tip_01.text = if (first == null) "" else TimeUtils.timeConversion(first.videoTime)
        holder.tv_title_01.text = video.title
        // Keeps the first ten characters, so a value shaped like yyyy-MM-dd HH:mm:ss shows only
        // its yyyy-MM-dd part; a shorter string is shown whole.
        holder.tv_time.text = video.createdAt.take(10)
        holder.tv_view_count.text = encodeNum(video.viewCount)
        // The callback gets the position captured at bind time, an index into data.
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_cover_01: ImageView = itemView.findViewById(R.id.iv_cover_01)
        val tv_video_tip_01: TextView = itemView.findViewById(R.id.tv_video_tip_01)
        val tv_title_01: TextView = itemView.findViewById(R.id.tv_title_01)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_view_count: TextView = itemView.findViewById(R.id.tv_view_count)
    }
}
