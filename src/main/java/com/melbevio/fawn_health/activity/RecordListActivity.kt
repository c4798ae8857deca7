/*
 * Base for paged record screens. A subclass supplies load, which sends the request for one page,
 * and row, which turns one JSON record into the three texts of a row. getList passes its own
 * callback to load, so every subclass shares the same handling: clear on page 1, append, mark the
 * end of the data and set the empty view. rows is the store RecordListAdapter draws.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.activity.BaseActivity
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.RecordListAdapter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_list.*
import org.json.JSONObject

/**
 * A paged list of records (ten a page, newest first), each shown as three texts by RecordListAdapter.
 */
abstract class RecordListActivity(private val title: String) : BaseActivity() {
    /**
     * Each entry is an array that row returned; RecordListAdapter holds this same list.
     */
    private val rows: MutableList<Array<String>> = ArrayList()
    private var currentPage = 1

    /** Asks the server for one page. */
    abstract fun load(page: Int, callBack: NetRequestCallBack)

    /** The three texts of one record. */
    abstract fun row(record: JSONObject): Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_list)
        setTitleText(title)
        setLeft1Visibility(true)
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = RecordListAdapter(this, rows)
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            getList()
            it.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            currentPage++
            getList()
            it.finishLoadMore(500)
        }
        getList()
    }

    private fun getList() {
        load(currentPage, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The callback expects a JSON array in the reply; a missing one throws here.
                val arr = responseInfo.dataArr!!
                if (currentPage == 1) rows.clear()
                // Records are turned into rows in the server's order, one row call each.
                for (i in 0 until arr.length()) rows.add(row(arr.getJSONObject(i)))
                // Fewer than 10, such as 4, marks the end of the data.
                if (arr.length() < 10) refreshLayout.finishLoadMoreWithNoMoreData()
                // Decided after appending, so the empty view shows only when no rows are left at
                // all.
                layout_loading_not_data.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                rv_list.adapter!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // A null message shows an empty toast.
                showToastShort(responseInfo.message ?: "")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }
}
