/*
 * Shows each CourseModel in data as an item_course row. Glide loads the cover, TimeUtils formats
 * andTime for the overlay, and taps go to mOnItemListener with the adapter position. The layout's
 * delete icon is hidden on every bind, because this list sets no delete action. The caller owns
 * data and must notify the adapter after changing it.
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
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.CourseModel

/**
 * Course rows (item_course): cover with the running time, title, description.
 */
class CourseListAdapter(private val context: Context, private val data: List<CourseModel>) :
    RecyclerView.Adapter<CourseListAdapter.ViewHolder>() {
    var mOnItemListener: (position: Int) -> Unit = {}

    fun setOnItemListener(listener: (position: Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_course, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = data[position]
        // Glide.with ties the load to the constructor context, not the parent view's context.
        Glide.with(context).load(course.coverUrl).into(holder.iv_cover_01)
        holder.tv_video_tip_01.text = TimeUtils.getShortTimeStr(course.andTime)
        holder.tv_title_01.text = course.title
        holder.tv_description_01.text = course.courseDes
        // item_course is also used by IndexMixAdapter. It is hidden on each bind, so a recycled
        // row never shows the icon.
        holder.iv_del.visibility = View.GONE
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    /**
     * The count follows data directly, so an empty list shows no rows.
     */
    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_cover_01: ImageView = itemView.findViewById(R.id.iv_cover_01)
        val tv_video_tip_01: TextView = itemView.findViewById(R.id.tv_video_tip_01)
        val tv_title_01: TextView = itemView.findViewById(R.id.tv_title_01)
        val tv_description_01: TextView = itemView.findViewById(R.id.tv_description_01)
        val iv_del: View = itemView.findViewById(R.id.iv_del)
    }
}
