/*
 * Shows a paged, pull-to-refresh list of one user's articles, using the user id from the hosting
 * activity's "uid" intent extra. initData builds the adapter over the shared mutable list and
 * fetches page 1. The refresh and load-more listeners reset or advance currentPage and then
 * refetch, and each successful response writes into that same list before notifying the adapter.
 * Tapping an item records its position and opens the detail screen, so a later updateOne call can
 * refetch just that article and swap it in. A companion reference holds the first instance created
 * until onDestroy clears it.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.fragment.BaseFragment
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.adapter.ArticleListAdapter
import com.melbevio.fawn_health.model.ArticleModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_article_result.*

import org.xutils.common.util.LogUtil

class UserArticleFragment : BaseFragment() {
    /**
     * The adapter is handed this same list object, so the screen changes by clearing or adding to
     * it and then notifying the adapter; the many !! uses need it to stay non-null.
     */
    var list: MutableList<ArticleModel>? = ArrayList()
    var adapter: ArticleListAdapter? = null
    var currentPage = 1
    var keyword: String = ""
    /**
     * -1 means no article is waiting to be reloaded. It is set when an item is tapped and reset
     * only after updateOne succeeds.
     */
    var needUpdatePosition: Int = -1

    companion object {
        var instance: UserArticleFragment? = null
    }

    override fun initView(): View {
        // Only the first instance is stored; a second fragment created while one is stored does
        // not replace it.
        if (instance == null) {
            instance = this
        }
        return View.inflate(activity, R.layout.fragment_article_result, null)
    }

    override fun initData() {
        adapter = ArticleListAdapter(activity!!, list!!)
        rv_trend_result.layoutManager = LinearLayoutManager(activity)

        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        // Both !! throw if the fragment has no activity at this point.
        dividerItemDecoration.setDrawable(activity!!.getDrawable(R.drawable.shape_divider)!!)
        rv_trend_result.addItemDecoration(dividerItemDecoration)

        rv_trend_result.adapter = adapter
        // The callback's position is an index into list, which is also what updateOne later reads.
        adapter!!.setOnItemListener { position ->
            needUpdatePosition = position
            val intent = Intent(context, ArticleDetailActivity::class.java)
            intent.putExtra("article", list!![position])
            context!!.startActivity(intent)
        }
        getArticleList()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Load-more is turned back on because a short page may have disabled it earlier.
                refreshlayout.setEnableLoadMore(true)
                // The list is emptied before the request, so the screen stays blank until page 1
                // arrives.
                list!!.clear()
                adapter!!.notifyDataSetChanged()

                currentPage = 1
                getArticleList()

                // The header closes after 500 ms whether or not the request has finished.
                refreshlayout.finishRefresh(500)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page is advanced before the request; the error and failure handlers step it
                // back.
                currentPage++

                getArticleList()
                refreshlayout.finishLoadMore(500)
            }
        })
    }

    // Reloads the article last opened from the list and replaces it in place.
    fun updateOne() {
        // No request is made unless an item has been tapped since the last successful update.
        if (needUpdatePosition != -1) {
            NetHelper.instance.getArticleDetail(
                list!![needUpdatePosition].threadId,
                object : NetRequestCallBack {
                    override fun onError(
                        requestInfo: NetRequestInfo,
                        responseInfo: NetResponseInfo
                    ) {

                    }

                    override fun onSuccess(
                        requestInfo: NetRequestInfo,
                        responseInfo: NetResponseInfo
                    ) {
                        val articleModel = Gson().fromJson(
                            responseInfo.dataObj.toString(),
                            ArticleModel::class.java
                        )
                        LogUtil.e("trendModel==" + articleModel)

                        // The decoded article replaces the entry at the same index, so its row is
                        // redrawn in place.
                        list!![needUpdatePosition] = articleModel
                        adapter!!.notifyDataSetChanged()

                        // On error or failure the position stays set, so a later call tries the
                        // same article again.
                        needUpdatePosition = -1
                    }

                    override fun onFailure(
                        requestInfo: NetRequestInfo,
                        responseInfo: NetResponseInfo
                    ) {

                    }
                })
        }
    }

    fun clearView() {
        // The null checks let this run before initData has created the adapter.
        if (list != null && adapter != null) {
            list!!.clear()
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        // Clears the static reference even if it pointed to another instance.
        instance = null

        super.onDestroy()
    }

    // Loads one page (10 items) of the user's articles; a shorter page disables load-more.
    private fun getArticleList() {
        // Falls back to 0 when the extra is missing.
        val uid = activity!!.intent.getIntExtra("uid", 0)

        NetHelper.instance.getUserTrendList(
            "article",
            uid,
            currentPage,
            10,
            object : NetRequestCallBack {
                // The page that was not loaded is asked for again by the next load-more.
                override fun onError(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    if (currentPage > 1) currentPage--
                }

                override fun onSuccess(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    // The user may have left the screen before the answer came.
                    if (view == null) return
                    val dataArr = responseInfo.dataArr
                    val dataList: List<ArticleModel> = Gson().fromJson(
                        dataArr.toString(),
                        object : TypeToken<List<ArticleModel>>() {}.type
                    )

                    // Page 1 replaces the list contents, and an empty first page shows the no-data
                    // layout.
                    if (currentPage == 1) {
                        list!!.clear()

                        if (dataList.isEmpty()) {
                            layout_loading_not_data.visibility = View.VISIBLE
                        } else {
                            layout_loading_not_data.visibility = View.GONE
                        }
                    }

                    // A page of 7 items turns load-more off. A full page of 10 leaves it on, so
                    // when the total is a multiple of 10 the next load-more returns 0 items and
                    // only then disables it.
                    if (dataList.size < 10) {
                        refreshLayout.setEnableLoadMore(false)
                    }

                    list!!.addAll(dataList)
                    adapter!!.notifyDataSetChanged()
                }

                override fun onFailure(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    // Same rollback as onError. For example, a failed request for page 3 puts
                    // currentPage back to 2, while page 1 is never lowered.
                    if (currentPage > 1) currentPage--
                }
            })
    }
}
