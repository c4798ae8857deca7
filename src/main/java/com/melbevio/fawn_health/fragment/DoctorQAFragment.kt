/*
 * Shows a paged list of Q&A entries for the "uid" in the hosting activity's intent, with
 * pull-to-refresh and load-more. initData binds the adapter to the shared qaList and fetches page
 * 1. Refresh clears the list and resets currentPage to 1, load-more raises it, and each successful
 * response is appended to qaList. Error callbacks roll the page back. Tapping an item opens
 * QADetailActivity with that entry's threadId, and the static instance points at this fragment
 * from initData until onDestroy.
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
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_doctor_qa.*

class DoctorQAFragment : BaseFragment() {
    // The adapter holds this same list, so changes show up after notifyDataSetChanged.
    var qaList: MutableList<QAModel>? = ArrayList()
    var adapter: QAAdapter? = null
    // Page index starting at 1, sent with each request; error callbacks never lower it below 1.
    var currentPage = 1

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_doctor_qa, null)
    }

    override fun initData() {
       // Set only when empty, so an existing instance is not replaced.
       if (instance == null){
           instance = this
       }
        adapter = QAAdapter(activity!!,qaList!!)
        rv_qa_list.layoutManager = LinearLayoutManager(activity)
        rv_qa_list.setAdapter(adapter)
        getQAList()
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }
    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))

        refreshLayout.setOnRefreshListener( OnRefreshListener {
            refreshLayout ->
            qaList!!.clear()
            adapter!!.notifyDataSetChanged()
            currentPage = 1
            getQAList()
            // The header stops after 200 ms, whether or not the request has returned.
            refreshLayout.finishRefresh(200)
        })
        refreshLayout.setOnLoadMoreListener( OnLoadMoreListener {
            refreshLayout ->
            currentPage += 1
            getQAList()
            refreshLayout.finishLoadMore(1000)
        })

        // Because of adapter!!, setListener must run after initData has created the adapter, or
        // this throws.
        adapter!!.setOnItemListener {
            // it is the clicked position in qaList; threadId is passed as a string extra.
            context!!.startActivity(Intent(activity, QADetailActivity::class.java).putExtra("threadId",qaList!![it].threadId.toString()))

        }
        }


    fun getQAList(){
        // A missing "uid" extra falls back to 0.
        val uid = activity!!.intent.getIntExtra("uid",0)

        NetHelper.getInstance().getMfkQAByUid(uid,currentPage,10,object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // A response that arrives after the view is gone is dropped before any view is
                // touched.
                if (view == null) return
                val dataArr = responseInfo.dataArr
                val type = object : TypeToken<List<QAModel>>() {

                }.getType()

                val modelList :MutableList<QAModel> = Gson().fromJson(dataArr.toString(),type)
                // The empty-state view is toggled only for page 1, so an empty later page keeps
                // the loaded items visible.
                if (currentPage == 1){
                    if (modelList.isNullOrEmpty()){
                        layout_loading_not_data.visibility = View.VISIBLE
                    }else{
                        layout_loading_not_data.visibility = View.GONE
                    }
                }
                // A page with fewer than 10 items, the page size sent in the request, is treated
                // as the last one and ends load-more.
                if (modelList.size < 10){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                if (!modelList.isNullOrEmpty()) {
                    qaList!!.addAll(modelList)
                    adapter!!.notifyDataSetChanged()
                }

            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Undoes the load-more increment so the next load-more asks for the same page,
                // e.g. a failed page 3 sets currentPage back to 2.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }
        })
    }
    companion object {
        var instance: DoctorQAFragment? = null
    }
}
