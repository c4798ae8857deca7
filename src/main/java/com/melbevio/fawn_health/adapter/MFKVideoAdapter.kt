/*
 * Binds each MFKVideoModel to an item_mfk_video row. The cover and duration come from the first
 * entry of videoArr. The department and disease labels are hidden when their names are null or
 * empty. Label taps start DepartDetailActivity or DiseaseDetailActivity with that id and name; any
 * other tap on the row sends the adapter position to mOnItemListener. The caller owns data and
 * notifies the adapter after changing it.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.TimeUtils
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.DepartDetailActivity
import com.melbevio.fawn_health.activity.DiseaseDetailActivity
import com.melbevio.fawn_health.model.MFKVideoModel
import com.melbevio.fawn_health.utils.encodeNum

/**
 * 科普视频 (item_mfk_video): cover and length of the first video, title, date, plays, and the
 * department and disease labels, each opening its page. A row tap reports the index in data.
 */
class MFKVideoAdapter(private val context: Context, private val data: MutableList<MFKVideoModel>) : RecyclerView.Adapter<MFKVideoAdapter.ViewHolder>() {

    var mOnItemListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mfk_video, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = data[position]
        // This is null when videoArr is null or empty; the duration is then blank and
        // TrendAdapter.load gets a null cover.
        val first = video.videoArr?.firstOrNull()
        holder.tv_title.text = video.title
        // Shows the first ten characters of createdAt, or the whole string if it is shorter.
        holder.tv_time.text = video.createdAt.take(10)
        // The count text comes from encodeNum, not the raw number.
        holder.tv_view_count.text = encodeNum(video.viewCount)
        holder.tv_video_tip.text = if (first == null) "" else TimeUtils.timeConversion(first.videoTime)
        TrendAdapter.load(context, first?.fileCover, holder.iv_cover)
        holder.tv_depart_name.visibility = if (video.departmentName.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.tv_depart_name.text = video.departmentName
        // The listener is set even when the label is hidden; a GONE view receives no taps.
        holder.tv_depart_name.setOnClickListener {
            context.startActivity(Intent(context, DepartDetailActivity::class.java).putExtra("departId", video.departmentId).putExtra("name", video.departmentName))
        }
        holder.tv_disease_name.visibility = if (video.illnessName.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.tv_disease_name.text = video.illnessName
        holder.tv_disease_name.setOnClickListener {
            context.startActivity(Intent(context, DiseaseDetailActivity::class.java).putExtra("diseaseId", video.illnessId).putExtra("name", video.illnessName))
        }
        // The layout's delete icon is hidden on every bind, so a recycled row never shows it.
        holder.itemView.findViewById<View>(R.id.iv_del).visibility = View.GONE
        // The labels have their own click listeners, which take their taps, so a label tap does
        // not also report the row.
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_cover: ImageView = itemView.findViewById(R.id.iv_cover)
        val tv_video_tip: TextView = itemView.findViewById(R.id.tv_video_tip)
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_view_count: TextView = itemView.findViewById(R.id.tv_view_count)
        val tv_depart_name: TextView = itemView.findViewById(R.id.tv_depart_name)
        val tv_disease_name: TextView = itemView.findViewById(R.id.tv_disease_name)
    }
}
