/*
 * Shows a paged, pull-to-refresh list of courses of type 1, fetched ten at a time through
 * NetHelper and parsed with Gson into one mutable list that the adapter also reads. initData
 * builds the RecyclerView and loads page one; setListener wires refresh, load-more and item taps;
 * getAllList appends each answer and keeps currentPage in step. setListener needs initData to have
 * run first, since it dereferences adapterAll with !!.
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
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.adapter.CourseListAdapter
import com.melbevio.fawn_health.model.CourseModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class RecentCourseFragment : BaseFragment() {
    /**
     * The adapter is given this same list, so clearing or appending to it and then notifying
     * changes what is shown; this file only clears and appends, never replaces it.
     */
    var courseList: MutableList<CourseModel>? = mutableListOf()
    var adapterAll: CourseListAdapter? = null
    /**
     * Page index starting at 1, sent with each request; load-more raises it before asking and a
     * failed request lowers it again.
     */
    var currentPage = 1

    companion object {
        /**
         * Every access returns the same fragment object, so its fields keep their values between
         * uses.
         */
        val instance = RecentCourseFragment()
    }

    override fun initView() = View.inflate(activity, R.layout.fragment_list, null)!!

    override fun initData() {
        // Drops rows left from an earlier setup of this same instance before the adapter is built
        // on the list.
        courseList!!.clear()
        adapterAll = CourseListAdapter(activity!!, courseList!!)
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(DividerItemDecoration(activity, RecyclerView.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapterAll

        getAllList()
    }


    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // A short page may have turned load-more off; a refresh starts from page 1, so it is
            // turned back on.
            it.setEnableLoadMore(true)
            courseList!!.clear()
            adapterAll!!.notifyDataSetChanged()
            currentPage = 1
            getAllList()
            // The header closes after 500 ms whether or not the request has answered.
            it.finishRefresh(500)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // For example, from page 2 this asks for page 3; if that fails, currentPage goes back
            // to 2.
            currentPage++
            getAllList()
            it.finishLoadMore(500)
        }
        adapterAll!!.setOnItemListener {

            // The tapped position indexes courseList directly, which matches the adapter's rows
            // because both use the same list.
            startActivity(Intent(activity, CourseDetailActivity::class.java)
                    .putExtra("threadId",courseList!![it].threadId)
            )
        }

    }

    private fun getAllList() {
        NetHelper.instance.getCourseListByType(
            1,
            currentPage,
            10,
            object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // The user may have left the screen before the answer came.
                    if (view == null) return
                    // The string form of dataArr is read as a JSON array of CourseModel.
                    val allList: List<CourseModel> = Gson().fromJson(responseInfo.dataArr.toString(),object : TypeToken<List<CourseModel>>() {}.type)
                    if (currentPage == 1){
                        // Clearing again here keeps page 1 from being added twice when two
                        // requests for it answer, and the empty-data view is only shown or hidden
                        // for page 1.
                        courseList!!.clear()
                        if (allList.isEmpty()){
                            requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.GONE
                        }
                    }
                    // A page shorter than the page size means there is nothing more to load
                    if (allList.size < 10){
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    }
                    courseList!!.addAll(allList)
                    adapterAll!!.notifyDataSetChanged()

                }
                // The page that was not loaded is asked for again by the next load-more.
                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    if (currentPage > 1) currentPage--
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    if (currentPage > 1) currentPage--
                }

            })

    }
}
