/*
 * Shows a paged list of orders of type 3 in a pull-to-refresh RecyclerView and lets the user open
 * or delete each order. The fragment and its adapter share one mutable list, so every network
 * callback edits that list and then calls notifyDataSetChanged. currentPage drives paging: refresh
 * resets it to 1, load-more raises it, and getAllList fetches ten items per page and either
 * replaces or appends them. initData must run before setListener, because it creates the adapter
 * that setListener wires.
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

class MyOrderCancelFragment : BaseFragment() {
    companion object {
        /**
         * Every caller gets this one shared instance, so currentPage keeps its value when the view
         * is built again; initData clears only the list.
         */
        val instance = MyOrderCancelFragment()
    }

    var adapter: OrderListAdapter? = null
    var list: MutableList<OrderModel>? = mutableListOf()
    var currentPage = 1

    override fun initView(): View = View.inflate(activity, R.layout.fragment_list, null)

    override fun initData() {
        list!!.clear()
        // The adapter holds this same list object, so later clear, addAll and removeAt calls
        // appear once notifyDataSetChanged runs.
        adapter = OrderListAdapter(activity!!, list!!)
        view!!.findViewById<RecyclerView>(R.id.rv_list).run {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(
                DividerItemDecoration(
                    activity,
                    DividerItemDecoration.VERTICAL
                )
            )
            adapter = this@MyOrderCancelFragment.adapter
        }
        getAllList()
    }

    override fun setListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshHeader(ClassicsHeader(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshFooter(ClassicsFooter(activity))

        // Refresh turns load-more back on, since getAllList turns it off after a short page, and
        // restarts from page 1. The indicator closes after 500 ms without waiting for the request.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { refreshlayout ->
                refreshlayout.setEnableLoadMore(true)
                list!!.clear()
                adapter!!.notifyDataSetChanged()
                currentPage = 1
                getAllList()
                refreshlayout.finishRefresh(500)
            }

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener { refreshlayout ->
                currentPage += 1
                // currentPage is raised before this request; a failed request lowers it again, so
                // the next pull asks for the same page.
                getAllList()
                refreshlayout.finishLoadMore(500)
            }

        adapter!!.setOnItemListener { position ->
            startActivity(
                Intent(
                    activity,
                    OrderInfoActivity::class.java
                ).putExtra("order", list!![position])
            )
        }
        adapter!!.setOnDelListener { position -> delOrder(position) }
    }

    private fun delOrder(position: Int) {
        val order = list!![position]
        NetHelper.getInstance()
            .delOrder(list!![position].orderSn,
                object : NetRequestCallBack {
                    override fun onSuccess(
                        requestInfo: NetRequestInfo,
                        responseInfo: NetResponseInfo
                    ) {
                        // The order is looked up again rather than trusting position, because a
                        // refresh or load-more may have moved or dropped it while the delete was
                        // pending. If it is gone, nothing is removed.
                        val i = list!!.indexOf(order)
                        if (i != -1) list!!.removeAt(i)
                        adapter!!.notifyDataSetChanged()
                    }

                    override fun onError(
                        requestInfo: NetRequestInfo,
                        responseInfo: NetResponseInfo
                    ) {
                        baseActivity!!.showToastShort(responseInfo.message!!)
                    }

                    override fun onFailure(
                        requestInfo: NetRequestInfo,
                        responseInfo: NetResponseInfo
                    ) {
                        baseActivity!!.showToastShort("请检查网络")
                    }
                })
    }

    private fun getAllList() {
        // The page size of 10 passed here must match the size check below.
        NetHelper.getInstance().getOrderListByType(3, currentPage, 10,
            object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    val dataArr = responseInfo.dataArr
                    val type: Type = object : TypeToken<List<OrderModel?>?>() {}.type
                    val tempList = Gson().fromJson<List<OrderModel>>(dataArr.toString(), type)
                    // Page 1 replaces the list and toggles the empty-state layout; later pages
                    // append. For example, if page 1 returns 7 orders, the list holds 7, the empty
                    // view hides and load-more is disabled. A full page 2 of 10 would instead give
                    // 20 items with load-more still on.
                    if (currentPage == 1) {
                        list!!.clear()
                        if (tempList.isEmpty()) {
                            view!!.findViewById<LinearLayout>(R.id.layout_loading_not_order).visibility =
                                View.VISIBLE
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.layout_loading_not_order).visibility =
                                View.GONE
                        }
                    }
                    // Fewer items than a full page means there is nothing more to load
                    if (tempList.size < 10) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .setEnableLoadMore(false)
                    }
                    list!!.addAll(tempList)
                    adapter!!.notifyDataSetChanged()
                }

                // Errors and failures leave the list as it is and put the page counter back.
                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) { if (currentPage > 1) currentPage-- }
                override fun onFailure(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    // Page 1 is never lowered, so a failed refresh leaves currentPage at 1.
                    if (currentPage > 1) currentPage--
                }
            })
    }
}
