/*
 * Shows a department's videos in a two-column grid, fetched from the server ten at a time.
 * initData builds the adapter over the shared list and requests the first page. The response
 * callback parses the JSON array and appends the items to that list. setListener wires
 * pull-to-refresh (clear, reset to page 1, refetch) and load-more (next page, refetch), and opens
 * a detail screen when an item is tapped. setListener dereferences adapter, so it relies on
 * initData having run first.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.MfkVideoDetailActivity
import com.melbevio.fawn_health.adapter.MfkVideoListGridAdapter
import com.melbevio.fawn_health.model.MFKVideoModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_disease_video.*

/**
 * 科室中的视频详情的列表
 */
class DepartVideoFragment : BaseFragment() {
    // One-based page number sent with each request: raised by load-more, reset by refresh, and
    // lowered again when a request fails, but never below 1.
    var currentPage: Int = 1
    // The same list instance is handed to the adapter, so appending to it and notifying is enough
    // to update the grid.
    var list: MutableList<MFKVideoModel>? = ArrayList()
    var adapter: MfkVideoListGridAdapter? = null

    companion object {
        /**
         * Holds the first fragment that runs initData and is cleared in onDestroy.
         */
        var instance: DepartVideoFragment? = null
    }

    override fun initView(): View {
        val view = View.inflate(activity, R.layout.fragment_disease_video, null)
        return view
    }

    override fun initData() {
        // Only set when empty, so a later fragment does not replace an existing one.
        if (instance == null) {
            instance = this
        }
        /*设置适配器*/
        adapter = MfkVideoListGridAdapter(activity!!, list!!)
        val layoutManager = GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false)
        rv_video_list.setLayoutManager(layoutManager)
        val dividerItemDecoration = DividerItemDecoration(
            activity,
            DividerItemDecoration.VERTICAL
        )
        val drawable = activity!!.getDrawable(R.drawable.shape_divider)
        dividerItemDecoration.setDrawable(drawable!!);
        rv_video_list.addItemDecoration(dividerItemDecoration)
        rv_video_list.setAdapter(adapter)
        getMfkVideoList()
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    //获取视频列表
    fun getMfkVideoList() {
        // Department id comes from the host activity's intent and is 0 when the extra is absent.
        val departId = activity!!.intent.getIntExtra("departId", 0)
        NetHelper.getInstance().getMfkVideoByDepartId(
            departId,
            currentPage,
            10,
            object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // The response can arrive after the fragment's view is gone, and the synthetic
                    // view references below would then fail.
                    if (view == null) return
                    val jsonArray = responseInfo.dataArr
                    val listType = object : TypeToken<List<MFKVideoModel>>() {

                    }.type
                    val videoList = Gson().fromJson<List<MFKVideoModel>>(
                        jsonArray.toString(),
                        listType
                    )
                    // The empty-data layout is toggled only for the first page, so an empty later
                    // page keeps the rows already shown.
                    if (currentPage == 1) {
                        if (videoList == null || videoList.isEmpty()) {
                            layout_loading_not_data.visibility = View.VISIBLE
                        } else {
                            layout_loading_not_data.visibility = View.GONE
                        }
                    }
                    // Pages accumulate: ten rows from page 1 plus ten from page 2 give twenty.
                    if (videoList != null && !videoList.isEmpty()) {
                        list!!.addAll(videoList)
                        adapter!!.notifyDataSetChanged()
                    }

                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // Undoes the page increment so the next load-more asks for the same page
                    // again: if page 3 fails, currentPage goes back to 2 and the next load-more
                    // requests 3.
                    if (currentPage > 1) currentPage--
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    if (currentPage > 1) currentPage--
                }
            })
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Cleared before the request, so the page 1 response replaces the rows instead of
                // being added after them.
                list!!.clear()
                adapter!!.notifyDataSetChanged()
                currentPage = 1
                getMfkVideoList()
                // Ends the animation after a fixed delay, whatever the request's outcome.
                refreshLayout.finishRefresh(200) /*传入false表示刷新失败*/
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage = currentPage + 1
                getMfkVideoList()
                refreshLayout.finishLoadMore(1000) /*传入false表示加载失败*/
            }
        })

        // The callback receives the tapped position, which indexes list, and its threadId is
        // passed as a string extra.
        adapter!!.setOnItemListener {
            context!!.startActivity(
                Intent(activity, MfkVideoDetailActivity::class.java)
                    .putExtra("threadId", list!![it].threadId.toString())
            )
        }
    }
}
