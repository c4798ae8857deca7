/*
 * Shows a two-column grid of videos for the disease whose id the host activity passes in its
 * intent. Videos are fetched ten per page through NetHelper, parsed with Gson and appended to the
 * list that the adapter also holds. Pull-to-refresh clears the list and reloads page 1. Load-more
 * advances the page before requesting it, and failed requests step the page back. Tapping an item
 * opens the video detail screen with that item's threadId, and setListener relies on the adapter
 * that initData creates.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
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

class DiseaseVideoFragment : BaseFragment() {

    var adapter: MfkVideoListGridAdapter? = null
    // The adapter is built on this same list, so each clear or addAll here is followed by
    // notifyDataSetChanged.
    var list: MutableList<MFKVideoModel>? = ArrayList()
    // One-based page index, raised by load-more and lowered again when a request fails, but never
    // below 1.
    var currentPage: Int = 1

    companion object {
        var instance: DiseaseVideoFragment? = null
    }

    override fun initView(): View {
        val view = View.inflate(activity, R.layout.fragment_disease_video, null)
        return view
    }

    override fun initData() {
        // Only the first live fragment is kept as instance, and onDestroy sets it back to null.
        if (instance == null) {
            instance = this
        }
        adapter = MfkVideoListGridAdapter(activity!!, list!!)
        rv_video_list.layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
        val customItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        customItemDecoration.setDrawable(activity!!.getDrawable(R.drawable.shape_divider)!!)
        rv_video_list.addItemDecoration(customItemDecoration)
        rv_video_list.adapter = adapter
        getMfkVideoList()
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    fun getMfkVideoList() {
        // If the intent has no diseaseId extra, 0 is requested.
        val diseaseId = activity!!.intent.getIntExtra("diseaseId", 0)
        NetHelper.instance.getMfkVideoByDiseaseId(
            diseaseId,
            currentPage,
            10,
            object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // The response can arrive after the view is gone, and the synthetic view
                    // lookups below need a view.
                    if (view == null) return
                    var dataArr = responseInfo.dataArr
                    val mType = object : TypeToken<List<MFKVideoModel>>() {}.type
                    var gson = Gson()
                    var videoList = gson.fromJson<List<MFKVideoModel>>(dataArr.toString(), mType)
                    // Page 1 replaces the content instead of adding to it.
                    if (currentPage == 1) {
                        list!!.clear()
                        adapter!!.notifyDataSetChanged()
                    }
                    // A page shorter than the page size of 10 (for example, 7 items) is treated as
                    // the last page, so the footer stops offering load-more.
                    if (videoList.size < 10) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    if (!videoList.isNullOrEmpty()) {
                        list!!.addAll(videoList)
                        adapter!!.notifyDataSetChanged()
                        layout_loading_not_data.visibility = View.GONE
                    } else if (currentPage == 1) {
                        layout_loading_not_data.visibility = View.VISIBLE
                    }
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // This undoes the increment made in onLoadMore, so the next load-more asks for
                    // the same page again.
                    if (currentPage > 1) currentPage--
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    if (currentPage > 1) currentPage--
                }
            }
        )
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Items are cleared before the reload, so old entries do not stay on screen; the
                // header closes after 200 ms without waiting for the response.
                list!!.clear()
                adapter!!.notifyDataSetChanged()
                currentPage = 1
                getMfkVideoList()
                refreshLayout.finishRefresh(200)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage++
                getMfkVideoList()
                // The footer closes after 1000 ms, whether or not the response has come back.
                refreshLayout.finishLoadMore(1000)
            }
        })

        // The callback argument is the position of the tapped item in list.
        adapter!!.setOnItemListener {
            context!!.startActivity(
                Intent(
                    activity,
                    MfkVideoDetailActivity::class.java
                ).putExtra("threadId", list!![it].threadId.toString())
            )
        }
    }
}
