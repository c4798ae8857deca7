/*
 * Shows a paged list of courses of type 3 in a RecyclerView. initData empties the shared list,
 * attaches an adapter built on that list, and requests the current page. The success callback
 * parses the response array with Gson, resets the list when loading page one, and turns off
 * load-more for a short page before appending and refreshing. The list is changed in place because
 * the adapter holds the same instance.
 */
package com.melbevio.fawn_health.fragment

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
import com.melbevio.fawn_health.adapter.CourseListAdapter
import com.melbevio.fawn_health.model.CourseModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MyOrderCourseFragment : BaseFragment() {
    companion object {
        /**
         * One eagerly created fragment is shared by every caller, so its page counter and list
         * carry over between uses.
         */
        val instance = MyOrderCourseFragment()
    }

    var adapter: CourseListAdapter? = null
    var courseList : MutableList<CourseModel>? = ArrayList<CourseModel>()
    /**
     * Page 1 marks a fresh load that replaces the list instead of appending to it.
     */
    var currentPage=1

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_list,null)
    }

    override fun initData() {
        courseList!!.clear()
        adapter = CourseListAdapter(activity!!,courseList!!)
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        getAllList()
    }

    override fun setListener() {

    }

    fun getAllList(){
        // The page size of 10 must match the short-page check below.
        NetHelper.getInstance().getCourseListByType(3,currentPage,10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val arrayList = responseInfo.dataArr
                val type = object : TypeToken<List<CourseModel>>() {}.type
                val list: List<CourseModel> = Gson().fromJson(arrayList.toString(), type)
                // Clearing here stops a reload from duplicating items. An empty first page shows
                // an empty-state message.
                if (currentPage==1){
                    courseList!!.clear()
                    if (list.isEmpty()){
                        baseActivity!!.showNullCommentData("暂未收藏")
                    }
                }
                // A page shorter than the page size means there is nothing more to load
                if (list.size<10){
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                }
                courseList!!.addAll(list)
                adapter!!.notifyDataSetChanged()
            }

            // Errors and failures leave the list and adapter untouched.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

        })
    }

}
