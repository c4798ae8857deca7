/*
 * Shows a paged, pull-to-refresh list of orders requested with type 4, ten per page, and lets the
 * user open or delete an order. initData builds the adapter over the fragment's own mutable list
 * and loads page 1. setListener wires refresh, load-more and adapter callbacks, and needs the
 * adapter initData creates. Network callbacks change that same list and currentPage, then notify
 * the adapter.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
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
import com.melbevio.fawn_health.activity.OrderInfoActivity
import com.melbevio.fawn_health.adapter.OrderListAdapter
import com.melbevio.fawn_health.model.OrderModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_list.*

class MyOrderAllFragment : BaseFragment() {
    var adapter: OrderListAdapter? = null
    var list: MutableList<OrderModel>? =  mutableListOf()
    // Page numbers start at 1; load-more raises this before requesting, and failed requests lower
    // it again.
    var currentPage = 1

    companion object{//伴生对象
        /**
         * Every caller gets this one fragment object, created once with the companion.
         */
        val instance = MyOrderAllFragment()
    }
    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_list, null)
    }

    override fun initData() {
        list!!.clear()
        // The adapter keeps this same list object, so later clears, adds and removes change it in
        // place and then call notifyDataSetChanged.
        adapter = OrderListAdapter(activity!!, list!!)
        rv_list.layoutManager = LinearLayoutManager(activity)
        rv_list.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
        rv_list.adapter = adapter
        getAllList()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener {
            // Re-enabled here because a short page turns load-more off.
            it.setEnableLoadMore(true)
            list!!.clear()
            adapter!!.notifyDataSetChanged()
            currentPage = 1
            getAllList()
            // The header closes after a fixed 500 ms, whether or not the request has returned.
            it.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            // Page 2 is requested after page 1; if it fails, the count falls back to 1 so the next
            // pull retries page 2.
            currentPage++
            getAllList()
            it.finishLoadMore(500)
        }

        adapter!!.setOnItemListener{
            startActivity(Intent(activity, OrderInfoActivity::class.java).putExtra("order", list!![it]))
        }
        adapter!!.setOnDelListener{ delOrder(it) }
    }

    private fun delOrder(position:Int) {
        // The order is kept so success can find it again with indexOf even if the list changed
        // during the request; if it is gone, nothing is removed.
        val order = list!![position]
        NetHelper.getInstance().delOrder(list!![position].orderSn, object : NetRequestCallBack{
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val i = list!!.indexOf(order)
                if (i != -1) list!!.removeAt(i)
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                baseActivity!!.showToastShort(responseInfo.message!!)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                baseActivity!!.showToastShort("请检查网络")
            }

        })
    }

    private fun getAllList() {
        NetHelper.getInstance().getOrderListByType(4, currentPage, 10, object : NetRequestCallBack{
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val dataArr = responseInfo.dataArr
                val type = object : TypeToken<List<OrderModel>>() {}.type
                val tempList: List<OrderModel> = Gson().fromJson(dataArr.toString(), type)
                // Page 1 replaces the whole list, and an empty first page shows the no-order
                // layout instead.
                if (currentPage == 1){
                    list!!.clear()
                    if (tempList.isEmpty()){
                        layout_loading_not_order.visibility = View.VISIBLE
                    }else{
                        layout_loading_not_order.visibility = View.GONE
                    }
                }
                // A short page means there is nothing more to load
                if (tempList.size < 10){
                    refreshLayout.setEnableLoadMore(false)
                }
                list!!.addAll(tempList)
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Never goes below 1, so a failed first page leaves currentPage at 1.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }

        })
    }
}
