/*
 * Lists the body parts in the left column, each as the TextView root of item_body_part_tab,
 * colored by its check flag. Checked parts get main-colored text on white; the others get dark
 * text on gray. A tap only reports the position, so the owner must change the flags and notify for
 * the highlight to move. mOnItemListener is lateinit, so setOnItemListener must be called before
 * the first tap.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.BodyPartModel

// 部位列表 (左侧): the checked part is marked
class BodyPartCateTabAdapter(val context: Context, private val data: List<BodyPartModel>) :
    RecyclerView.Adapter<BodyPartCateTabAdapter.ViewHolder>() {
    lateinit var mOnItemListener: (position: Int) -> Unit
    fun setOnItemListener(listener: (position: Int) -> Unit) {
        this.mOnItemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_body_part_tab, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val part = data[position]
        holder.tv_part.text = part.partName
        holder.tv_part.setTextColor(ContextCompat.getColor(context, if (part.check) R.color.main else R.color.text_dark))
        holder.tv_part.setBackgroundColor(ContextCompat.getColor(context, if (part.check) R.color.white else R.color.bg_gray))
        holder.itemView.setOnClickListener { mOnItemListener.invoke(position) }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root view of item_body_part_tab is itself the TextView, so no child lookup is
         * needed.
         */
        val tv_part: TextView = itemView as TextView
    }
}
