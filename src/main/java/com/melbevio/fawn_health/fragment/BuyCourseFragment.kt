/*
 * Shows a paged list of type-3 courses, ten per page, inside a pull-to-refresh layout. initData
 * resets the shared list and page counter, binds the adapter to that list and requests page 1. The
 * refresh and load-more listeners set currentPage and then call getAllList, whose callback parses
 * the page, appends it and notifies the adapter. setListener dereferences adapterAll, so initData
 * must run before it.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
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
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.adapter.CourseListAdapter
import com.melbevio.fawn_health.model.CourseModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_list.view.*
import java.lang.reflect.Type

class BuyCourseFragment : BaseFragment() {

    companion object {
        /**
         * Created once with the companion object, so every use shares one fragment along with its
         * list and page state.
         */
        val instance: BuyCourseFragment =
            BuyCourseFragment()
    }

    /**
     * The adapter holds this same list object, so changes here only reach the rows after
     * notifyDataSetChanged.
     */
    var courseList: MutableList<CourseModel>? = arrayListOf()
    var adapterAll: CourseListAdapter? = null
    /**
     * One-based page number sent with each request; load-more raises it and the error callbacks
     * lower it again.
     */
    var currentPage: Int = 1

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_list, null)
    }

    override fun initData() {
        // The instance is a single shared object, so initData empties the list and starts again
        // at page 1 before rebinding.
        courseList!!.clear()
        currentPage = 1
        adapterAll = CourseListAdapter(activity!!, courseList!!)
        view!!.rv_list.layoutManager = LinearLayoutManager(activity)
        view!!.rv_list.addItemDecoration(DividerItemDecoration(activity, RecyclerView.VERTICAL))
        view!!.rv_list.adapter = adapterAll
        getAllList()
    }

    override fun setListener() {
        view!!.refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        view!!.refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        // Refresh turns load-more back on after a short page may have disabled it, clears the rows
        // at once and restarts at page 1. finishRefresh(500) ends the indicator after a delay
        // instead of waiting for the response.
        view!!.refreshLayout.setOnRefreshListener { refreshlayout ->
            refreshlayout.setEnableLoadMore(true)
            courseList!!.clear()
            adapterAll!!.notifyDataSetChanged()
            currentPage = 1
            getAllList()
            refreshlayout.finishRefresh(500)
        }
        view!!.refreshLayout.setOnLoadMoreListener { refreshlayout ->
            currentPage += 1
            getAllList()
            refreshlayout.finishLoadMore(500)
        }
        // The callback argument is the clicked position, used as an index into courseList.
        adapterAll!!.setOnItemListener {
            startActivity(Intent(activity, CourseDetailActivity::class.java).putExtra("threadId", courseList!![it].threadId))
        }
    }


    private fun getAllList() {
        NetHelper.instance.getCourseListByType(3,currentPage,10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The response can arrive after the view is gone, so nothing is touched then.
                if (view == null) return
                val result= responseInfo.dataArr.toString()
                val gson = Gson()
                val type: Type =
                    object : TypeToken<List<CourseModel?>?>() {}.type
                val list: List<CourseModel> = gson.fromJson(result, type)
                // Page 1 replaces any rows still in the list, and the no-data view is shown only
                // when this first page is empty.
                if(currentPage == 1){
                    courseList!!.clear()
                    if(list.isEmpty()){
                        view!!.layout_loading_not_data.visibility = View.VISIBLE
                    }else{
                        view!!.layout_loading_not_data.visibility = View.GONE
                    }
                }
                // A page shorter than the page size means there is nothing more to load
                if(list.size<10){
                    view!!.refreshLayout.setEnableLoadMore(false)
                }
                courseList!!.addAll(list)
                adapterAll!!.notifyDataSetChanged()
            }
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Undoes the load-more increment so that the next load asks for the same page
                // again. For example, a failed request for page 3 sets currentPage back to 2,
                // while page 1 stays at 1.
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
