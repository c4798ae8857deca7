/*
 * Shows a paged list of orders fetched with type 1, with pull-to-refresh and load-more, and lets a
 * row open its order detail or delete its order on the server. initData builds the adapter over
 * the shared list and loads the first page, and setListener wires refresh, load-more, row taps and
 * deletes. Every load goes through getAllList, which reads currentPage when its reply arrives, so
 * refresh sets the page to 1 and load-more raises it before calling. The list object is handed to
 * the adapter, so it is only changed in place and then redrawn with notifyDataSetChanged.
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_list.*

class MyOrderNoRatingFragment : BaseFragment() {
    companion object {
        /**
         * One fragment object created with the companion and reused by every caller that reads it,
         * so list and currentPage carry over between uses.
         */
        val instance = MyOrderNoRatingFragment()
    }

    // The same object the adapter displays. Replacing it would leave the adapter drawing the old
    // list.
    var list: MutableList<OrderModel>? = mutableListOf()
    var adapter: OrderListAdapter? = null
    // One-based page number sent with each request, with 10 orders per page.
    var currentPage = 1

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_list, null)
    }

    override fun initData() {
        // Clears rows left in this reused instance before a new adapter is built over the list.
        list!!.clear()
        adapter = OrderListAdapter(activity!!, list!!)
        rv_list.layoutManager = LinearLayoutManager(activity)
        rv_list.addItemDecoration(
            DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        )
        rv_list.adapter = adapter

        getAllList()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Turns load-more back on, since getAllList switches it off after a short page.
                refreshlayout.setEnableLoadMore(true)
                list!!.clear()
                adapter!!.notifyDataSetChanged()
                currentPage = 1
                getAllList()
                // Ends the refresh animation after 500 ms whether or not the request has answered
                // yet.
                refreshlayout.finishRefresh(500)
            }
        })

        refreshLayout.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Raised before the request, and lowered again by the failure and error handlers,
                // so a retry asks for the same page.
                currentPage++
                getAllList()
                refreshlayout.finishLoadMore(500)
            }
        })

        adapter!!.setOnItemListener {
            val intent = Intent(activity, OrderInfoActivity::class.java).putExtra("order", list!![it])
            startActivity(intent)
        }

        adapter!!.setOnDelListener {
            delOrder(it)
        }
    }

    private fun delOrder(position: Int) {
        // Keeps the order itself so the success handler can find it again by value rather than
        // trusting the old position.
        val order = list!![position]
        NetHelper.instance.delOrder(list!![position].orderSn, object : NetRequestCallBack {

            override fun onSuccess(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                // Removes the row of the order tapped, looked up again as rows may have moved or
                // been reloaded since, then redraws the whole list.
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
        NetHelper.instance.getOrderListByType(1, currentPage, 10, object : NetRequestCallBack {

            override fun onSuccess(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                val jsonArray = responseInfo.dataArr

                val tempList = Gson().fromJson<List<OrderModel>>(
                    jsonArray.toString(),
                    object : TypeToken<List<OrderModel>>() {}.type
                )

                // Page 1 replaces the list and shows the empty-order layout only when that page is
                // empty. Later pages just append and leave that layout as it is.
                if (currentPage == 1) {
                    list!!.clear()
                    if (tempList.isEmpty()) {
                        layout_loading_not_order.visibility = View.VISIBLE
                    } else {
                        layout_loading_not_order.visibility = View.GONE
                    }
                }

                // A page shorter than the page size means there is nothing more to load
                if (tempList.size < 10) {
                    refreshLayout.setEnableLoadMore(false)
                }

                list!!.addAll(tempList)

                adapter!!.notifyDataSetChanged()

            }

            override fun onFailure(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                // Undoes the load-more increment. For example, if page 3 fails, currentPage drops
                // back to 2 and the next load-more asks for page 3 again. Page 1 never goes below
                // 1.
                if (currentPage > 1) currentPage--
            }

            override fun onError(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                // Same rollback as onFailure, for replies the server rejects.
                if (currentPage > 1) currentPage--
            }
        })
    }

}
