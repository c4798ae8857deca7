/*
 * Builds a mixed feed with a users row at position 0 and one row per CollectMixModel after it, so
 * a data index is the position minus 1. getItemViewType maps typeCat to the fixed TYPE_ constants,
 * or for trends to TrendAdapter.typeOf, and onCreateViewHolder uses the same mapping. Trend types
 * therefore must not equal 100 to 103. Trend rows reuse TrendAdapter's layouts, binding and
 * helpers; their follow and option taps go to FollowCheckedListener and PostOptionsClickListener,
 * which receive this adapter. doFollow updates the thread of every row by the given uid and
 * redraws the whole list.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.RecommendUserListActivity
import com.melbevio.fawn_health.model.CollectMixModel
import com.melbevio.fawn_health.model.UserModel

/**
 * 首页关注: position 0 lists the followed users (or, while there are none, recommended users);
 * then one row per item by typeCat: "title" (the recommended part starts), "course", "article",
 * else a trend. Item and delete listeners get the index in data.
 */
class IndexMixAdapter(val context: Context, private val data: MutableList<CollectMixModel>, private val recUserList: MutableList<UserModel>,
                      private val followList: MutableList<UserModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mOnItemListener: (Int) -> Unit = {}
    /**
     * This has no default, so setOnDelListener must run before anything invokes it.
     */
    lateinit var mOnDelListener: (Int) -> Unit

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    fun setOnDelListener(listener: (Int) -> Unit) {
        mOnDelListener = listener
    }

    override fun getItemCount(): Int = data.size + 1

    override fun getItemViewType(position: Int): Int {
        if (position == 0) return TYPE_USERS
        // Anything that is not title, course or article is treated as a trend, so its thread must
        // be non-null or !! throws.
        val item = data[position - 1]
        return when (item.typeCat) {
            "title" -> TYPE_TITLE
            "course" -> TYPE_COURSE
            "article" -> TYPE_ARTICLE
            else -> TrendAdapter.typeOf(item.thread!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_USERS -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_index_recommend_user_list, parent, false)) {}
            TYPE_TITLE -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_item_title_header, parent, false)) {}
            TYPE_COURSE -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_course, parent, false)) {}
            TYPE_ARTICLE -> IndexRecommendAdapter.ArticleViewHolder.create(parent)
            else -> TrendViewHolder(TrendAdapter.inflate(parent, viewType))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position == 0) {
            // Followed users take priority; recommended users show only when followList is empty.
            val users = if (followList.isNotEmpty()) followList else recUserList
            // Height 0 collapses the row when both lists are empty; otherwise it wraps its
            // content.
            view.layoutParams.height = if (users.isEmpty()) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
            val rv = view.findViewById<RecyclerView>(R.id.rv_recommend_user)
            rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // A new horizontal adapter is built on each bind, over the same list object.
            rv.adapter = IndexFollowRecUserListHorAdapter(context, users).apply {
                setOnItemListener {
                    // users is followList or recUserList itself, so the removal carries over to
                    // later binds of this row.
                    users.removeAt(it)
                    notifyDataSetChanged()
                }
            }
            view.findViewById<View>(R.id.layout_more).setOnClickListener { context.startActivity(Intent(context, RecommendUserListActivity::class.java)) }
            return
        }
        val item = data[position - 1]
        // The title row gets no tap listener; every other row reports its data index.
        if (item.typeCat != "title") view.setOnClickListener { mOnItemListener(position - 1) }
        when (holder) {
            is TrendViewHolder -> {
                val trend = item.thread!!
                holder.bind(context, trend)
                holder.tv_content.setOnClickListener { mOnItemListener(position - 1) }
                // This receives the adapter position, not the data index.
                holder.iv_del.setOnClickListener(PostOptionsClickListener(this, trend, position))
                holder.btn_follow.setOnCheckedChangeListener(FollowCheckedListener(this, holder, trend))
                // isPressed limits the like action to user taps, so isChecked changes made during
                // binding do not trigger it.
                holder.cb_zan.setOnCheckedChangeListener { _, checked -> if (holder.cb_zan.isPressed) TrendAdapter.zan(context, holder.cb_zan, trend, checked) }
            }
            is IndexRecommendAdapter.ArticleViewHolder -> holder.bind(context, item.article!!)
            else -> if (item.typeCat == "course") {
                val course = item.course!!
                view.findViewById<TextView>(R.id.tv_title_01).text = course.title
                view.findViewById<TextView>(R.id.tv_description_01).text = course.courseDes
                TrendAdapter.load(context, course.coverUrl, view.findViewById<ImageView>(R.id.iv_cover_01))
                // The delete icon of the shared item_course layout is hidden here too.
                view.findViewById<View>(R.id.iv_del).visibility = View.GONE
            }
        }
    }

    /**
     * 关注 (1) / 取消关注 (2) the user uid; on success every row of that user shows the new state.
     */
    fun doFollow(isLiked: Int, uid: String) {
        // Every row whose thread has this uid gets followState isLiked; doFollow(2, uid) sets 2 on
        // all of that user's trends. Rows without a thread are skipped because their uid reads as
        // null.
        TrendAdapter.follow(context, uid, isLiked) {
            for (item in data) if (item.thread?.uid == uid) item.thread!!.followState = isLiked
            notifyDataSetChanged()
        }
    }

    /**
     * The subclass lets onBindViewHolder recognise trend holders with "is TrendViewHolder".
     */
    class TrendViewHolder(itemView: View) : TrendAdapter.ItemViewHolder(itemView)

    companion object {
        /**
         * These mark the fixed row kinds; trend view types come from TrendAdapter.typeOf.
         */
        const val TYPE_USERS = 100
        const val TYPE_TITLE = 101
        const val TYPE_COURSE = 102
        const val TYPE_ARTICLE = 103
    }
}
