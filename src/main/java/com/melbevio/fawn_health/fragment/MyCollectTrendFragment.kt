/*
 * Shows the user's collected items in a paged list with pull-to-refresh and load-more, opens a
 * detail screen when a row is tapped and removes a row when its delete action is used.
 * getTrendList fetches pages of 10 items, parses them with Gson and appends them to mixList.
 * mixList is handed to the CollectMixAdapter, and each change to it is followed by
 * notifyDataSetChanged. currentPage is shared by refresh, load-more and the request callbacks.
 * setListener dereferences adapterAll, so initData must run before it.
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
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.CollectMixAdapter
import com.melbevio.fawn_health.model.CollectMixModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * Description：收藏-动态
 */
class MyCollectTrendFragment : BaseFragment() {

    // Holds every loaded row in display order, and row positions reported by the adapter index
    // into it.
    var mixList: MutableList<CollectMixModel>? = ArrayList()
    var adapterAll: CollectMixAdapter? = null

    // Page number for the next request: refresh resets it to 1, load-more raises it, and a failed
    // request lowers it again.
    var currentPage = 1

    companion object {
        /**
         * A single object created once for the class, so every caller of instance gets the same
         * fragment and the same list state.
         */
        val instance = MyCollectTrendFragment()
    }

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_list, null)
    }

    override fun initData() {
        // Starts from an empty list so a second initData call does not keep rows from an earlier
        // load.
        mixList!!.clear()

        adapterAll = CollectMixAdapter(activity!!, mixList!!)
        rv_list.layoutManager = LinearLayoutManager(activity)
        rv_list.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        rv_list.adapter = adapterAll

        this.getTrendList()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Load-more is switched back on, since a short page may have ended it through
                // finishLoadMoreWithNoMoreData.
                refreshlayout.setEnableLoadMore(true)
                mixList!!.clear()
                adapterAll!!.notifyDataSetChanged()
                currentPage = 1
                getTrendList()
                // The header closes after 500 ms whether or not the request has answered yet.
                refreshlayout.finishRefresh(500)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page is raised before the request, so getTrendList asks for the next page;
                // the error callbacks undo this on failure.
                currentPage++
                getTrendList()
                refreshlayout.finishLoadMore(500)
            }
        })

        adapterAll!!.setOnItemListener {
            // typeCat picks the detail screen: "article" and "course" match exactly, and any other
            // value, including null, opens the thread screen with threadsId.
            when (mixList!![it].typeCat) {
                "article" -> {
                    startActivity(
                        Intent(activity, ArticleDetailActivity::class.java)
                            .putExtra("article", mixList!![it].article!!)
                    )
                }
                "course" -> {
                    startActivity(
                        Intent(activity, CourseDetailActivity::class.java)
                            .putExtra(
                                "threadId",
                                mixList!![it].course!!.threadId
                            )
                    )
                }
                else -> {
                    startActivity(
                        Intent(activity, TrendDetail2Activity::class.java)
                            .putExtra(
                                "threads_id",
                                mixList!![it].thread!!.threadsId
                            )
                    )
                }
            }
        }
        // Each delete passes 2 as isLiked, so doCollect takes its cancel branch and drops the row
        // once the server confirms.
        adapterAll!!.setOnDelListener {
            when (mixList!![it].typeCat) {
                "article" -> {
                    // The three kinds keep their id in different fields; the course id is
                    // converted to a String to fit doCollect.
                    doCollect(it, mixList!![it].article!!.threadId, 2)
                }
                "course" -> {
                    doCollect(it, mixList!![it].course!!.threadId.toString(), 2)
                }
                else -> {
                    doCollect(it, mixList!![it].thread!!.threadsId, 2)
                }
            }
        }
    }

    // If isLiked is 1, the reward from the response is shown. Any other value shows the cancel
    // toast and removes the row. This file only passes 2.
    private fun doCollect(position: Int, threadsId: String, isLiked: Int) {
        val item = mixList!![position]
        NetHelper.getInstance().doCollect(threadsId, isLiked, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isLiked == 1) {
                    if (responseInfo.task != null) {
                        // A gain of at least one grade, such as 3 against an original 2, opens the
                        // level-up dialog instead of the coin and experience toast.
                        if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                            baseActivity!!.createLevelUpDialog(responseInfo.task!!.grade.toString())
                        } else {
                            baseActivity!!.showToastShort("收藏成功 健康币+${responseInfo.task!!.addCoin}经验+${responseInfo.task!!.addExperience}")
                        }
                    }
                } else {
                    baseActivity!!.showToastShort("已取消收藏")
                    // The item tapped is looked up again, as rows may have moved or been reloaded
                    // since the tap, and is removed only after the server reports success.
                    val i = mixList!!.indexOf(item)
                    if (i != -1) mixList!!.removeAt(i)
                    adapterAll!!.notifyDataSetChanged()
                }
            }

            // On error or failure the list and the server state are left as they were, and nothing
            // is shown.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

        })
    }

    private fun getTrendList() {
        // Requests collect type 1, page currentPage, with 10 items per page. The 10 must match the
        // short-page check below.
        NetHelper.getInstance().getCollectListByType(1, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val listType =
                    object : TypeToken<List<CollectMixModel>>() {}.type
                val list =
                    Gson().fromJson<List<CollectMixModel>>(responseInfo.dataArr.toString(), listType)
                // Page 1 replaces the contents and sets the empty-state view; later pages only
                // append.
                if (currentPage == 1) {
                    mixList!!.clear()
                    if (list.isEmpty()) {
                        layout_loading_not_data.visibility = View.VISIBLE
                    } else {
                        layout_loading_not_data.visibility = View.GONE
                    }
                }
                // A page with fewer than 10 rows is taken as the last one. For example, 7 rows on
                // page 3 stop further loads. If the last page is exactly full, one more request
                // returns 0 rows and ends loading then.
                if (list!!.size < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                mixList!!.addAll(list)
                adapterAll!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The page number is rolled back so the next load-more asks for the same page
                // again; page 1 is never lowered.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }

        })
    }

}
