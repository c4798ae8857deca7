/*
 * Shows a paged list of question-and-answer items for the disease whose id comes from the host
 * activity's intent, in a RecyclerView inside a pull-to-refresh layout. initData builds the
 * adapter over qaList and loads the first page. Refresh resets to page 1, and load-more advances
 * currentPage before calling getQAList, which fetches 10 items, parses them with Gson and appends
 * them. Failed requests step the page back. Tapping an item opens the detail screen with its
 * threadId.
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
import kotlinx.android.synthetic.main.fragment_disease_qa.*

class DiseaseQAFragment : BaseFragment() {
    var qaList: MutableList<QAModel>? = ArrayList()
    var adapter: QAAdapter? = null
    // 1-based page number sent with each request, moved by refresh, load-more and failure
    // rollback.
    var currentPage = 1
    override fun initView(): View {
        val inflate = View.inflate(activity, R.layout.fragment_disease_qa, null)
        return inflate
    }

    override fun initData() {
        // Keeps the first live instance reachable through the companion until onDestroy clears it.
        if(instance==null){
            instance = this
        }
        // setListener dereferences adapter with !!, so this must have run before it.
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
        refreshLayout.setOnRefreshListener {
            //刷新
            qaList!!.clear()
            adapter!!.notifyDataSetChanged()
            currentPage = 1
            getQAList()
            it.finishRefresh(200)
        }
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request, and onError or onFailure step it back, so a
            // failed page 2 returns to 1 and the next load-more asks for page 2 again.
            currentPage++
            getQAList()
            it.finishLoadMore(1000)
        }
        adapter!!.setOnItemListener {
            context!!.startActivity(Intent(activity, QADetailActivity::class.java)
                .putExtra("threadId",qaList!![it].threadId.toString()))
        }
    }

    fun getQAList() {
        // A missing extra falls back to disease id 0.
        val diseaseId = activity!!.intent.getIntExtra("diseaseId", 0)
        NetHelper.getInstance().getMfkQAByDiseaseId(diseaseId,currentPage,10,object :
            NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Drops the response once the fragment's view is gone, because refreshLayout comes
                // from that view.
                if (view == null) return
                val dataArr = responseInfo.dataArr
                val type = object : TypeToken<List<QAModel?>?>() {}.type
                val list= Gson().fromJson<List<QAModel>>(dataArr.toString(),type)
                // Page 1 replaces the shown list rather than appending to it.
                if(currentPage==1){
                    qaList!!.clear()
                    adapter!!.notifyDataSetChanged()
                }
                // Fewer than the page size of 10 marks the last page, so 7 items stop further
                // load-more.
                if (list.size < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                if( list.isNotEmpty()){
                    qaList!!.addAll(list)
                    adapter!!.notifyDataSetChanged()
                }
            }
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Never goes below page 1.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }

        })
    }
    companion object {
        var instance:DiseaseQAFragment?=null
    }
}
