/*
 * Shows a list of recent hot topics, each row with a cover image, a participation count, the topic
 * name, up to two thread previews and a subscribe check box. onBindViewHolder fills a recycled
 * ViewHolder from the item at its position and attaches a row tap listener and a check-box
 * listener. A row tap goes through mOnItemListener, which setOnItemListener can replace. A user's
 * own tap on the check box updates the item's isTopic flag and label, then doSubscribe asks
 * NetHelper to subscribe or unsubscribe and shows a toast on success, while users who are not
 * logged in are sent to LoginActivity and the box is flipped back.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.TopicDetailActivity
import com.melbevio.fawn_health.model.RecentHotTopicModel
import com.melbevio.fawn_health.model.TopicModel

class RecentTopicAdapter(private val context: Context, private val data: List<RecentHotTopicModel>) :
    RecyclerView.Adapter<RecentTopicAdapter.ViewHolder>() {
    /**
     * A tap on a topic; unless a screen sets its own, it opens the topic.
     */
    var mOnItemListener: (Int) -> Unit = { position ->
        context.startActivity(Intent(context, TopicDetailActivity::class.java).putExtra("topic_id", data[position].topicId))
    }

    /**
     * Replaces the default that opens TopicDetailActivity; the listener receives the adapter
     * position the row was bound at.
     */
    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_recent_topic, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // Glide loads coverUrl into the head image through the context given to the adapter, not
        // the parent view's context.
        Glide.with(context).load(item.coverUrl).into(holder.iv_head_img)
        holder.tv_sub_count.text = item.threadCount.toString() + "人次参与"

        holder.tv_topic_name.text = item.topicContent

        // Only the first two threads are shown: one thread hides the second block, two or more
        // fill both, and a null or empty list hides both blocks.
        if (null != item.thread && !item.thread!!.isEmpty()) {
            holder.layout_hot_1.visibility = View.VISIBLE
            if (item.thread!!.size == 1) {
                holder.layout_hot_2.visibility = View.GONE
                holder.tv_content_1.text = item.thread!!.get(0).content
            } else {
                holder.layout_hot_2.visibility = View.VISIBLE
                holder.tv_content_1.text = item.thread!!.get(0).content
                holder.tv_content_2.text = item.thread!!.get(1).content
            }
        } else {
            holder.layout_hot_1.visibility = View.GONE
            holder.layout_hot_2.visibility = View.GONE
        }


        // The listener captures position as it was at this bind and calls whatever mOnItemListener
        // holds at the moment of the tap.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                mOnItemListener(position)
            }
        })

        // On a recycled holder the previous item's listener is still attached when this runs, so
        // this assignment can fire it; the isPressed check below keeps that from sending a
        // subscribe request.
        holder.cb_subscribe.isChecked = item.isTopic
        if (item.isTopic) {
            holder.cb_subscribe.text = "已订阅"
        } else {
            holder.cb_subscribe.text = "+订阅"
        }
        holder.cb_subscribe.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Only a change made by the user's own press counts; changes made in code, such as
                // the bind-time assignment above, are ignored here.
                if (holder.cb_subscribe.isPressed) {
                    if (!BaseInfo.isLogin) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                        // Flipping the box back keeps it matching item.isTopic, which stays
                        // unchanged for a logged-out user.
                        holder.cb_subscribe.isChecked = !isChecked
                        return
                    }
                    // The label and item.isTopic change right away, before the server answers, so a
                    // rebind shows the tapped state. onError and onFailure leave them as they are.
                    item.isTopic = isChecked
                    if (isChecked) {
                        doSubscribe(1, item)
                        holder.cb_subscribe.text = "已订阅"
                    } else {
                        doSubscribe(2, item)
                        holder.cb_subscribe.text = "+ 订阅"
                    }
                }
            }

        })
    }

    /**
     * @param type
     * 1:订阅
     * 2:取消
     */
    private fun doSubscribe(type: Int, model: TopicModel?) {
        // model must be non-null or the !! throws; the topic id is sent as a string along with
        // type, 1 to subscribe or 2 to cancel.
        NetHelper.instance.doSubscribe(model!!.topicId.toString(), type, object : NetRequestCallBack {
            override fun onSuccess(netRequestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The toast is shown only when the adapter's context is a BaseActivity; any other
                // context gets no message.
                if (type == 1) {
                    if (context is BaseActivity) context.showToastShort("订阅成功");
                } else {
                    if (context is BaseActivity) context.showToastShort("已取消");
                }
            }

            override fun onError(netRequestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onFailure(netRequestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

        })

    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Ids are just positions, so the same topic gets a different id whenever the list order
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each child view is looked up once when the holder is created, so every later bind reuses
     * these references instead of searching the row again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tag: Any? = null
        var iv_head_img: ImageView
        var tv_topic_name: TextView
        var tv_sub_count: TextView
        var cb_subscribe: CheckBox
        var tv_content_1: TextView
        var tv_content_2: TextView
        var layout_hot_1: View
        var layout_hot_2: View

        init {
            iv_head_img = itemView.findViewById(R.id.iv_head_img)
            tv_topic_name = itemView.findViewById(R.id.tv_topic_name)
            tv_sub_count = itemView.findViewById(R.id.tv_sub_count)
            cb_subscribe = itemView.findViewById(R.id.cb_subscribe)
            tv_content_1 = itemView.findViewById(R.id.tv_content_1)
            tv_content_2 = itemView.findViewById(R.id.tv_content_2)
            layout_hot_1 = itemView.findViewById(R.id.layout_hot_1)
            layout_hot_2 = itemView.findViewById(R.id.layout_hot_2)
        }
    }
}
