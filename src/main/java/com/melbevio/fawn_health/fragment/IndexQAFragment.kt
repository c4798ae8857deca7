/*
 * Shows questions in a recycler view, fetched ten per page from NetHelper and appended to qaList,
 * which the adapter reads by reference. initData builds the adapter and loads page 1. setListener
 * wires pull-to-refresh (clear, back to page 1, reload) and load-more (next page), and its
 * adapter!! throws unless initData has already run. Callbacks append results or step currentPage
 * back after a failed later page. clearView lets outside code reach the fragment through the
 * companion instance and restart from page 1.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.fragment.BaseFragment
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.QADetailActivity
import com.melbevio.fawn_health.adapter.QAAdapter
import com.melbevio.fawn_health.model.QAModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_index_qa.*

class IndexQAFragment : BaseFragment(){

    // The adapter holds this same list object, so any clear or addAll here must be followed by
    // notifyDataSetChanged to keep the rows in step.
    var qaList: MutableList<QAModel>? = mutableListOf()
    var adapter: QAAdapter? = null
    // Pages are 1-based: the first load asks for page 1 and each load-more adds one.
    var currentPage = 1

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_index_qa, null)
    }

    override fun initData() {
        // Keep the first created fragment reachable through the companion
        if(instance == null) {
            instance = this
        }
        adapter = QAAdapter(activity!!, qaList!!)
        rv_qa_list.layoutManager = LinearLayoutManager(activity)
        rv_qa_list.adapter = adapter
        getQAList()
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                qaList!!.clear()
                adapter!!.notifyDataSetChanged()
                currentPage = 1
                getQAList()
                // The spinner closes after 200 ms whether or not the request has answered yet.
                refreshLayout.finishRefresh(200)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is bumped before the request, and onFailure and onError undo this if
                // the load fails.
                currentPage++
                getQAList()
                refreshLayout.finishLoadMore(1000)
            }
        })

        // Open the detail screen of the tapped question
        adapter!!.setOnItemListener {
            // The tapped position indexes qaList directly, and its threadId goes to the detail
            // screen as a string extra.
            context!!.startActivity(Intent(activity, QADetailActivity::class.java).putExtra("threadId", qaList!![it].threadId.toString()))
        }
    }

    fun clearView(){
        qaList!!.clear()
        adapter!!.notifyDataSetChanged()
        currentPage = 1
        getQAList()
    }

    fun getQAList(){
        NetHelper.getInstance().getMfkQAList(currentPage, 10, object : NetRequestCallBack {

            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The answer can arrive after the view is gone, and the synthetic view lookups
                // below would then fail.
                if (view == null) return
                val qaArr = responseInfo.dataArr
                val type = object : TypeToken<List<QAModel>>(){}.type
                // A null or empty result adds nothing, but the no-network view is still hidden.
                val models = Gson().fromJson<Collection<QAModel>>(qaArr.toString(), type)
                if(models != null && models.isNotEmpty()){
                    qaList!!.addAll(models)
                    adapter!!.notifyDataSetChanged()
                }
                // Only the first page scrolls to the top, so loading more keeps the user's place.
                if(currentPage == 1){
                    rv_qa_list.smoothScrollToPosition(0)
                }
                layout_loading_not_net.visibility = View.GONE
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (view == null) return
                baseActivity!!.showToastShort("请检查网络")
                // Show the no-network view only when the first page has nothing to display
                if(currentPage == 1){
                    if(qaList!!.size == 0){
                        layout_loading_not_net.visibility = View.VISIBLE
                    }
                }else{
                    layout_loading_not_net.visibility = View.GONE
                }
                // A failed later page is asked for again by the next load-more
                if (currentPage > 1) currentPage--
            }

            // Only the page is rolled back here, with no view checks or toast: an error on page 3
            // sets it to 2, so the next load-more asks for page 3 again.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }

        })
    }

    companion object{
        /**
         * onDestroy sets this back to null, so callers must expect null.
         */
        var instance: IndexQAFragment? = null
    }
}
