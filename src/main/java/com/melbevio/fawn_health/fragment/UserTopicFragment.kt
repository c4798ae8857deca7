/*
 * Shows a paged list of topics for the user whose "uid" the host activity's intent carries, with
 * pull-to-refresh and load-more. initData builds the adapter over the shared topicList, opens a
 * detail screen on item clicks and fetches page one. In setListener, refresh resets the page to 1
 * and load-more advances it, and both then call getTopicList. The network callback appends each
 * page to topicList, clears it first on page 1, and turns load-more off once a page returns fewer
 * than 10 items.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class UserTopicFragment : BaseFragment() {
    var adapterTopic: TopicListAdapter? = null
    companion object {
        /**
         * Holds the first fragment created; later ones leave it unchanged, and onDestroy resets it
         * to null.
         */
        var instance : UserTopicFragment? = null
    }

    /**
     * Backing list shared with the adapter, which sees changes only after notifyDataSetChanged.
     */
    var topicList: MutableList<TopicModel>? = ArrayList()
    /**
     * One-based page number sent to the server; page 1 replaces the list instead of appending.
     */
    var currentPage = 1

    /**
     * 创建页面视图
     */
    override fun initView(): View {
        instance = if (instance == null) this else instance
        return View.inflate(activity, R.layout.fragment_topic_result, null)
    }

    override fun initData() {
        adapterTopic = TopicListAdapter(activity!!, topicList!!)

        val divider = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        divider.setDrawable(activity!!.getDrawable(R.drawable.shape_divider)!!)
        view!!.findViewById<RecyclerView>(R.id.rv_topic_result).addItemDecoration(divider)

        view!!.findViewById<RecyclerView>(R.id.rv_topic_result).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rv_topic_result).adapter = adapterTopic
        // The callback receives the clicked position, used to index topicList for the id passed as
        // "topic_id".
        adapterTopic!!.setOnItemListener({
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra("topic_id", topicList!![it].topicId)
            context!!.startActivity(intent)
        })
        getTopicList()
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    override fun setListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Load-more may have been turned off after a short last page, so it is enabled
                // again before starting over.
                refreshlayout.setEnableLoadMore(true)
                topicList!!.clear()
                currentPage=1
                getTopicList()
                // The spinner stops after a fixed 500 ms delay, not when the request returns.
                refreshlayout.finishRefresh(500)
            }
        })

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page advances before the request, and onError and onFailure leave it
                // advanced.
                currentPage++
                getTopicList()
                refreshlayout.finishLoadMore(500)
            }
        })
    }

    /**
     * 清空话题列表并刷新视图
     */
    fun clearView() {
        // Either may still be null if this is called before initData has run.
        if(topicList!=null&&adapterTopic!=null){
            topicList!!.clear()
            adapterTopic!!.notifyDataSetChanged()
        }
    }

    /**
     * 获取话题列表
     */
    private fun getTopicList() {
        // The uid falls back to 0 when the intent has no "uid" extra.
        val uid = activity!!.intent.getIntExtra("uid",0)
        NetHelper.getInstance().getTopicListByUid(currentPage, uid, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val topicArr = Gson().fromJson<List<TopicModel>>(responseInfo.dataArr.toString(), object : TypeToken<List<TopicModel>>() {}.type)
                // Page 1 clears the list again here, and the empty-data layout shows only when
                // page 1 comes back empty.
                if (currentPage == 1) {
                    topicList!!.clear()
                    if(topicArr.isEmpty()){
                        view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.VISIBLE
                    }else{
                        view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.GONE
                    }
                }
                // 10 matches the page size requested, so a page of 7 items means there are no more
                // pages.
                if (topicArr.size < 10) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                }
                topicList!!.addAll(topicArr)
                adapterTopic!!.notifyDataSetChanged()
            }
            // Errors and failures leave the list, the page and the empty-data layout as they were.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }
}
