/*
 * Shows a paged, pull-to-refresh list of orders of type 2, opens an order's detail screen on tap
 * and deletes an order on request. initData builds the adapter over the shared list and loads the
 * first page. setListener wires refresh, load-more, tap and delete handlers and dereferences the
 * adapter, so it needs initData to have run first. getAllList fetches ten orders per page into the
 * list, replacing the rows on page 1, and steps currentPage back when a request fails.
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

class MyOrderCompleteFragment : BaseFragment() {
    companion object {
        /**
         * Created once with the companion, so every access returns the same fragment object.
         */
        val instance =  MyOrderCompleteFragment()
    }
    override fun initView(): View {

        val view = View.inflate(activity, R.layout.fragment_list, null)

        return view
    }

    /**
     * The adapter is handed this same list object, so rows are changed in place and the adapter
     * notified rather than the list being replaced.
     */
    var list: MutableList<OrderModel>? = mutableListOf()
    var adapter : OrderListAdapter? = null
    override fun initData() {

        // Drops any rows left from an earlier run before the first page is fetched again.
        list!!.clear()
        adapter = OrderListAdapter(activity!!, list!!)

        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter



        getAllList()

    }

    override fun setListener() {

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Load-more is switched back on here because a short page switches it off; the list is
            // emptied and paging restarts at page 1.
            it.setEnableLoadMore(true)
            list!!.clear()
            adapter!!.notifyDataSetChanged()
            currentPage=1
            getAllList()
            // The header closes after 500 ms whether or not the request has answered by then.
            it.finishRefresh(500)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is advanced before the request; the error callbacks in getAllList undo this
            // so the next load-more asks for the same page again.
            currentPage++
            getAllList()
            it.finishLoadMore(500)
        }


        adapter!!.setOnItemListener {
            // The position given is the tapped row, and the whole order at that row is passed to
            // the detail screen under the key "order".
            startActivity(Intent(activity,OrderInfoActivity::class.java).putExtra("order", list!![it]))
        }
        adapter!!.setOnDelListener {

            delOrder(it)
        }

    }
    private fun delOrder(position: Int) {
        // The order is kept so the success callback can find it again by value rather than
        // trusting the old position.
        val order = list!![position]

        NetHelper.instance.delOrder(list!![position].orderSn, object: NetRequestCallBack {
            override fun onSuccess(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {

                // The order tapped is looked up again, as rows may have moved or been reloaded
                // since the tap; the rows after it shift down by one.
                val i = list!!.indexOf(order)
                if (i != -1) list!!.removeAt(i)
                adapter!!.notifyDataSetChanged()
            }
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

                baseActivity!!.showToastShort(responseInfo.message!!)
            }

            override fun onFailure(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                baseActivity!!.showToastShort("请检查网络" )
            }
        })

    }


    /**
     * Pages are counted from 1, and page 1 is the one that replaces the list rather than appending
     * to it.
     */
    var currentPage =1

    private fun getAllList(){


        // The page size of 10 here must match the size check below, which decides when paging
        // ends.
        NetHelper.instance.getOrderListByType(2, currentPage, 10,
            object : NetRequestCallBack {
                override fun onSuccess(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {


                    val jsonArray = responseInfo.dataArr
                    val listType: Type = object: TypeToken<List<OrderModel?>?>() {}.type
                    val tempList = Gson().fromJson<List<OrderModel>>(jsonArray.toString(), listType)
                    // On page 1 the old rows are cleared and the empty view is shown only when the
                    // server returns no orders at all.
                    if(currentPage==1){
                        list!!.clear()

                        if (tempList.isEmpty()){
                            view!!.findViewById<LinearLayout>(R.id.layout_loading_not_order).visibility = View.VISIBLE
                        }else{
                            view!!.findViewById<LinearLayout>(R.id.layout_loading_not_order).visibility = View.GONE
                        }
                    }

                    // a page shorter than the page size means there is nothing more to load
                    if(tempList.size < 10)
                    {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }
                    // For example, if page 3 brings back 4 orders, load-more is switched off and
                    // those 4 are appended after the first 20.
                    list!!.addAll(tempList)

                    adapter!!.notifyDataSetChanged()
                }

                override fun onError(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    // If load-more raised the page to 3 and the request fails, it drops back to 2;
                    // page 1 is never lowered.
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






}
