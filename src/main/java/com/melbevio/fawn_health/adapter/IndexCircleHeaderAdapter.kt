/*
 * Shows a topic header at position 0 and an article row for each CircleModel after it, so a data
 * index is the position minus 1. Article rows use IndexRecommendAdapter.ArticleViewHolder to
 * build, bind and open. IndexAdapter also calls the companion's showTopics to fill its own header.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.TopicDetailActivity
import com.melbevio.fawn_health.model.CircleModel
import com.melbevio.fawn_health.model.TopicModel

/**
 * 首页圈子: position 0 the recommended topics, then one article a row. A row tap opens the
 * article and reports the index in data.
 */
class IndexCircleHeaderAdapter(private val context: Context, private val data: MutableList<CircleModel>,
                               private val topicList: MutableList<TopicModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mOnItemListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    /**
     * One header plus the articles, so an empty data still shows the header.
     */
    override fun getItemCount(): Int = data.size + 1

    /**
     * Type 0 is the header and type 1 is every article row.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if (viewType == 0)
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_topic_header, parent, false)) {}
    else IndexRecommendAdapter.ArticleViewHolder.create(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder that is not an article row is the header. showTopics returns Unit, so this
        // fills the header and returns.
        if (holder !is IndexRecommendAdapter.ArticleViewHolder) return showTopics(context, holder.itemView, topicList)
        // Every CircleModel in data needs a non-null article, or !! throws.
        val article = data[position - 1].article!!
        holder.bind(context, article)
        holder.itemView.setOnClickListener {
            IndexRecommendAdapter.ArticleViewHolder.open(context, article)
            // The detail screen is started first, then the listener gets the data index.
            mOnItemListener(position - 1)
        }
    }

    companion object {
        /** Fills layout_topics of a layout_topic_header with "#topic#" a topic, each opening its topic. */
        fun showTopics(context: Context, header: View, topics: List<TopicModel>) {
            // The header must contain a LinearLayout with id layout_topics.
            val layout = header.findViewById<LinearLayout>(R.id.layout_topics)
            // The old labels are cleared first, so a rebind does not add the topics twice.
            layout.removeAllViews()
            // Topics with empty content are skipped: three topics, one of them blank, give two
            // labels.
            for (topic in topics.filter { it.topicContent.isNotEmpty() }) {
                layout.addView(TextView(context).apply {
                    text = "#" + topic.topicContent + "#"
                    setTextColor(ContextCompat.getColor(context, R.color.main))
                    // setPadding takes pixels, so each label gets 30 px of space on its right.
                    setPadding(0, 0, 30, 0)
                    setOnClickListener { context.startActivity(Intent(context, TopicDetailActivity::class.java).putExtra("topic_id", topic.topicId)) }
                })
            }
        }
    }
}
