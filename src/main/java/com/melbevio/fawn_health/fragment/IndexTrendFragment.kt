/*
 * Shows a paged, pull-to-refresh list of trend posts, fetched through NetHelper and parsed with
 * Gson into one mutable list that the adapter renders. initData wires the adapter callbacks and
 * loads page 1, and setListener hooks refresh (page 1) and load-more (next page). Each network
 * answer edits the list in place and then redraws the whole adapter. A tapped row's position is
 * remembered so that onResume, via updateOne, refetches just that post after the user returns from
 * its detail screen.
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
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.TrendAdapter
import com.melbevio.fawn_health.model.TrendModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_index_trend.*
import org.xutils.common.util.LogUtil

class IndexTrendFragment : BaseFragment() {
    var adapter: TrendAdapter? = null
    /**
     * Only category 1 opens the detail screen on tap and fetches further pages on load-more.
     */
    var categoryId = 1
    var list: MutableList<TrendModel>? = ArrayList()
    /**
     * A 1-based page number that is raised before each load-more request. The error paths step it
     * back so that the next load-more asks for the same page again.
     */
    var currentPage = 1
    // 点击进入详情的位置，-1 表示无需刷新
    var needUpdatePosition = -1

    override fun initView(): View {
        return View.inflate(baseActivity, R.layout.fragment_index_trend, null)
    }

    override fun initData() {
        // The adapter receives this same list object, so every later change to list must be
        // followed by a notify call before it shows on screen.
        adapter = TrendAdapter(activity!!, list!!)
        rv_trend.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        //创建分隔线
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

        rv_trend.adapter = adapter
        adapter!!.setOnItemListener { pos: Int ->
            LogUtil.e("点击了$pos")
            // A tap while needUpdatePosition is -1 records the row and opens its detail; back in
            // onResume, updateOne reloads that row and resets it to -1.
            if (needUpdatePosition == -1) {
                needUpdatePosition = pos
                // In any other category the position is still recorded, so the next onResume
                // refetches that row even though no detail screen opened.
                if (categoryId == 1) {
                    val threadsId = list!![pos].threadsId
                    LogUtil.e("threads_id=" + threadsId)
                    baseActivity!!.startActivity(
                        Intent(baseActivity!!, TrendDetail2Activity::class.java)
                            .putExtra("threads_id", threadsId)
                    )
                }
            } else {
                // A second tap, made before onResume has consumed the pending position, only
                // clears it and opens nothing.
                needUpdatePosition = -1
            }
        }
        adapter!!.setOnDelListener { pos: Int ->
            // The row leaves the list only when the server confirms the delete.
            delTrendList(
                list!![pos].threadsId
            )
        }
        // The change applies to every row by that author, because one user can have many posts.
        // The uid is compared as text, so uid 42 matches rows whose uid is "42".
        adapter!!.setOnFollowStateListener { uid: Int, followState: Int ->
            if (!list.isNullOrEmpty()) {
                for (i in list!!.indices) {
                    if (list!![i].uid == uid.toString()) {
                        list!![i].followState = followState
                    }
                }
                adapter!!.notifyDataSetChanged()
            }
        }

        //初始化
        getTrendList(categoryId, currentPage)
    }

    override fun onResume() {
        // On the first resume needUpdatePosition is still -1, so nothing is fetched.
        updateOne()
        super.onResume()
    }

    /**
     * 刷新从详情返回的那一条
     */
    fun updateOne() {
        if (needUpdatePosition != -1) {
            NetHelper.instance.getTrendDetail(
                list!![needUpdatePosition].threadsId,
                object : NetRequestCallBack {
                    override fun onSuccess(
                        netRequestInfo: NetRequestInfo,
                        netResponseInfo: NetResponseInfo
                    ) {
                        val trendModel = Gson().fromJson(netResponseInfo.dataObj.toString(), TrendModel::class.java)
                        LogUtil.e("trendModel==" + trendModel)
                        // The whole model at that index is replaced by the fresh copy from the
                        // server, including its follow state and counts.
                        list!![needUpdatePosition] = trendModel
                        adapter!!.notifyDataSetChanged()
                        needUpdatePosition = -1
                    }

                    // Both failure paths leave needUpdatePosition set. The next onResume then
                    // retries the fetch, and the next tap only clears the position.
                    override fun onError(
                        netRequestInfo: NetRequestInfo,
                        netResponseInfo: NetResponseInfo
                    ) {

                    }

                    override fun onFailure(
                        netRequestInfo: NetRequestInfo,
                        netResponseInfo: NetResponseInfo
                    ) {

                    }
                })
        }
    }

    override fun setListener() {
        refreshLayout_trend.setRefreshHeader(ClassicsHeader(baseActivity))
        refreshLayout_trend.setRefreshFooter(ClassicsFooter(baseActivity))


        // The header animation is closed after 2000 ms whatever the server answers. A successful
        // page-1 reply closes it sooner with finishRefresh(500).
        refreshLayout_trend.setOnRefreshListener { refreshlayout ->
            currentPage = 1
            getTrendList(categoryId, currentPage)
            refreshlayout.finishRefresh(2000)
        }
        refreshLayout_trend.setOnLoadMoreListener { refreshlayout ->
            if (categoryId == 1) {
                currentPage += 1
                getTrendList(categoryId, currentPage)
            }
        }
    }

    /**
     * 清空展示
     */
    fun clearView() {
        // The list itself is emptied only when the page-1 reply succeeds. If that request fails,
        // the old rows stay on screen.
        currentPage = 1
        getTrendList(categoryId, 1)
    }


    //删除帖子
    private fun delTrendList(threadId: String) {
        NetHelper.instance.deleteThreadOrComment(
            threadId,
            "threads",
            object : NetRequestCallBack {
                override fun onSuccess(
                    netRequestInfo: NetRequestInfo,
                    netResponseInfo: NetResponseInfo
                ) {
                    baseActivity!!.showToastShort("删除成功")
                    // The row is looked up by id rather than by the tapped position, because the
                    // list may have been reloaded before the server replied.
                    val i = list!!.indexOfFirst { it.threadsId == threadId }
                    if (i != -1) list!!.removeAt(i)
                    adapter!!.notifyDataSetChanged()
                }

                override fun onError(
                    netRequestInfo: NetRequestInfo,
                    netResponseInfo: NetResponseInfo
                ) {

                }

                override fun onFailure(
                    netRequestInfo: NetRequestInfo,
                    netResponseInfo: NetResponseInfo
                ) {

                }
            })
    }

    //动态
    private fun getTrendList(cateId: Int, page: Int) {
        NetHelper.instance.getTrendList(
            cateId,
            page,
            0,
            "user_groups|firstPost|firstPost_images|category|threadVideo",
            object : NetRequestCallBack {
                override fun onSuccess(
                    netRequestInfo: NetRequestInfo,
                    netResponseInfo: NetResponseInfo
                ) {
                    val dataArr = netResponseInfo.dataArr
                    val type = object : TypeToken<List<TrendModel>>() {}.type
                    val trendList = Gson().fromJson<List<TrendModel>>(dataArr.toString(), type)
                    // Page 1 replaces the content, while any later page is appended after the rows
                    // already shown.
                    if (page == 1) {
                        list!!.clear()
                        adapter!!.notifyDataSetChanged()
                        refreshLayout_trend.finishRefresh(500)
                    }
                    LogUtil.e("size==" + trendList.size)
                    // A page with fewer than 5 items is treated as the last one. For example, if
                    // page 3 returns 4 items, the footer stops offering further load-more.
                    if (trendList.size < 5) {
                        refreshLayout_trend.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
                    }
                    list!!.addAll(trendList)
                    refreshLayout_trend.finishLoadMore(10)
                    adapter!!.notifyDataSetChanged()
                    if (page == 1) {
                        // After a refresh the view scrolls back to the top, so the user sees the
                        // newest page 1 items.
                        rv_trend.smoothScrollToPosition(0)
                    }
                    layout_loading_not_data.visibility = View.GONE
                }

                override fun onError(
                    netRequestInfo: NetRequestInfo,
                    netResponseInfo: NetResponseInfo
                ) {
                    // The user may have left the screen before the answer came.
                    if (view == null) return
                    // A 401 code means the session ended elsewhere, so the app logs out before the
                    // paging state is repaired.
                    if (netResponseInfo.code == "401") {
                        baseActivity!!.showToastShort("在其他设备登录中，请重新登录")
                        baseActivity!!.clearAndLogin()
                    }
                    // Example: a load-more raised currentPage from 2 to 3, and the request failed,
                    // so it goes back to 2. The next load-more then asks for page 3 again. The
                    // value never drops below 1.
                    if (currentPage > 1) currentPage--
                    refreshLayout_trend.finishLoadMore(false)
                }

                override fun onFailure(
                    netRequestInfo: NetRequestInfo,
                    netResponseInfo: NetResponseInfo
                ) {
                    if (view == null) return
                    baseActivity!!.showToastShort("请检查网络")
                    if (page == 1) {
                        // On page 1, the no-data placeholder appears only when nothing is listed
                        // yet; rows already loaded stay visible under the toast.
                        if (list!!.size == 0) {
                            layout_loading_not_data.visibility = View.VISIBLE
                        }
                    } else {
                        layout_loading_not_data.visibility = View.GONE
                    }
                    if (currentPage > 1) currentPage--
                    refreshLayout_trend.finishLoadMore(false)
                }
            })
    }

    companion object {
        /**
         * The process holds one shared fragment object, so its list, page and pending position
         * persist for as long as that object lives.
         */
        val instance = IndexTrendFragment()
    }
}
