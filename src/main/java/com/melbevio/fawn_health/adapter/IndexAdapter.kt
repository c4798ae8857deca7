/*
 * Joins a topic header, a tab bar and one of three TrendAdapters into a single list. category,
 * from 1 to 3, picks the active TrendAdapter. For positions 2 onward, the count, view types and
 * binding go to that adapter with the position shifted down by 2. Trend holders are always created
 * by rows[0] but bound by the active adapter. Checking a tab sets category, tells mCheckListener
 * and redraws every row.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.TopicModel
import com.melbevio.fawn_health.model.TrendModel

/**
 * 专家圈: position 0 the topics, 1 the category tabs (1 list, 2 listRecommend, 3 listChannel), then
 * the trends of the checked category as TrendAdapter shows them. The item listener gets the index
 * in that category's list.
 */
class IndexAdapter(private val context: Context, private val topicList: MutableList<TopicModel>, list: MutableList<TrendModel>,
                   listRecommend: MutableList<TrendModel>, listChannel: MutableList<TrendModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var category = 1
    private var mCheckListener: (Int) -> Unit = {}
    private var mOnItemListener: (Int) -> Unit = {}
    /**
     * Each TrendAdapter forwards taps through a lambda that reads mOnItemListener at tap time, so
     * a listener set later still takes effect.
     */
    private val rows = listOf(list, listRecommend, listChannel).map { TrendAdapter(context, it).apply { setOnItemListener { i -> this@IndexAdapter.mOnItemListener(i) } } }
    private val tabIds = listOf(R.id.rb_category_1, R.id.rb_category_2, R.id.rb_category_3)

    fun setCheckListener(listener: (Int) -> Unit) {
        mCheckListener = listener
    }

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    fun notifyListAll() = notifyDataSetChanged()

    /**
     * Two fixed rows plus the active list: 5 trends in category 2 give 7 items.
     */
    override fun getItemCount(): Int = rows[category - 1].itemCount + 2

    /**
     * 100 marks the header and 101 the tabs; every other type comes from the active TrendAdapter.
     */
    override fun getItemViewType(position: Int): Int = if (position < 2) 100 + position else rows[category - 1].getItemViewType(position - 2)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        100 -> object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_topic_header, parent, false)) {}
        101 -> object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_index_tabs, parent, false)) {}
        else -> rows[0].onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> IndexCircleHeaderAdapter.showTopics(context, holder.itemView, topicList)
            1 -> with(holder.itemView as RadioGroup) {
                // The listener is removed before check(), so restoring the saved tab on rebind
                // does not fire it and trigger notifyDataSetChanged again.
                setOnCheckedChangeListener(null)
                check(tabIds[category - 1])
                setOnCheckedChangeListener { _, id ->
                    category = tabIds.indexOf(id) + 1
                    mCheckListener(category)
                    notifyDataSetChanged()
                }
            }
            else -> rows[category - 1].onBindViewHolder(holder, position - 2)
        }
    }
}
