package com.melbevio.fawn_health.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.RecordListAdapter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * 健康币明细: coins earned and spent, newest first, ten a page
 */
class CoinDetailActivity : BaseActivity() {
    private val rows: MutableList<Array<String>> = ArrayList()
    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_list)
        setTitleText("健康币明细")
        setLeft1Visibility(true)
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = RecordListAdapter(this, rows)
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            getCoinList()
            it.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            currentPage++
            getCoinList()
            it.finishLoadMore(500)
        }
        getCoinList()
    }

    private fun getCoinList() {
        NetHelper.instance.getCoinList(0, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val arr = responseInfo.dataArr!!
                if (currentPage == 1) rows.clear()
                for (i in 0 until arr.length()) {
                    val record = arr.getJSONObject(i)
                    val coin = record.optInt("coin")
                    rows.add(arrayOf(record.optString("title"), if (coin > 0) "+$coin" else "$coin", record.optString("createdAt")))
                }
                if (arr.length() < 10) refreshLayout.finishLoadMoreWithNoMoreData()
                layout_loading_not_data.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
                rv_list.adapter!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message ?: "")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }
}
