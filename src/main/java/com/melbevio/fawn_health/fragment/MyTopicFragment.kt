/*
 * Loads the current user's topics ten at a time into a divided list. Pull-to-refresh starts again
 * at page 1 and load-more asks for the next page. A page-1 reply replaces the list and toggles the
 * empty layout, while a reply shorter than ten turns load-more off until the next refresh turns it
 * back on. A tapped row opens TopicDetailActivity with the topic's id.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.BaseInfo
import com.base.fragment.BaseFragment
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.TopicDetailActivity
import com.melbevio.fawn_health.adapter.TopicListAdapter
import com.melbevio.fawn_health.model.TopicModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_topic_result.*

/** 我的话题 (MineAllActivity's first page): my topics through getTopicListByUid, ten a page. */
class MyTopicFragment : BaseFragment() {
    var topicList: MutableList<TopicModel> = ArrayList()
    var adapterTopic: TopicListAdapter? = null
    // 1-based page number sent to getTopicListByUid.
    var currentPage = 1

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_topic_result, null)
    }

    override fun initData() {
        adapterTopic = TopicListAdapter(activity!!, topicList)
        val divider = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        divider.setDrawable(activity!!.getDrawable(R.drawable.shape_divider)!!)
        rv_topic_result.addItemDecoration(divider)
        rv_topic_result.layoutManager = LinearLayoutManager(activity)
        rv_topic_result.adapter = adapterTopic
        adapterTopic!!.setOnItemListener {
            // The topic_id extra carries the topicId of the tapped row.
            startActivity(Intent(context, TopicDetailActivity::class.java).putExtra("topic_id", topicList[it].topicId))
        }
        getTopicList()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener {
            it.setEnableLoadMore(true)
            currentPage = 1
            getTopicList()
            // The header closes after 500 ms whether or not the request has answered.
            it.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            // Raised before the request, so the reply handler sees the new page number.
            currentPage++
            getTopicList()
            it.finishLoadMore(500)
        }
    }

    private fun getTopicList() {
        // A missing or non-numeric uid becomes 0.
        val uid = BaseInfo.getMeInfo().uid?.toIntOrNull() ?: 0
        NetHelper.instance.getTopicListByUid(currentPage, uid, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val topics: List<TopicModel> = Gson().fromJson(responseInfo.dataArr.toString(), object : TypeToken<List<TopicModel>>() {}.type)
                if (currentPage == 1) {
                    // The old rows stay on screen until page 1 answers, and only then are
                    // replaced.
                    topicList.clear()
                    layout_loading_not_data.visibility = if (topics.isEmpty()) View.VISIBLE else View.GONE
                }
                // For example, a reply of 7 topics marks the last page and hides load-more.
                if (topics.size < 10) refreshLayout.setEnableLoadMore(false)
                topicList.addAll(topics)
                adapterTopic!!.notifyDataSetChanged()
            }

            // Errors and failures leave the list unchanged and show nothing.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }
}
