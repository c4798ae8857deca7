/*
 * Shows a paged list of coupons requested with type 0 inside a pull-to-refresh list. initData
 * resets the list and page, wires the adapter to the RecyclerView and loads page 1. setListener
 * attaches refresh and load-more handlers that reset or advance currentPage before calling
 * getAllList. setListener dereferences adapter, so it needs initData to have run first. getAllList
 * fetches 10 items per page, reports the total count to CouponListActivity and appends the
 * results.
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_list.*
import org.json.JSONObject
import java.lang.reflect.Type

class CouponNoUseFragment : BaseFragment() {
    companion object {
        /**
         * Created once and shared, so list and currentPage carry over between uses of the
         * instance.
         */
        val instance = CouponNoUseFragment()
    }
    var list: MutableList<CouponModel>? = ArrayList()
    var  adapter:CouponAdapter? =null
    /**
     * One-based page number sent with each request.
     */
    var currentPage=1


    override fun initView(): View {
        val view = View.inflate(activity, R.layout.fragment_list, null)
        return view
    }

    override fun initData() {
        // Resetting here makes a repeated initData start again from page 1 instead of appending to
        // earlier results.
        list!!.clear()
        currentPage=1
        adapter= CouponAdapter(activity!!,list!!)
        rv_list.layoutManager=LinearLayoutManager(activity)
        rv_list.addItemDecoration(DividerItemDecoration(activity,DividerItemDecoration.VERTICAL))
        rv_list.adapter=adapter
        getAllList()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Rows are cleared before the request, so the list stays empty until page 1
                // arrives.
                list!!.clear()
                adapter!!.notifyDataSetChanged()
                currentPage=1
                getAllList()
                // Closes the header after a fixed 500 ms whether or not the request has returned.
                refreshlayout.finishRefresh(500)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Advanced before the request; onFailure and onError step it back so the next
                // load-more asks for the same page.
                currentPage++
                getAllList()
                refreshlayout.finishLoadMore(500)
            }
        })
        // Item clicks are accepted but not handled
        adapter!!.setOnItemListener { }

    }


    private fun getAllList() {
        NetHelper.getInstance().getCouponListByType(0,currentPage,10,object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // A null view means the fragment's layout is gone, so touching the synthetic views
                // would fail.
                if (view == null) return
                val result = responseInfo.result
                val jsonObj = JSONObject(result)
                // optInt yields 0 when the key is absent.
                val listCount = jsonObj.optInt("listCount")
                CouponListActivity.instance!!.setNoUseContent(listCount.toString())

                val dataArr = responseInfo.dataArr
                val listType: Type = object : TypeToken<List<CouponModel>>() {}.getType()
                val coupons = Gson().fromJson<List<CouponModel>>(dataArr.toString(), listType)

                // Only page 1 decides the empty-state overlay; an empty later page leaves it
                // untouched.
                if (currentPage==1){
                    list!!.clear()
                    if (coupons.isEmpty()){
                            layout_loading_not_data.visibility = View.VISIBLE
                            tv_not_data.text="暂无可用优惠券"

                            }
                    else {layout_loading_not_data.visibility = View.GONE}
                    }
                // Page size is 10, so a short page marks the end: 7 items on page 3 disables
                // further load-more.
                if (coupons.size<10){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore()
                }
                list!!.addAll(coupons)
                adapter!!.notifyDataSetChanged()
            }
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The guard keeps the page number from dropping below 1.
                if (currentPage>1) currentPage--
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage>1) currentPage--
            }
        })
    }


}
