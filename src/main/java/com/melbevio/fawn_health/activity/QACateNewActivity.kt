/*
 * Lists Q&A ten per page in a vertical list, filtered only by department (-1 means all), reusing
 * the video category layout. onCreate builds the list, wires the tap, refresh and load-more
 * listeners, then asks category 7 for the department tabs and loads page 1. reload goes back to
 * page 1 and turns load-more on again; load-more raises currentPage. getQAList's answer reads
 * currentPage when it arrives to either replace or append. The layout's column tab row is never
 * filled here.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.QAAdapter
import com.melbevio.fawn_health.model.QAModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 名医问答 (the centre's category 7, no extras): the Q&A of getMfkQAListByMixId, filtered by the
 * department tabs that getMfkCateByCId gives.
 */
class QACateNewActivity : BaseActivity() {
    /**
     * The adapter shows this same list, so it is only cleared and filled in place; taps index into
     * it.
     */
    val list: MutableList<QAModel> = ArrayList()
    /**
     * -1 until a department tab is picked; "全部" sets -1 again.
     */
    var departmentId = -1
    /**
     * Starts at 1; reload sets 1 and load-more adds 1 before asking.
     */
    var currentPage = 1
    var adapter: QAAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The video category layout gives rv_list, the tab rows, the refresh layout and the empty
        // view used below.
        setContentView(R.layout.activity_mfk_video_cate)
        setTitleText("名医问答")
        setLeft1Visibility(true)
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        // Built here because setListener calls adapter!! next.
        adapter = QAAdapter(activity, list)
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(activity))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(activity))
    }

    private fun setListener() {
        adapter!!.setOnItemListener {
            // The threadId goes as a String for QADetailActivity.
            startActivity(Intent(activity, QADetailActivity::class.java).putExtra("threadId", list[it].threadId.toString()))
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            reload()
            // The header closes after 200 ms whether or not the list has answered.
            it.finishRefresh(200)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Example: after pages 1 and 2 this asks for page 3 and appends the answer.
            currentPage++
            getQAList()
            it.finishLoadMore(1000)
        }
    }

    private fun initData() {
        getCategory()
        reload()
    }

    /** Page 1 again, load-more on again. */
    private fun reload() {
        currentPage = 1
        // Clears the no-more-data state left by an earlier short page, so a new department can
        // page again.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
        getQAList()
    }

    /** The department tabs: "全部" (id -1) and each department; a picked tab filters the list. */
    private fun getCategory() {
        // Category 7. On an error or failure no tabs are added and the list stays unfiltered.
        NetHelper.instance.getMfkCateByCId(7, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // No data object means no tab row at all.
                val items = (responseInfo.dataObj ?: return).optJSONArray("departments")
                val tabLayout = findViewById<TabLayout>(R.id.tab_depart)
                tabLayout.visibility = View.VISIBLE
                // Added before the listener, so the first tab being selected automatically does
                // not reload.
                tabLayout.addTab(tabLayout.newTab().setText("全部").setTag(-1))
                // A missing departments array gives zero rounds, leaving only "全部".
                for (i in 0 until (items?.length() ?: 0)) {
                    val item = items!!.getJSONObject(i)
                    tabLayout.addTab(tabLayout.newTab().setText(item.optString("name")).setTag(item.optInt("id")))
                }
                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        // The tag is the Int id set when the tab was made.
                        departmentId = tab.tag as Int
                        reload()
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {}

                    override fun onTabReselected(tab: TabLayout.Tab) {}
                })
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    /** A page of 10: page 1 replaces the list (the empty view when none), a short page ends load-more. */
    private fun getQAList() {
        // Unlike the video call, the page comes first: page, department, a fixed -1, then a page
        // size of 10.
        NetHelper.instance.getMfkQAListByMixId(currentPage, departmentId, -1, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Parsed with the list type from MfkQAListTypeToken. A missing array becomes the
                // text "null", which parses to null and so to an empty list.
                val listData: List<QAModel> = Gson().fromJson(responseInfo.dataArr.toString(), MfkQAListTypeToken().type) ?: listOf()
                if (currentPage == 1) {
                    list.clear()
                    // The empty view is decided only on page 1; an empty later page keeps the rows
                    // already shown.
                    findViewById<View>(R.id.layout_loading_not_data).visibility = if (listData.isEmpty()) View.VISIBLE else View.GONE
                }
                list.addAll(listData)
                adapter!!.notifyDataSetChanged()
                // Example: 4 items end load-more. A full 10 leave it on until a later page comes
                // back short.
                if (listData.size < 10) findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }
}
