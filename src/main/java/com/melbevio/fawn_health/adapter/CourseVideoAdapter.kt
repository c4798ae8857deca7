/*
 * Lists the videos of one course in item_course_video rows. The row at playingPosition gets the
 * main colour, and each row has a tag saying what is needed to watch it. The caller sets
 * playingPosition and the listener. The access values business, member, memberCost and price are
 * fixed at construction, so changing them needs a new adapter.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.TimeUtils
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.VideoModel

/**
 * The videos of a course, each with what it takes to watch it: free, bought, the course price
 * (memberCost 1) or membership.
 */
class CourseVideoAdapter(
    private val context: Context, private val data: List<VideoModel>, private val business: Int,
    private val member: Int, private val memberCost: Int, private val price: String
) : RecyclerView.Adapter<CourseVideoAdapter.ViewHolder>() {
    /**
     * This is lateinit, so setOnItemListener must run before any row is tapped, or the access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mOnItemListener: (position: Int) -> Unit
    /**
     * -1 matches no row, so no name is highlighted until the caller sets an index and refreshes
     * the rows.
     */
    var playingPosition = -1

    fun setOnItemListener(listener: (position: Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_course_video, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = data[position]
        holder.tv_video_name.text = video.videoName
        holder.tv_video_name.setTextColor(ContextCompat.getColor(context, if (position == playingPosition) R.color.main else R.color.text_dark))
        holder.tv_play_time.text = TimeUtils.getShortTimeStr(video.playTime)
        // The checks run top-down. Any video whose isCost is not 1 is 免费; otherwise a nonzero
        // business wins, then memberCost 1 shows the price, then member 1. For example, isCost 1,
        // business 0, memberCost 0 and member 1 give 会员免费.
        holder.tv_video_tag.text = when {
            video.isCost != 1 -> "免费"
            business != 0 -> "已购"
            memberCost == 1 -> "¥$price"
            member == 1 -> "会员免费"
            else -> "会员"
        }
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_video_name: TextView = itemView.findViewById(R.id.tv_video_name)
        val tv_play_time: TextView = itemView.findViewById(R.id.tv_play_time)
        val tv_video_tag: TextView = itemView.findViewById(R.id.tv_video_tag)
    }
}
