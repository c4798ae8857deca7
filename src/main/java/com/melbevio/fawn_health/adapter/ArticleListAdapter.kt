/*
 * Binds ArticleModel rows into item_article views. The list is held by reference, so its owner
 * changes it and notifies the adapter. Each bind formats createdAt through TimeUtils and loads the
 * first image URL, or null when there are none, with TrendAdapter.load. It also hides the row's
 * delete icon and passes the bound position to mOnItemListener, which does nothing until it is
 * set.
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
import com.melbevio.fawn_health.model.ArticleModel

/**
 * 文章列表 (item_article): title, summary, time, author and comment count, first image as the
 * cover. A row tap reports the index in data.
 */
class ArticleListAdapter(private val context: Context, private val data: MutableList<ArticleModel>) : RecyclerView.Adapter<ArticleListAdapter.ViewHolder>() {

    var mOnItemListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_article, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val article = data[position]
        holder.tv_title.text = article.title
        holder.tv_content.text = article.summaryText
        // createdAt is parsed to a timestamp, then turned into the short display form.
        holder.tv_time.text = TimeUtils.getTimeShortString(TimeUtils.dateAllToStamp(article.createdAt))
        // Author and comment count share one view, separated by five spaces, for example the
        // nickname then "3评论".
        holder.tv_view_count.text = article.appNickname + "     " + article.postCount + "评论"
        TrendAdapter.load(context, article.imgUrls?.firstOrNull(), holder.iv_cover)
        // The shared item_article layout has a delete icon, and this list always hides it.
        holder.itemView.findViewById<View>(R.id.iv_del).visibility = View.GONE
        // The position is captured at bind time, so it is right only while the list is unchanged
        // since the last notify.
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_cover: ImageView = itemView.findViewById(R.id.iv_cover)
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_content: TextView = itemView.findViewById(R.id.tv_content)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_view_count: TextView = itemView.findViewById(R.id.tv_view_count)
    }
}
