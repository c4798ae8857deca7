/*
 * Shows a paged list of coupons of type 1, fetched ten at a time through NetHelper and rendered by
 * a CouponAdapter. initData builds the adapter over the shared list and loads page 1. setListener
 * wires pull-to-refresh, which resets to page 1, and load-more, which advances the page. Each
 * successful response is parsed with Gson and appended to the list, and the total count is pushed
 * to CouponListActivity.
 */
package com.melbevio.fawn_health.fragment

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
import com.melbevio.fawn_health.activity.CouponListActivity
import com.melbevio.fawn_health.adapter.CouponAdapter
import com.melbevio.fawn_health.model.CouponModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_list.*
import org.json.JSONArray
import org.json.JSONObject

class CouponUsedFragment :BaseFragment() {
    /**
     * The adapter is built over this same list object, so rows change by mutating it in place and
     * calling notifyDataSetChanged, never by replacing it.
     */
    var list: MutableList<CouponModel>? = mutableListOf()
    var adapter: CouponAdapter? = null
    /**
     * One-based page number sent with each request; page 1 means the results replace the list
     * instead of extending it.
     */
    var currentPage: Int = 1
    override fun initView(): View {
        return View.inflate(activity,R.layout.fragment_list,null)
    }

    override fun initData() {
        list!!.clear()
        adapter = CouponAdapter(activity!!,list!!)
        rv_list.layoutManager = LinearLayoutManager(activity)
        rv_list.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))//添加分割线
        rv_list.adapter = adapter
        getAllList()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        // Load-more is re-enabled here because a short page may have turned it off, and the page
        // is reset before fetching.
        refreshLayout.setOnRefreshListener { refreshlayout ->
            refreshlayout.setEnableLoadMore(true)
            list!!.clear()
            currentPage = 1
            getAllList()

            // The indicator closes after 500 ms on a timer, not when the request returns.
            refreshlayout.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener { refreshlayout ->
            currentPage++
            getAllList()
            refreshlayout.finishLoadMore(500)
        }
        // Dereferences adapter, so initData must already have run.
        adapter!!.setOnItemListener { }
    }


    private fun getAllList() {
        NetHelper.instance.getCouponListByType(1,currentPage, 10,object :NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val jsonObject = JSONObject(responseInfo.result)
                val listCount: Int =jsonObject.optInt("listCount")
                // Needs CouponListActivity.instance to be non-null, or this throws inside the
                // callback.
                CouponListActivity.instance!!.useContent = listCount.toString()
                val dataJsonArray: JSONArray? = responseInfo.dataArr
                val list = Gson().fromJson<List<CouponModel>>(dataJsonArray.toString(),object : TypeToken<List<CouponModel>>() {}.type)
                // On page 1 the list is cleared again, and an empty result shows the no-data
                // layout.
                if (currentPage == 1) {
                    this@CouponUsedFragment.list!!.clear()
                    if (list.isEmpty()){
                        layout_loading_not_data.visibility= View.VISIBLE
                        tv_not_data.text = "暂无可用优惠券"
                    }else{
                        layout_loading_not_data.visibility= View.GONE
                    }
                }
                // a page shorter than the page size is the last one
                if (list.size < 10) {
                    // For example, page 3 returning 7 items turns load-more off until the next
                    // refresh.
                    refreshLayout.setEnableLoadMore(false)
                }
                this@CouponUsedFragment.list!!.addAll(list)
                adapter!!.notifyDataSetChanged()
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

        })
    }
    companion object {
        /**
         * A single eagerly created fragment shared by every caller of instance.
         */
        val instance = CouponUsedFragment()
    }

}
