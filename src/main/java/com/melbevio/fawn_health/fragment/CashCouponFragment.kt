/*
 * Shows a paged list of cash coupons in a pull-to-refresh RecyclerView. initData wires the adapter
 * to the shared list and loads page 1. The refresh and load-more listeners then reset or advance
 * currentPage before calling getInviteListByType. That method's callback appends each parsed page
 * to the list, shows the empty-state layout when page 1 is empty, and on error steps currentPage
 * back.
 */
package com.melbevio.fawn_health.fragment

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
import com.melbevio.fawn_health.adapter.CouponAdapter
import com.melbevio.fawn_health.model.CouponModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.lang.reflect.Type

class CashCouponFragment : BaseFragment() {
    lateinit var adapter: CouponAdapter
    lateinit var list: MutableList<CouponModel>
    var currentPage = 1

    companion object {
        /**
         * Set by the first initData call and cleared in onDestroy.
         */
        var instance: CashCouponFragment? = null
    }

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_invite_reward_list, null)
    }

    override fun initData() {
        if (instance == null) {
            instance = this
        }
        // This list is handed to the adapter and is later cleared and filled by the refresh
        // listener and the request callback, each followed by notifyDataSetChanged.
        list = mutableListOf()
        adapter = CouponAdapter(activity!!, list)

        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(activity)
        val dividerItemDecoration =
            DividerItemDecoration(activity, DividerItemDecoration.VERTICAL).apply {
                setDrawable(activity!!.getDrawable(R.drawable.shape_divider)!!)
            }
        requireView().findViewById<RecyclerView>(R.id.rv_list)
            .addItemDecoration(dividerItemDecoration)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        getInviteListByType()
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshHeader(ClassicsHeader(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshFooter(ClassicsFooter(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Clearing before the request means the old rows disappear at once rather than
                    // when page 1 arrives.
                    list.clear()
                    adapter.notifyDataSetChanged()
                    currentPage = 1
                    getInviteListByType()
                    // The 500 ms close is scheduled straight away, so it does not wait for the
                    // response.
                    refreshLayout.finishRefresh(500)
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                // The page is advanced before the request, so a failed request has to undo it in
                // onError or onFailure.
                currentPage++
                getInviteListByType()
                it.finishLoadMore(1000)
            }
    }


    fun getInviteListByType() {
        // Asks for page currentPage of the "cash" list at 10 items per page, and that 10 must
        // match the full-page check below.
        NetHelper.getInstance().getInviteList("cash", currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The response can arrive after the fragment's view is gone, and requireView would
                // then throw.
                if (view == null) return
                val json = responseInfo.dataArr.toString()
                val type: Type = object : TypeToken<List<CouponModel?>?>() {}.type
                val result: List<CouponModel> = Gson().fromJson(json, type)
                // Page 1 replaces the list, so a refresh drops any rows that were appended in the
                // meantime.
                if (currentPage == 1) {
                    list.clear()
                    if (result.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_order).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_order).visibility =
                            View.GONE
                    }
                }

                // Fewer than a full page means there is nothing more to load
                if (result.size < 10) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMoreWithNoMoreData()
                }

                list.addAll(result)
                adapter.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // This keeps the next load-more on the page that failed. If page 3 fails,
                // currentPage drops to 2, and the next load-more asks for 3 again. Page 1 is never
                // lowered.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }

        })
    }
}
