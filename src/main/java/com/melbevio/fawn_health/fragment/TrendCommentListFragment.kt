/*
 * Lists one trend's comments ten per page from getTrendCommentList, keyed by threadId, with
 * pull-to-refresh and load-more. A page-1 reply replaces the list and shows "暂无评论" when it is
 * empty. A reply shorter than ten marks the footer as having no more data until refresh clears
 * that mark. Tapping a comment passes it to replyTo of the host, which must be a
 * TrendDetail2Activity.
 */
package com.melbevio.fawn_health.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.fragment.BaseFragment
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.TrendCommentListAdapter
import com.melbevio.fawn_health.model.CommentModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * The comments tab of a trend's detail: its comments page by page (getTrendCommentList); a tapped
 * comment is answered through the detail's comment bar.
 */
class TrendCommentListFragment : BaseFragment() {
    // Must be set before initData, which sends the first request; the default empty string is sent
    // as is.
    var threadId = ""
    val list: MutableList<CommentModel> = ArrayList()
    var currentPage = 1
    var adapter: TrendCommentListAdapter? = null

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_list, null)
    }

    override fun initData() {
        adapter = TrendCommentListAdapter(baseActivity!!, list)
        rv_list.layoutManager = LinearLayoutManager(activity)
        rv_list.adapter = adapter
        adapter!!.setOnItemListener { (baseActivity as TrendDetail2Activity).replyTo(list[it]) }
        getCommentList()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener {
            refresh()
            // The header closes after 500 ms, before or after the reply comes.
            it.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            // Raised before the request, so the reply handler sees the page it asked for.
            currentPage++
            getCommentList()
            it.finishLoadMore(500)
        }
    }

    // Also callable from outside; setNoMoreData(false) lifts the end-of-list mark that a short
    // page left.
    fun refresh() {
        currentPage = 1
        refreshLayout.setNoMoreData(false)
        getCommentList()
    }

    private fun getCommentList() {
        NetHelper.instance.getTrendCommentList(threadId, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val tempList: List<CommentModel> = Gson().fromJson(responseInfo.dataArr.toString(), object : TypeToken<List<CommentModel>>() {}.type)
                if (currentPage == 1) {
                    list.clear()
                    // The empty-state text is set here, on every page-1 reply.
                    tv_not_data.text = "暂无评论"
                    layout_loading_not_data.visibility = if (tempList.isEmpty()) View.VISIBLE else View.GONE
                }
                // For example, 4 comments end the list; exactly 10 leave load-more open, and an
                // empty next page then ends it.
                if (tempList.size < 10) refreshLayout.finishLoadMoreWithNoMoreData()
                list.addAll(tempList)
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }
}
