/*
 * Shows CateModel entries as icon-and-name rows from item_center_cate, with the icons loaded
 * through TrendAdapter.load. The list is only read here, never changed. A tap passes the bound
 * position to mOnItemListener, which does nothing until it is set.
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
import com.melbevio.fawn_health.model.CateModel

/**
 * 健康中心分类 (item_center_cate): icon and name; a tap reports the position.
 */
class CenterCateAdapter(private val context: Context, private val data: List<CateModel>) : RecyclerView.Adapter<CenterCateAdapter.ViewHolder>() {

    var mOnItemListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_center_cate, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_name.text = data[position].name
        TrendAdapter.load(context, data[position].icon, holder.iv_icon)
        // The position is the one bound to this view, so it stays right only while the list is
        // unchanged.
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
    }
}
