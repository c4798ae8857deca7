/*
 * Pages through question-and-answer entries for the department id in the host activity's intent,
 * ten per request, and appends each page to qaList, which QAAdapter displays. Pull-to-refresh
 * empties the list and starts again at page 1. Load-more advances currentPage before it requests.
 * The error and failure callbacks step currentPage back, so a retry asks for the same page.
 * setListener uses the adapter that initData creates, and a tapped row opens QADetailActivity with
 * that entry's threadId.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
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
import kotlinx.android.synthetic.main.fragment_disease_qa.*

class DepartQAFragment : BaseFragment() {
    var qaList: MutableList<QAModel>? = mutableListOf()
    var adapter: QAAdapter? = null
    // This page number starts at 1. Load-more raises it, refresh resets it, and a failed request
    // lowers it again, but never below 1.
    var currentPage = 1

    companion object {
        var instance: DepartQAFragment? = null
    }

    override fun initView(): View {
        val view = View.inflate(activity, R.layout.fragment_disease_qa, null)
        return view
    }

    override fun initData() {
        if (instance == null) instance = this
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
                // The rows are removed before the request so stale entries vanish at once.
                // finishRefresh(200) ends the animation after a fixed delay, not when the response
                // arrives.
                qaList!!.clear()
                adapter!!.notifyDataSetChanged()
                currentPage = 1
                getQAList()
                refreshLayout.finishRefresh(200)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number is raised before the request so that getQAList sends the new
                // value. For example, page 2 becomes 3, and if that request fails it drops back to
                // 2.
                currentPage++
                getQAList()
                refreshLayout.finishLoadMore(1000)
            }
        })
        // it is the adapter position, used as an index into qaList. The threadId goes to the
        // detail screen as a String extra.
        adapter!!.setOnItemListener {
            context!!.startActivity(
                Intent(activity, QADetailActivity::class.java).putExtra(
                    "threadId",
                    qaList!![it].threadId.toString()
                )
            )
        }
    }

    fun getQAList() {
        // If the intent has no departId extra, the request uses 0.
        val departId = activity!!.intent.getIntExtra("departId", 0)
        NetHelper.getInstance().getMfkQAByDepartId(departId, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The response can arrive after the fragment's view is gone; returning here keeps
                // the code below from touching views that no longer exist.
                if (view == null) return
                val jsonArray = responseInfo.dataArr
                val type = object : TypeToken<List<QAModel>>() {}.type
                val list = Gson().fromJson<List<QAModel>>(jsonArray.toString(), type)
                // The empty-state layout is only decided on page 1, so an empty later page keeps
                // the existing rows and leaves the placeholder hidden.
                if (currentPage == 1) {
                    if (list == null || list.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.GONE
                    }
                }
                if (!list.isNullOrEmpty()) {
                    qaList!!.addAll(list)
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // This undoes the load-more increment so the next attempt asks for the same page
                // again; page 1 is never lowered.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }

        })
    }
}
