/*
 * Shows a paged two-column grid of videos for the uid carried in the hosting activity's intent,
 * and opens a detail screen when one is tapped. initData builds the grid and requests page 1.
 * setListener wires pull-to-refresh, which empties the list and restarts at page 1, and load-more,
 * which advances currentPage before fetching. Each successful response is appended in place to the
 * list handed to the adapter, and failed requests step currentPage back.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class DoctorVideoFragment : BaseFragment() {

    companion object {
        /**
         * Set in initData only while null and cleared in onDestroy, so it points at the most
         * recently initialised live fragment.
         */
        var instance: DoctorVideoFragment? = null
    }

    var adapter: MfkVideoListGridAdapter? = null
    /**
     * Given to the adapter once at construction, then only cleared and appended in place, never
     * reassigned.
     */
    var list: MutableList<MFKVideoModel>? = ArrayList()
    /**
     * One-based page index; each request asks for pages of 10.
     */
    var currentPage = 1
    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_disease_video, null)
    }

    override fun initData() {
        if (instance == null) {
            instance = this
        }

        adapter = MfkVideoListGridAdapter(activity!!, list!!)
        requireView().findViewById<RecyclerView>(R.id.rv_video_list).layoutManager = GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false)
        val itemDecoration = DividerItemDecoration(activity, RecyclerView.VERTICAL)
        val drawable = activity!!.getDrawable(R.drawable.shape_divider)
        itemDecoration.setDrawable(drawable!!)
        requireView().findViewById<RecyclerView>(R.id.rv_video_list).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.rv_video_list).adapter = adapter

        getMfkVideoList()
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    fun getMfkVideoList() {
        // Falls back to uid 0 when the activity carries no "uid" extra.
        val uid = activity!!.intent.getIntExtra("uid", 0)
        NetHelper.getInstance().getMfkVideoByUid(uid, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The response can arrive after the fragment's view is gone, and requireView()
                // would then throw.
                if (view == null) return
                val data = responseInfo.dataArr.toString()
                val type = object : TypeToken<List<MFKVideoModel>>() {}.type
                val videoList = Gson().fromJson<MutableList<MFKVideoModel>>(data, type)

                // The empty placeholder is decided only from page 1, so an empty later page leaves
                // the filled grid showing.
                if (currentPage == 1) {
                    if (videoList.isNullOrEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.GONE
                    }
                }
                // Fewer results than the page size: this was the last page
                if (videoList.size < 10) {
                    // A full page of exactly 10 keeps load-more enabled, so the next request may
                    // return 0 items and only then stop paging.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                if (!videoList.isNullOrEmpty()) {
                    list!!.addAll(videoList)
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Undoes the increment made in onLoadMore: if page 3 fails, currentPage returns to
                // 2 and the next load-more asks for page 3 again. Page 1 is never stepped below 1.
                if (currentPage > 1) currentPage--
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }
        })
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(activity))

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Clearing before the reset and fetch means the page-1 response replaces the
                // contents rather than appending to stale items.
                list!!.clear()
                adapter!!.notifyDataSetChanged()
                currentPage = 1
                getMfkVideoList()
                // The refresh indicator is closed after a fixed 200 ms delay, whether or not the
                // request has finished.
                refreshlayout.finishRefresh(200)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Incremented before the request, so the failure callbacks can roll it back.
                currentPage++
                getMfkVideoList()
                refreshlayout.finishLoadMore(1000)
            }
        })

        adapter!!.setOnItemListener {
            // The lambda argument is the tapped position, used as an index into list. Its threadId
            // is passed to the detail screen as a string extra.
            context!!.startActivity(Intent(activity, MfkVideoDetailActivity::class.java).putExtra("threadId", list!![it].threadId.toString()))
        }
    }
}
