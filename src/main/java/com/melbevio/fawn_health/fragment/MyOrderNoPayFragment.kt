/*
 * Shows a paged list of orders requested with type 0 in a RecyclerView, with pull-to-refresh,
 * load-more, opening an order's detail screen and deleting an order. The fragment and its
 * OrderListAdapter share one mutable list, which is changed in place and followed by
 * notifyDataSetChanged. The currentPage counter ties the refresh and load-more listeners to
 * getAllList, which reads it to choose both the page to fetch and whether to replace or append.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.lang.reflect.Type

class MyOrderNoPayFragment : BaseFragment() {
    /**
     * The adapter holds this same list instance, so it must be cleared and filled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    var list: MutableList<OrderModel>? = mutableListOf()
    var adapter: OrderListAdapter? = null
    /**
     * Pages start at 1; load-more raises the counter before the request, and the error callbacks
     * lower it again.
     */
    var currentPage = 1

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_list, null)
    }

    override fun initData() {
        // Clearing first means that running initData again starts from an empty list instead of
        // duplicating rows.
        list!!.clear()
        adapter = OrderListAdapter(activity!!, list!!)
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rv_list)
            .addItemDecoration(DividerItemDecoration(activity, RecyclerView.VERTICAL))
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        getAllList()
    }

    override fun setListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(activity))
        // A short page turns load-more off, so refresh turns it back on, empties the list and
        // restarts at page 1; finishRefresh(500) closes the header after a delay whether or not
        // the request has answered.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            it.setEnableLoadMore(true)
            list!!.clear()
            adapter!!.notifyDataSetChanged()
            currentPage = 1
            getAllList()
            it.finishRefresh(500)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // getAllList reads currentPage when it runs, so the counter must move first; after the
            // first page this asks for page 2.
            currentPage += 1
            getAllList()
            it.finishLoadMore(500)
        }
        adapter!!.setOnItemListener {
            // The adapter's position indexes straight into the shared list.
            startActivity(Intent(activity, OrderInfoActivity::class.java).putExtra("order", list!![it]))
        }
        adapter!!.setOnDelListener {
            delOrder(it)
        }
    }

    private fun delOrder(position: Int) {
        // Keeping the object rather than the index lets the success callback find the row again
        // with indexOf even if the list shifted meanwhile; when it is gone (-1), nothing is
        // removed.
        val order = list!![position]
        NetHelper.getInstance().delOrder(list!![position].orderSn, object : NetRequestCallBack {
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
        NetHelper.getInstance()
            .getOrderListByType(0, currentPage, 10, object : NetRequestCallBack {
                override fun onSuccess(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    val dataArr = responseInfo.dataArr
                    // TypeToken keeps the generic List<OrderModel> type, which Gson needs to build
                    // the elements as OrderModel.
                    val type: Type = object : TypeToken<List<OrderModel>>() {}.type
                    val orderList =
                        Gson().fromJson<List<OrderModel>>(dataArr.toString(), type)

                    // Page 1 replaces the list and shows the empty-state layout only when the
                    // server returned no orders.
                    if (currentPage == 1) {
                        list!!.clear()
                        if (orderList.isEmpty()) {
                            view!!.findViewById<LinearLayout>(R.id.layout_loading_not_order).visibility = View.VISIBLE
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.layout_loading_not_order).visibility = View.GONE
                        }
                    }
                    // Pages hold 10 orders, so a shorter page is taken as the last one; for
                    // example, 7 orders switch load-more off.
                    if (orderList.size < 10) view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    list!!.addAll(orderList)
                    adapter!!.notifyDataSetChanged()
                }

                // Errors and failures leave the list as it is and put the page counter back.
                override fun onError(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    if (currentPage > 1) currentPage--
                }

                override fun onFailure(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    if (currentPage > 1) currentPage--
                }
            })
    }

    companion object {
        /**
         * One shared instance is created when the companion object is first used.
         */
        val instance = MyOrderNoPayFragment()
    }
}
