/*
 * Shows a paged list of courses with pull-to-refresh, fetching ten per page through NetHelper and
 * opening CourseDetailActivity for the tapped row. initData builds the adapter over courseList and
 * asks for page 1. setListener then wires refresh, load-more and item taps, and it uses
 * adapterAll, so initData must run before it. Every fetch goes through getAllList, which reads
 * currentPage, appends the parsed rows to courseList and redraws; a failed fetch undoes the page
 * step.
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
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.adapter.CourseListAdapter
import com.melbevio.fawn_health.model.CourseModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_list.*

class CoinCourseFragment : BaseFragment() {

    // One shared instance is created once, so courseList, currentPage and the adapter are shared by
    // every caller that uses it; initData starts them again.
    companion object {
        val instance = CoinCourseFragment()
    }

    // The adapter is given this same list, so rows change by mutating it and then calling
    // notifyDataSetChanged.
    var courseList: MutableList<CourseModel>? = mutableListOf()

    var adapterAll: CourseListAdapter? = null

    var currentPage = 1

    override fun initView(): View {
        return View.inflate(getActivity(), R.layout.fragment_list, null)
    }

    override fun initData() {
        // Clearing first keeps rows from an earlier initData on this shared instance from
        // appearing twice, and the page starts again at 1.
        courseList!!.clear()
        currentPage = 1

        adapterAll = CourseListAdapter(getActivity()!!, courseList!!)

        rv_list.layoutManager = LinearLayoutManager(getActivity())
        rv_list.addItemDecoration(DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL))
        rv_list.adapter = adapterAll

        getAllList()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(getActivity()))
        refreshLayout.setRefreshFooter(ClassicsFooter(getActivity()))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // A short page may have turned load-more off, so a fresh start from page 1 turns
                // it back on.
                refreshlayout.setEnableLoadMore(true)
                // Old rows vanish at once, before the new reply arrives.
                courseList!!.clear()
                adapterAll!!.notifyDataSetChanged()
                currentPage = 1
                getAllList()
                // Closes the header after 500 ms without waiting for the reply.
                refreshlayout.finishRefresh(500)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                currentPage ++
                getAllList()
                // The footer likewise closes after a fixed delay, not when the page arrives.
                refreshlayout.finishLoadMore(500)
            }
        })

        // it is the tapped row's position, used to look up that course's threadId for the detail
        // screen.
        adapterAll!!.setOnItemListener {
            startActivity(Intent(getActivity(), CourseDetailActivity::class.java)
                .putExtra("threadId", courseList!!.get(it).threadId))
        }
    }

    private fun getAllList() {
        // The page size of 10 here matches the short-page check in onSuccess.
        NetHelper.getInstance().getCourseListByType(2, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Once the fragment's view is gone, the synthetic views below can't be reached, so
                // the reply is dropped.
                if (view == null) return
                var json = responseInfo.getDataArr()

                var type = object : TypeToken<List<CourseModel>>() {}.getType();
                var list = Gson().fromJson<List<CourseModel>>(json.toString(), type)

                // Only the first page replaces the list and decides whether the empty-state layout
                // shows.
                if (currentPage == 1) {
                    courseList!!.clear()
                    if (list.isEmpty()) {
                        layout_loading_not_data.visibility = View.VISIBLE
                    } else {
                        layout_loading_not_data.visibility = View.GONE
                    }
                }
                // A page shorter than the page size means there is nothing more to load
                if (list.size < 10) {
                    refreshLayout.setEnableLoadMore(false)
                }
                courseList!!.addAll(list)
                adapterAll!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Undoes the load-more step so the next attempt asks for the same page: if page 3
                // fails, currentPage drops to 2 and the next load-more requests 3 again. Page 1 is
                // never lowered.
                if (currentPage > 1) currentPage--
                baseActivity!!.showToastShort(responseInfo.message ?: "加载失败")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Same rollback as onError, shown with a network message.
                if (currentPage > 1) currentPage--
                baseActivity!!.showToastShort("请检查网络")
            }
        })
    }
}
