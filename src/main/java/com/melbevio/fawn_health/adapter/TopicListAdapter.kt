/*
 * Binds topic models to item_topic_list rows and forwards taps to a replaceable callback, which
 * starts as a no-op. Images load through TrendAdapter.load, so an empty url or a destroyed
 * activity skips the load and the view keeps its previous image.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.TopicModel

/**
 * 话题列表 (item_topic_list): image, "#name#", description and the number taking part. A row tap
 * reports the index in data.
 */
class TopicListAdapter(private val context: Context, private val data: MutableList<TopicModel>) : RecyclerView.Adapter<TopicListAdapter.ViewHolder>() {

    var mOnItemListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val topic = data[position]
        // Wraps the name in hashes, so topicContent 跑步 shows #跑步#.
        holder.tv_topic_content.text = "#" + topic.topicContent + "#"
        holder.tv_topic_des.text = topic.des
        // Example: threadCount 12 shows 12人参与.
        holder.tv_thread_count.text = topic.threadCount.toString() + "人参与"
        TrendAdapter.load(context, topic.topicImg, holder.iv_topic_img)
        // The callback gets the position captured at bind time, not the holder's current one.
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_topic_img: ImageView = itemView.findViewById(R.id.iv_topic_img)
        val tv_topic_content: TextView = itemView.findViewById(R.id.tv_topic_content)
        val tv_topic_des: TextView = itemView.findViewById(R.id.tv_topic_des)
        val tv_thread_count: TextView = itemView.findViewById(R.id.tv_thread_count)
    }
}
