/*
 * Shows a paged two-column grid of videos under a full-width first item, backed by three mutable
 * lists of videos, banners and columns that the adapter is built from. onCreate must run initView
 * before initData, because every network callback appends to one of those lists and then calls
 * notifyDataSetChanged on the adapter. Pull-to-refresh empties only the video list and restarts at
 * page 1, while load-more asks for the next page; banner and column data are requested once, at
 * start.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.IndexMfkVideoHeaderAdapter
import com.melbevio.fawn_health.model.MFKVideoModel
import com.melbevio.fawn_health.model.MfkVideoColumnModel
import com.melbevio.fawn_health.model.SquareHotModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MfkVideoActivity : BaseActivity() {
    var adapter: IndexMfkVideoHeaderAdapter? = null

    /**
     * Video items shown in the grid; pages are appended here, and a tapped position is looked up
     * in this list to find its threadId.
     */
    var list: MutableList<MFKVideoModel>? = ArrayList<MFKVideoModel>()
    var bannerList: MutableList<SquareHotModel>? = ArrayList<SquareHotModel>()
    /**
     * One-based page number sent with a page size of 10; after two load-more pulls it is 3, so the
     * next request asks for page 3.
     */
    var currentPage = 1
    var columnList: MutableList<MfkVideoColumnModel>? = ArrayList<MfkVideoColumnModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mfk_video)
        setTitleText("科普视频")
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        // The non-null assertions on the lists hold because each field starts as an empty
        // ArrayList and is never set to null in this class.
        adapter = IndexMfkVideoHeaderAdapter(
            activity!!,
            list!!,
            columnList!!,
            bannerList!!
        )
        val gridLayoutManager = GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With a span count of 2, position 0 returns 2 and fills its whole row, while every
            // other position returns 1, so those items sit two per row.
            override fun getSpanSize(position: Int): Int {
                // 判断特定位置的 item 占一行
                // 2表示占2列，也就是占满一行； 1表示占1列，也就是占满半行
                return if (position == 0) {
                    gridLayoutManager.spanCount
                } else 1
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // Passes the tapped item's threadId as a string extra to the detail screen.
        adapter!!.setOnItemListener { position ->
            startActivity(
                Intent(getActivity(), MfkVideoDetailActivity::class.java)
                    .putExtra(
                        "threadId",
                        list!![position].threadId.toString()
                    )
            )
        }
    }

    private fun setListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(activity))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(activity))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Clearing and notifying before the request empties the grid at once; the new first
            // page is appended when its response arrives.
            list!!.clear()
            adapter!!.notifyDataSetChanged()
            currentPage = 1
            getMfkVideoList()
            // The refresh indicator is closed on a 200 ms timer rather than when the response
            // lands; load-more does the same with 1000 ms.
            it.finishRefresh(200)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            currentPage++
            getMfkVideoList()
            it.finishLoadMore(1000)
        }
    }

    /**
     * The three requests are started one after another without waiting, so their results can
     * arrive and refresh the adapter in any order.
     */
    private fun initData() {
        getBannerList()
        getColumnList()
        getMfkVideoList()
    }

    fun getColumnList() {
        NetHelper.getInstance().getMfkVideoColumn(-1,
            "mfkVideo", object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // Parses the response's data array into column models; a null or empty result
                    // leaves columnList and the adapter as they were.
                    val dataStr = responseInfo.dataArr.toString()
                    val listType = object : TypeToken<List<MfkVideoColumnModel>>() {}.type
                    val list = Gson().fromJson<List<MfkVideoColumnModel>?>(dataStr, listType)
                    if (list != null && !list.isEmpty()) {
                        columnList!!.addAll(list)
                        adapter!!.notifyDataSetChanged()
                    }
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }
            })
    }


    fun getMfkVideoList() {
        // Requests page currentPage with ten items for column id 0; each non-empty result is
        // appended, so pages build up in the order their responses arrive.
        NetHelper.getInstance().getMfkVideoByColumnId(
            0,
            currentPage, 10,
            object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    val dataStr = responseInfo.dataArr.toString()
                    val listType = object : TypeToken<List<MFKVideoModel>>() {}.type
                    val list = Gson().fromJson<List<MFKVideoModel>?>(dataStr, listType)
                    if (list != null && !list.isEmpty()) {
                        // The qualified name is needed because the local parsed list shadows the
                        // activity's list field.
                        this@MfkVideoActivity.list!!.addAll(list)
                        adapter!!.notifyDataSetChanged()
                    }
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }
            })
    }

    private fun getBannerList() {
        // Uses the same parse-and-append steps as the other loaders, filling bannerList from page
        // 1 with a page size of 10.
        NetHelper.getInstance().getBannerList(14, 1, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val dataStr = responseInfo.dataArr.toString()
                val listType = object : TypeToken<List<SquareHotModel>>() {}.type
                val list = Gson().fromJson<List<SquareHotModel>?>(dataStr, listType)
                if (list != null && !list.isEmpty()) {
                    bannerList!!.addAll(list)
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }

}
