/*
 * Serves as a ViewPager2 adapter whose pages are each a RecyclerView, the root of
 * item_topic_cate_page, listing one category's topics.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.TopicCateModel

/**
 * The pages of [viewPager], one per category: its topics (RecentTopicAdapter rows). The
 * neighbouring pages are built ahead, so a swipe shows them at once.
 */
class TopicCateAdapter(private val context: Context, private val data: MutableList<TopicCateModel>, viewPager: ViewPager2) : RecyclerView.Adapter<TopicCateAdapter.ViewHolder>() {

    init {
        // Set once at construction; it keeps one page on each side of the current one bound.
        viewPager.offscreenPageLimit = 1
    }

    override fun getItemCount(): Int = data.size

    /**
     * The cast requires item_topic_cate_page's root view to be a RecyclerView; anything else
     * throws ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_cate_page, parent, false) as RecyclerView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind gives the page a fresh layout manager and adapter, and a null topicArr shows
        // an empty list.
        holder.rv_topic.layoutManager = LinearLayoutManager(context)
        holder.rv_topic.adapter = RecentTopicAdapter(context, data[position].topicArr ?: listOf())
    }

    class ViewHolder(val rv_topic: RecyclerView) : RecyclerView.ViewHolder(rv_topic)
}
