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
import java.lang.reflect.Type
import org.json.JSONArray

/**
 * 科普视频 (the centre's category 3, no extras): the videos of getMfkVideoByMultiId in a grid, filtered
 * by the column and department tabs that getMfkCateByCId gives.
 */
open class MfkVideoCateNewActivity : BaseActivity() {
    val list: MutableList<MFKVideoModel> = ArrayList()
    var columnId = -1
    var departmentId = -1
    var reload: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mfk_video_cate)
        setTitleText("科普视频")
        setLeft1Visibility(true)
        val adapter = MfkVideoListGridAdapter(activity, list)
        adapter.setOnItemListener {
            startActivity(Intent(activity, MfkVideoDetailActivity::class.java).putExtra("threadId", list[it].threadId.toString()))
        }
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = GridLayoutManager(activity, 2)
        rv.adapter = adapter
        reload = pagedList(list, object : TypeToken<List<MFKVideoModel>>() {}.type) { page, callBack ->
            NetHelper.instance.getMfkVideoByMultiId(columnId, departmentId, -1, page, 10, callBack)
        }
        initFilters()
    }

    open fun initFilters() {
        NetHelper.instance.getMfkCateByCId(3, mfkCategoryCallBack {
            findViewById<TabLayout>(R.id.tab_column).showFilters(it.optJSONArray("columns")) { id -> columnId = id; reload() }
            findViewById<TabLayout>(R.id.tab_depart).showFilters(it.optJSONArray("departments")) { id -> departmentId = id; reload() }
        })
        reload()
    }
}

/** The answer of getMfkCateByCId handed to show. */
internal fun mfkCategoryCallBack(show: (org.json.JSONObject) -> Unit) = object : NetRequestCallBack {
    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        show(responseInfo.dataObj ?: return)
    }

    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
}

/** Tabs "全部" (id -1) and each {id, name} of items; picking one hands its id to pick. */
internal fun TabLayout.showFilters(items: JSONArray?, pick: (Int) -> Unit) {
    visibility = View.VISIBLE
    addTab(newTab().setText("全部").setTag(-1))
    for (i in 0 until (items?.length() ?: 0)) {
        val item = items!!.getJSONObject(i)
        addTab(newTab().setText(item.optString("name")).setTag(item.optInt("id")))
    }
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) = pick(tab.tag as Int)

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    })
}

/**
 * The paged list of a screen with fragment_list's views: load(page, callBack) asks for a page of 10;
 * page 1 (the returned reload, and refresh) replaces the list and shows the empty view when
 * it is empty, load-more appends the next page, a short page ends load-more.
 */
internal fun <T> BaseActivity.pagedList(list: MutableList<T>, type: Type, load: (Int, NetRequestCallBack) -> Unit): () -> Unit {
    val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    var page = 1
    val callBack = object : NetRequestCallBack {
        override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            val got = Gson().fromJson<List<T>>(responseInfo.dataArr.toString(), type) ?: listOf()
            if (page == 1) {
                list.clear()
                findViewById<View>(R.id.layout_loading_not_data).visibility = if (got.isEmpty()) View.VISIBLE else View.GONE
            }
            list.addAll(got)
            findViewById<RecyclerView>(R.id.rv_list).adapter!!.notifyDataSetChanged()
            if (got.size < 10) refreshLayout.finishLoadMoreWithNoMoreData()
        }

        override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            showToastShort(responseInfo.message)
        }

        override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            showToastShort("请检查网络")
        }
    }
    val reload = {
        page = 1
        refreshLayout.resetNoMoreData()
        load(page, callBack)
    }
    refreshLayout.setRefreshHeader(ClassicsHeader(this))
    refreshLayout.setRefreshFooter(ClassicsFooter(this))
    refreshLayout.setOnRefreshListener {
        reload()
        it.finishRefresh(200)
    }
    refreshLayout.setOnLoadMoreListener {
        page++
        load(page, callBack)
        it.finishLoadMore(1000)
    }
    return reload
}
