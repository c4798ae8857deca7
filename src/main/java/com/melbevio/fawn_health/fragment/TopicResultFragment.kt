/*
 * Shows a paged list of topics for a search keyword, or the list for an empty keyword, and opens a
 * topic's detail screen when one is tapped. initData builds the list view over the shared
 * topicList and loads page 1. setListener then hooks pull-to-refresh, load-more and two search
 * callbacks on SearchActivity; each one updates keyword, currentPage or the list before calling
 * getTopicListByKeyword. That method asks for ten items per page. Its callback appends them to
 * topicList, shows or hides the empty-state layout on page 1, and turns load-more off once a short
 * page arrives.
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
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.SearchActivity
import com.melbevio.fawn_health.activity.TopicDetailActivity
import com.melbevio.fawn_health.adapter.TopicListAdapter
import com.melbevio.fawn_health.model.TopicModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.xutils.common.util.LogUtil

class TopicResultFragment : BaseFragment() {

    /**
     * Holds every loaded page in order. The adapter is given this same list in initData, so the
     * code clears and appends it in place and then calls notifyDataSetChanged.
     */
    var topicList: MutableList<TopicModel>? = mutableListOf<TopicModel>()
    var adapterTopic: TopicListAdapter? = null

    companion object {
        /**
         * Set in initView only when empty and reset to null in onDestroy, so it points to at most
         * one fragment at a time.
         */
        var instance: TopicResultFragment? = null
    }

    /**
     * A 1-based page number sent with each request. Load-more raises it, and a failed request
     * steps it back but never below 1.
     */
    var currentPage = 1
    /**
     * When empty, getTopicListByKeyword sends an empty string and parses with
     * DefaultTopicListTypeToken.
     */
    var keyword = ""

    override fun initView(): View {
        if (instance == null) {
            instance = this
        }
        return View.inflate(baseActivity, R.layout.fragment_topic_result, null)
    }

    override fun initData() {
        // Created before the request at the end of this method is sent, because the response
        // callback notifies it through !!.
        adapterTopic =
            TopicListAdapter(baseActivity!!, topicList!!)
        val dividerItemDecoration =
            DividerItemDecoration(baseActivity, DividerItemDecoration.VERTICAL);
        val drawable = baseActivity!!.getDrawable(R.drawable.shape_divider)
        dividerItemDecoration.setDrawable(drawable!!);
        requireView().findViewById<RecyclerView>(R.id.rv_topic_result)
            .addItemDecoration(dividerItemDecoration)
        requireView().findViewById<RecyclerView>(R.id.rv_topic_result).layoutManager =
            LinearLayoutManager(baseActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_topic_result).adapter = adapterTopic
        // position indexes straight into topicList, which holds because the adapter was built over
        // that same list.
        adapterTopic!!.setOnItemListener { position ->
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra("topic_id", topicList!![position].topicId)
            context!!.startActivity(intent)
        }
        getTopicListByKeyword()
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshHeader(ClassicsHeader(baseActivity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshFooter(ClassicsFooter(baseActivity))

        // 下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { refreshlayout ->
                refreshlayout.setEnableLoadMore(true);
                // Load-more is re-enabled because an earlier short page may have turned it off,
                // and the list is emptied before page 1 is requested again.
                topicList!!.clear()
                adapterTopic!!.notifyDataSetChanged()
                currentPage = 1
                getTopicListByKeyword()
                // The header closes 500 ms after the request is issued, not when its reply
                // arrives.
                refreshlayout.finishRefresh(500)
            }
        // 上拉加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener { refreshlayout ->
                currentPage++
                getTopicListByKeyword()
                refreshlayout.finishLoadMore(500)
            }

        // SearchActivity.instance must already be set when setListener runs, or the !! throws.
        SearchActivity.instance!!.setOnTopicSearchListener { keyword ->
            LogUtil.e("keyword==$keyword")
            this.keyword = keyword
            // A new search may have more pages than a short earlier one.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            // Both branches reset to page 1 and fetch again. Only the empty-keyword branch calls
            // dismissNullData, and it notifies the adapter after issuing the request instead of
            // before.
            if (keyword.isEmpty()) {
                this.topicList!!.clear()
                this.currentPage = 1
                this.getTopicListByKeyword()
                adapterTopic!!.notifyDataSetChanged()
                baseActivity!!.dismissNullData()
            } else {
                this.topicList!!.clear()
                adapterTopic!!.notifyDataSetChanged()
                this.currentPage = 1
                this.getTopicListByKeyword()
            }

        }
        // Runs the same steps as the non-empty branch above for any keyword; an empty one loads
        // the empty-keyword list.
        SearchActivity.instance!!.setOnTopicBtnSearchListener { keyword ->
            LogUtil.e("keyword==$keyword")
            this.keyword = keyword
            this.topicList!!.clear()
            adapterTopic!!.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            this.currentPage = 1
            this.getTopicListByKeyword()
        }
    }

    /**
     * Does nothing while the list or adapterTopic is null, for example before initData has created
     * the adapter.
     */
    fun clearView() {
        if (topicList != null && adapterTopic != null) {
            this.topicList!!.clear()
            adapterTopic!!.notifyDataSetChanged()
        }
    }

    // 获取模糊查询的话题列表
    private fun getTopicListByKeyword() {
        if (keyword.isNotEmpty()) {
            // The 10 here is the page size, and onSuccess compares against the same 10 to detect
            // the last page.
            NetHelper.getInstance().getTopicListByKeyword(
                keyword,
                currentPage,
                10,
                object : NetRequestCallBack {
                    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        // The user may have left the screen before the answer came.
                        if (view == null) return
                        val dataJson = responseInfo.dataArr
                        // This local topicList shadows the field, so the field is reached through
                        // this@TopicResultFragment.
                        val topicList: List<TopicModel> = Gson().fromJson(
                            dataJson.toString(),
                            KeywordTopicListTypeToken().type
                        )
                        // Page 1 replaces the list instead of extending it: the list is cleared
                        // again here so the reply is not appended to rows already shown, and the
                        // empty-state layout appears only when page 1 has no items.
                        if (currentPage == 1) {
                            this@TopicResultFragment.topicList!!.clear()
                            if (topicList.isEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                                    View.GONE
                            }
                        }
                        // A page shorter than 10 counts as the last one. If 7 items arrive,
                        // load-more is disabled. If the last page holds exactly 10, load-more
                        // stays on, so the next load-more gets 0 items and disables it then.
                        if (topicList.size < 10) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableLoadMore(false)
                        }
                        this@TopicResultFragment.topicList!!.addAll(topicList)
                        adapterTopic!!.notifyDataSetChanged()
                    }

                    // Errors and failures leave the list as it is and step the page back, so the next
                    // load-more asks for the page that was not loaded.
                    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        // Example: if page 3 fails, currentPage drops to 2, and the next load-more
                        // asks for 3 again. A failed page 1 leaves it at 1.
                        if (currentPage > 1) currentPage--
                    }

                    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        if (currentPage > 1) currentPage--
                    }
                })
        }else{
            // Follows the same flow as the keyword branch, but sends an empty string and parses
            // with DefaultTopicListTypeToken.
            NetHelper.getInstance().getTopicListByKeyword(
                "",
                currentPage,
                10,
                object : NetRequestCallBack {
                    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        // The user may have left the screen before the answer came.
                        if (view == null) return
                        val dataJson = responseInfo.dataArr
                        val topicList: List<TopicModel> = Gson().fromJson(
                            dataJson.toString(),
                            DefaultTopicListTypeToken().type
                        )
                        if (currentPage == 1) {
                            this@TopicResultFragment.topicList!!.clear()
                            if (topicList.isEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                                    View.GONE
                            }
                        }
                        if (topicList.size < 10) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .setEnableLoadMore(false)
                        }
                        this@TopicResultFragment.topicList!!.addAll(topicList)
                        adapterTopic!!.notifyDataSetChanged()
                    }

                    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        if (currentPage > 1) currentPage--
                    }

                    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        if (currentPage > 1) currentPage--
                    }
                })
        }
    }
}
