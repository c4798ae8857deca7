/*
 * Shows recommended articles by reusing IndexRecommendAdapter.ArticleViewHolder both to create and
 * to bind rows, so the row layout and field mapping live there. The only thing added here is the
 * click, which reports the bound position to mOnItemListener; that listener does nothing until
 * set.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.model.ArticleModel

/**
 * 相关推荐: the articles recommended under an article (item_article rows). A tap reports the index.
 */
class ArticleRecommendListAdapter(private val context: Context, private val data: List<ArticleModel>) : RecyclerView.Adapter<IndexRecommendAdapter.ArticleViewHolder>() {

    var mOnItemListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = IndexRecommendAdapter.ArticleViewHolder.create(parent)

    override fun onBindViewHolder(holder: IndexRecommendAdapter.ArticleViewHolder, position: Int) {
        holder.bind(context, data[position])
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }
}
