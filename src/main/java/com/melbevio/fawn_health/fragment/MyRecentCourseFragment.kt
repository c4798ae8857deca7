/*
 * Loads a paged list of type-1 courses into a RecyclerView. initData resets courseList, attaches
 * the adapter and a vertical divider, then calls getAllList. getAllList requests page currentPage,
 * parses the returned array with Gson and appends it to courseList before notifying the adapter.
 * On page 1 the list is cleared first, and an empty result shows a placeholder message.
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
import com.melbevio.fawn_health.adapter.CourseListAdapter
import com.melbevio.fawn_health.model.CourseModel
import kotlinx.android.synthetic.main.fragment_list.view.*

class MyRecentCourseFragment : BaseFragment() {
    var adapter: CourseListAdapter? = null
    // Changed only in place with clear and addAll; it is handed to the adapter once, in initData.
    var courseList: MutableList<CourseModel>? = mutableListOf()
    // 1-based page number; page 1 means a fresh load that replaces the list contents.
    var currentPage: Int = 1

    override fun initView(): View {
        val v = View.inflate(activity, R.layout.fragment_list, null)
        return v
    }

    override fun initData() {
        // Clearing first means a repeated initData starts from an empty list.
        courseList!!.clear()
        adapter = CourseListAdapter(activity!!, courseList!!)
        view!!.rv_list.layoutManager = LinearLayoutManager(activity)
        view!!.rv_list.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        view!!.rv_list.adapter = adapter
        getAllList()
    }

    fun getAllList(){
        // Asks for page currentPage of the type-1 list, 10 items per page; the size check below
        // must use the same 10.
        NetHelper.getInstance().getCourseListByType(1,
                currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The user may have left the screen before the answer came.
                if (view == null) return
                // Parses the string form of dataArr, so an empty array gives a list of size 0.
                val data = Gson().fromJson<List<CourseModel>>(
                        responseInfo.dataArr.toString(),
                        object : TypeToken<List<CourseModel>>() {}.type
                )

                // Example: page 1 returning 0 items clears the list, shows the placeholder, and,
                // since 0 < 10, turns off load-more.
                if (currentPage == 1) {
                    courseList!!.clear()
                    if (data.isEmpty()) {
                        baseActivity!!.showNullCommentData("暂未收藏")
                    }
                }
                // A page shorter than the page size means there is nothing more to load
                if (data.size < 10){
                    view!!.refreshLayout.setEnableLoadMore(false)
                }
                courseList!!.addAll(data)
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }
        })
    }

    override fun setListener() {
    }

    companion object {
        /**
         * One shared fragment object, created when the companion object is first accessed.
         */
        val instance = MyRecentCourseFragment()
    }


}
