/*
 * Shows a paged list of coupons fetched with type code 2, ten per page, inside a pull-to-refresh
 * layout. initData binds the adapter to the shared list and loads the first page. Pulling down
 * clears the list and resets to page 1, while pulling up advances currentPage before fetching.
 * getAllList parses each response, reports listCount to CouponListActivity.instance, and appends
 * the coupons to list before notifying the adapter. The listeners and the network callback all
 * share list, adapter and currentPage.
 */
package com.melbevio.fawn_health.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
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
import com.melbevio.fawn_health.activity.CouponListActivity
import com.melbevio.fawn_health.adapter.CouponAdapter
import com.melbevio.fawn_health.model.CouponModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.json.JSONObject

class CouponOverdueFragment : BaseFragment() {

    /**
     * The adapter holds this same list object, so it is changed in place with clear and addAll
     * rather than replaced.
     */
    var list: MutableList<CouponModel>? = mutableListOf()
    var adapter: CouponAdapter? = null
    /**
     * One-based page index sent with each request.
     */
    var currentPage = 1

    companion object {
        /**
         * A single instance is created eagerly when the companion loads and is shared by every
         * caller.
         */
        val instance: CouponOverdueFragment = CouponOverdueFragment()
    }

    override fun initView(): View {
        return View.inflate(baseActivity, R.layout.fragment_list, null)
    }

    override fun initData() {
        // Clearing before the adapter is built keeps items from an earlier initData call out of
        // the new list.
        list!!.clear()
        adapter = CouponAdapter(baseActivity!!, list!!)
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(baseActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            DividerItemDecoration(
                baseActivity,
                LinearLayoutManager.VERTICAL
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        getAllList()
    }

    override fun setListener() {

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshHeader(ClassicsHeader(baseActivity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshFooter(ClassicsFooter(baseActivity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    // Re-enables load-more, which a short page may have turned off.
                    refreshlayout.setEnableLoadMore(true)
                    list!!.clear()
                    currentPage = 1
                    getAllList()
                    // The indicator closes after a fixed 500 ms delay, not when the response
                    // arrives.
                    refreshlayout.finishRefresh(500)
                }

            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    // The page is raised before fetching, so after page 1 the next pull asks for
                    // page 2.
                    currentPage++
                    getAllList()
                    refreshlayout.finishLoadMore(500)
                }

            })

        adapter!!.setOnItemListener {

        }
    }


    private fun getAllList() {
        // Requests type 2 with page size 10; the size-10 check below relies on this same page
        // size.
        NetHelper.getInstance().getCouponListByType(2, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val jsonObject = JSONObject(responseInfo.result)
                // optInt yields 0 when listCount is absent.
                val listCount = jsonObject.optInt("listCount")

                // The !! throws if no activity instance has been set.
                CouponListActivity.instance!!.setOverdueContent(listCount.toString())
                val result = responseInfo.dataArr
                // The TypeToken keeps the generic list type so Gson can build CouponModel items.
                val type = object : TypeToken<List<CouponModel?>?>() {}.type
                val coupons: List<CouponModel> = Gson().fromJson<List<CouponModel>>(result.toString(), type)

                // Only a first-page response resets the list and decides whether the empty
                // placeholder shows.
                if (currentPage == 1) {
                    list!!.clear()
                    if (coupons.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_not_data).setText("暂无可用优惠券")
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.GONE
                    }
                }
                // a page shorter than the page size means there is nothing more to load
                if (coupons.size < 10) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) .setEnableLoadMore(false)
                }
                // Later pages append, so two full pages leave 20 items.
                list!!.addAll(coupons)
                adapter!!.notifyDataSetChanged()
            }

            // Errors and failures leave the list and placeholder unchanged; the indicators still
            // close after their fixed delays.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }
        })
    }



}
