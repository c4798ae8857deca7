/*
 * Shows videos in a two-column grid, ten per page, filtered by a column id and a department id
 * where -1 means no filter. onCreate builds the grid, wires the tap, refresh and load-more
 * listeners, then calls initData, which asks for the filter tabs and loads page 1. Every path into
 * the list goes through reload, which goes back to page 1 and turns load-more back on, or through
 * load-more, which raises currentPage. getVideoList's answer reads currentPage when it arrives and
 * either replaces or appends. MfkVideoCateActivity overrides initData to fix columnId from its
 * intent instead of showing tabs.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.MfkVideoListGridAdapter
import com.melbevio.fawn_health.model.MFKVideoModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.json.JSONArray

/**
 * 科普视频 (the centre's category 3, no extras): the videos of getMfkVideoByMultiId in a grid, filtered
 * by the column and department tabs that getMfkCateByCId gives.
 */
open class MfkVideoCateNewActivity : BaseActivity() {
    /**
     * The adapter is built over this same list, so it is only changed in place with clear and
     * addAll, never reassigned. Item taps index into it by position.
     */
    val list: MutableList<MFKVideoModel> = ArrayList()
    /**
     * Sent with departmentId on every page request. The "全部" tab puts it back to -1.
     */
    var columnId = -1
    var departmentId = -1
    /**
     * Page numbers start at 1. reload sets 1 and load-more adds 1 before asking, so the answer's
     * callback sees the page it asked for.
     */
    var currentPage = 1
    var adapter: MfkVideoListGridAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mfk_video_cate)
        setTitleText("科普视频")
        setLeft1Visibility(true)
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        // Built here because setListener runs next and calls adapter!!.
        adapter = MfkVideoListGridAdapter(activity, list)
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = GridLayoutManager(activity, 2)
        rv.adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(activity))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(activity))
    }

    private fun setListener() {
        adapter!!.setOnItemListener {
            // it is the tapped position. The threadId goes as a String because
            // MfkVideoDetailActivity reads it with getStringExtra.
            startActivity(Intent(activity, MfkVideoDetailActivity::class.java).putExtra("threadId", list[it].threadId.toString()))
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            reload()
            // The header closes after 200 ms, whether or not the page request has answered by
            // then.
            it.finishRefresh(200)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Example: with pages 1 and 2 shown this makes 3, and the answer is appended to the
            // list.
            currentPage++
            getVideoList()
            it.finishLoadMore(1000)
        }
    }

    /**
     * Open so that a subclass can set columnId itself and call reload without asking for tabs.
     */
    open fun initData() {
        getCategory()
        reload()
    }

    /** Page 1 again, load-more on again. */
    fun reload() {
        currentPage = 1
        // Undoes the finishLoadMoreWithNoMoreData of an earlier short page, so a new filter can
        // page again.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
        getVideoList()
    }

    /** The column and department tabs. */
    private fun getCategory() {
        // Category 3. Tabs appear only when this answers; on an error or failure the tab rows stay
        // as the layout has them.
        NetHelper.instance.getMfkCateByCId(3, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // With no data object no tab row is shown.
                val data = responseInfo.dataObj ?: return
                showFilters(findViewById(R.id.tab_column), data.optJSONArray("columns"))
                showFilters(findViewById(R.id.tab_depart), data.optJSONArray("departments"))
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    /** Tabs "全部" (id -1) and each {id, name} of items; a picked tab filters the column or department. */
    private fun showFilters(tabLayout: TabLayout, items: JSONArray?) {
        tabLayout.visibility = View.VISIBLE
        // Added before the listener is attached, so TabLayout's selection of the first added tab
        // does not trigger a reload.
        tabLayout.addTab(tabLayout.newTab().setText("全部").setTag(-1))
        // A missing array gives zero rounds, leaving only "全部".
        for (i in 0 until (items?.length() ?: 0)) {
            val item = items!!.getJSONObject(i)
            tabLayout.addTab(tabLayout.newTab().setText(item.optString("name")).setTag(item.optInt("id")))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Both rows share this code, and the row's view id decides which filter the Int
                // tag sets. The other filter keeps its value; for example, picking column 5 while
                // department 2 is set sends both 5 and 2.
                if (tabLayout.id == R.id.tab_column) columnId = tab.tag as Int else departmentId = tab.tag as Int
                reload()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /** A page of 10: page 1 replaces the list (the empty view when none), a short page ends load-more. */
    private fun getVideoList() {
        // Column, department, a third filter fixed at -1, the page and a page size of 10.
        NetHelper.instance.getMfkVideoByMultiId(columnId, departmentId, -1, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // A missing array becomes the text "null", which Gson parses to null, so the page
                // counts as empty.
                val listData: List<MFKVideoModel> = Gson().fromJson(responseInfo.dataArr.toString(), object : TypeToken<List<MFKVideoModel>>() {}.type) ?: listOf()
                if (currentPage == 1) {
                    list.clear()
                    // The empty view is decided only on page 1, so an empty later page leaves the
                    // rows already shown.
                    findViewById<View>(R.id.layout_loading_not_data).visibility = if (listData.isEmpty()) View.VISIBLE else View.GONE
                }
                list.addAll(listData)
                adapter!!.notifyDataSetChanged()
                // Example: 7 items on page 2 end load-more. Exactly 10 leaves it on, and the next
                // page, if it comes back empty, then ends it.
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
