/*
 * Shows a paged list of TrendModel items matching a search keyword in a RecyclerView inside a
 * SmartRefreshLayout, with pages of 10 fetched through NetHelper. initView registers the fragment
 * in the companion's instance. initData builds the adapter over the shared `list` and loads the
 * first page. setListener wires pull-to-refresh, load-more and SearchActivity's two search
 * callbacks. Every new search or refresh clears `list`, sets `currentPage` to 1 and calls
 * getTrendListByKeyword, whose success callback appends the parsed page. Tapping a row opens
 * TrendDetail2Activity with that row's threadsId.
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
import com.melbevio.fawn_health.activity.SearchActivity
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.TrendAdapter
import com.melbevio.fawn_health.model.TrendModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.xutils.common.util.LogUtil

class TrendResultFragment : BaseFragment() {

    companion object{
        /**
         * Set in initView only while it is null, so the first live fragment keeps the slot until
         * onDestroy clears it.
         */
        var instance : TrendResultFragment? = null
    }

    /**
     * This object is handed to the adapter in initData and is only changed in place here (clear,
     * addAll), never reassigned, so each change must be followed by notifyDataSetChanged.
     */
    var list : MutableList<TrendModel>? = mutableListOf()

    var adapter : TrendAdapter? = null

    /**
     * One-based page number sent with each request: reset to 1 by refresh and by new searches,
     * raised by load-more, and lowered again when a page above 1 fails.
     */
    var currentPage = 1

    /**
     * When empty, getTrendListByKeyword sends an empty string as the keyword.
     */
    var keyword = ""

    override fun initView(): View {

        if (TrendResultFragment.instance == null) {
            TrendResultFragment.instance = this
        }

        var view = View.inflate(activity, R.layout.fragment_trend_result, null)

        return view

    }

    override fun initData() {

        var activity = activity!!

        var list = this.list!!

        // The adapter gets the same list object that the callbacks later fill.
        adapter = TrendAdapter(activity, list)

        var rvTrendResult = view!!.findViewById<RecyclerView>(R.id.rv_trend_result)
        rvTrendResult.layoutManager = LinearLayoutManager(activity)

        var decoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(activity.getDrawable(R.drawable.shape_divider)!!)
        view!!.findViewById<RecyclerView>(R.id.rv_trend_result).addItemDecoration(decoration)

        view!!.findViewById<RecyclerView>(R.id.rv_trend_result).adapter = adapter
        // The callback's argument is used as an index into `list`, so row order must match list
        // order.
        adapter!!.setOnItemListener {

            var intent = Intent(context, TrendDetail2Activity::class.java)

            intent.putExtra("threads_id", this@TrendResultFragment.list!![it].threadsId)

            context!!.startActivity(intent)

        }

        getTrendListByKeyword()

    }

    override fun setListener() {

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(com.scwang.smart.refresh.header.ClassicsHeader(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(com.scwang.smart.refresh.footer.ClassicsFooter(activity))

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {

                // Load-more is turned back on because a short page turns it off.
                refreshlayout.setEnableLoadMore(true)

                // The old rows are cleared before reloading, so stale results never sit above the
                // new page 1.
                list!!.clear()
                adapter!!.notifyDataSetChanged()

                currentPage = 1

                getTrendListByKeyword()
                // finishRefresh(500) ends the header animation after a fixed delay, not when the
                // request returns.
                refreshlayout.finishRefresh(500)
            }

        })

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {

                // For example, after pages 1 and 2 have loaded, this requests page 3; if that
                // fails, onError sets it back to 2, so the next pull asks for page 3 again.
                currentPage++

                getTrendListByKeyword()

                refreshlayout.finishLoadMore(500)
            }

        })

        // Load-more runs only on an explicit pull, not automatically when the list is scrolled to
        // its end.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableHeaderTranslationContent(false)

        LogUtil.e("执行了滴滴滴多")

        // An empty keyword clears the results and calls dismissNullData without sending any
        // request; a non-empty keyword resets to page 1 and reloads.
        SearchActivity.instance!!.setOnTrendSearchListener {
            LogUtil.e("keyword==$it")
            keyword = it

            if(it.isEmpty()){
                list!!.clear()
                currentPage = 1
                adapter!!.notifyDataSetChanged()
                baseActivity!!.dismissNullData()
            } else {
                list!!.clear()
                adapter!!.notifyDataSetChanged()
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                currentPage = 1
                getTrendListByKeyword()
            }

        }
        // The button search always reloads from page 1. With an empty keyword, the request still
        // goes out with "".
        SearchActivity.instance!!.setOnTrendBtnSearchListener {
            LogUtil.e("keyword==$it")
            keyword = it

            list!!.clear()
            adapter!!.notifyDataSetChanged()
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            currentPage = 1
            getTrendListByKeyword()

        }

    }

    /**
     * Returns early when called before initData has created the adapter.
     */
    fun clearView(){
        if(list == null || adapter == null){
            return
        }

        list!!.clear()
        adapter!!.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the static reference so the companion does not hold on to a destroyed fragment.
        instance = null

    }

    /**
     * Both branches send the same request with a page size of 10, and only the keyword argument
     * differs. The callbacks read currentPage when the response arrives, not when the request was
     * sent.
     */
    private fun getTrendListByKeyword(){

        if(this.keyword.isEmpty()){
            NetHelper.getInstance().getTrendListByKeyword("", currentPage, 10, object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

                    // The user may have left the screen before the answer came.
                    if (view == null) return

                    var dataArr = responseInfo.dataArr

                    var type = object : TypeToken<List<TrendModel>>(){}.type

                    var list = Gson().fromJson<MutableList<TrendModel>>(dataArr.toString(), type)

                    // For page 1 the list is cleared again here, and an empty page shows the
                    // no-data layout while a non-empty one hides it.
                    if(currentPage == 1){
                        this@TrendResultFragment.list!!.clear()
                        if(list.isEmpty()){
                            view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.VISIBLE
                        } else{
                            view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.GONE
                        }
                    }

                    // A page shorter than the page size means nothing more to load
                    if(list.size < 10){
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }

                    // The new page is appended, so rows accumulate across load-more pages.
                    this@TrendResultFragment.list!!.addAll(list)

                    adapter!!.notifyDataSetChanged()

                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // The page that was not loaded is asked for again by the next load-more.
                    if (currentPage > 1) currentPage--
                    baseActivity!!.showToastShort(responseInfo.message ?: "加载失败")
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // Same rule as onError: page 1 is never lowered, so currentPage stays at least
                    // 1.
                    if (currentPage > 1) currentPage--
                    baseActivity!!.showToastShort("请检查网络")
                }

            })
        } else {
            // Same handling as the empty-keyword branch, but the current keyword is sent.
            NetHelper.getInstance().getTrendListByKeyword(keyword, currentPage, 10, object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

                    // The user may have left the screen before the answer came.
                    if (view == null) return

                    var dataArr = responseInfo.dataArr

                    var type = object : TypeToken<List<TrendModel>>(){}.type

                    var list = Gson().fromJson<MutableList<TrendModel>>(dataArr.toString(), type)

                    // Page 1 replaces the old rows and toggles the no-data layout. For example, a
                    // page of 4 items is shorter than 10, so load-more is turned off below.
                    if(currentPage == 1){
                        this@TrendResultFragment.list!!.clear()
                        if(list.isEmpty()){
                            view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.VISIBLE
                        } else{
                            view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.GONE
                        }
                    }
                    // A page shorter than the page size means nothing more to load
                    if(list.size < 10){
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }

                    this@TrendResultFragment.list!!.addAll(list)

                    adapter!!.notifyDataSetChanged()

                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // The page that was not loaded is asked for again by the next load-more.
                    if (currentPage > 1) currentPage--
                    baseActivity!!.showToastShort(responseInfo.message ?: "加载失败")
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    if (currentPage > 1) currentPage--
                    baseActivity!!.showToastShort("请检查网络")
                }

            })
        }


    }

}
