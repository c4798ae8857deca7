/*
 * Binds category names to item_topic_cate_tab rows whose look follows each model's isSelect flag.
 * The adapter never changes isSelect itself, so whoever handles a tap must update the flags and
 * refresh the list.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.TopicCateModel

/**
 * 话题分类的标签: one row per category, the selected one highlighted.
 */
class TopicCateTabAdapter(private val context: Context, private val data: MutableList<TopicCateModel>) : RecyclerView.Adapter<TopicCateTabAdapter.ViewHolder>() {

    private var mOnItemListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_cate_tab, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_name.text = data[position].name
        // Selection drives both the view's selected state and its text color: R.color.main when
        // selected, R.color.text_dark otherwise.
        holder.tv_name.isSelected = data[position].isSelect
        holder.tv_name.setTextColor(context.resources.getColor(if (data[position].isSelect) R.color.main else R.color.text_dark))
        // Taps report the position captured at this bind; the default callback does nothing.
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
    }
}
