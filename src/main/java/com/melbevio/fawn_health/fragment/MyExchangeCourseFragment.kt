/*
 * Loads courses of type 2 from the server in pages of 10 and shows them in a vertical divided
 * list. initData empties the shared courseList, binds it to a new adapter and requests the current
 * page. The success callback parses the JSON array, replaces the list on page 1 or appends to it
 * otherwise, and refreshes the adapter.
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
import kotlinx.android.synthetic.main.fragment_list.*

class MyExchangeCourseFragment : BaseFragment() {
    companion object {
        /**
         * One instance is created once and reused, so courseList and currentPage keep their values
         * between uses.
         */
        val instance = MyExchangeCourseFragment()
    }

    var adapter: CourseListAdapter? = null
    // The adapter holds this same list object, so items reach the screen only by mutating it in
    // place and then notifying the adapter.
    var courseList: MutableList<CourseModel>? = ArrayList()
    var currentPage = 1


    override fun initView(): View {
        return View.inflate(hostActivity, R.layout.fragment_list, null)
    }

    override fun initData() {
        courseList!!.clear()
        adapter = CourseListAdapter(hostActivity!!, courseList!!)

        rv_list.layoutManager = LinearLayoutManager(hostActivity)
        rv_list.addItemDecoration(DividerItemDecoration(hostActivity, DividerItemDecoration.VERTICAL))
        rv_list.adapter = adapter
        getAllList()
    }

    override fun setListener() {
    }

    fun getAllList() {
        NetHelper.getInstance().getCourseListByType(2, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(info: NetRequestInfo, responseInfo: NetResponseInfo) {
                val dataArr = responseInfo.dataArr
                // The TypeToken keeps the generic element type, which Gson needs to build
                // CourseModel items.
                val refreshBeanType = object : TypeToken<List<CourseModel>>() {}.type
                val resultList: List<CourseModel> =
                    Gson().fromJson<List<CourseModel>>(dataArr.toString(), refreshBeanType)

                // Page 1 replaces old contents; an empty first page also shows the placeholder
                // message.
                if (currentPage == 1) {
                    courseList!!.clear()
                    if (resultList.isEmpty()) {
                        hostActivity!!.showNullCommentData("暂未收藏")
                    }
                }

                // A page shorter than the page size means there is nothing more to load
                if (resultList.size < 10) {
                    // For example, 7 results disables load-more, while exactly 10 leaves it
                    // enabled.
                    refreshLayout.setEnableLoadMore(false)
                }

                courseList!!.addAll(resultList)
                adapter!!.notifyDataSetChanged()
            }

            override fun onFailure(info: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onError(info: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }
}
