/*
 * Shows the blacklisted users as a paged list, fetched ten at a time from NetHelper.getBlackList
 * and shown in a RecyclerView inside a pull-to-refresh layout. initData resets the paging state,
 * binds the adapter and loads page 1. setListener calls adapterFollow!!, so initData must run
 * before it. Pull-to-refresh reloads from page 1, and load-more asks for the next page. Each
 * response either replaces the list (page 1) or is appended to it.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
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
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.adapter.BlackListAdapter
import com.melbevio.fawn_health.model.UserModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_my_follow.*

/**
 *黑名单
 */
class BlackListFragment : BaseFragment() {
    // The adapter is given this same list, so adding or clearing here plus notifyDataSetChanged is
    // how the rows change.
    var userList: MutableList<UserModel>? = ArrayList()
    var adapterFollow: BlackListAdapter? = null

    // Page numbers start at 1; page 1 means the list is replaced rather than appended to.
    var currentPage = 1

    companion object {
        /**
         * One shared instance; initData empties userList and resets currentPage at each use.
         */
        val instance = BlackListFragment()
    }

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_my_follow, null)
    }

    override fun initData() {
        userList!!.clear()
        currentPage = 1
        adapterFollow = BlackListAdapter(activity!!, userList!!)
        rv_my_follow_list.layoutManager = LinearLayoutManager(activity)
        rv_my_follow_list.addItemDecoration(
            DividerItemDecoration(
                activity,
                DividerItemDecoration.VERTICAL
            )
        )
        rv_my_follow_list.adapter = adapterFollow
        getBlackList()
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            it.setEnableLoadMore(true)
            userList!!.clear()
            adapterFollow!!.notifyDataSetChanged()
            currentPage = 1
            getBlackList()
            // Closes the header after 500 ms whether or not the request has answered.
            it.finishRefresh(500)
        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // Advanced before the request; the error callbacks roll it back.
            currentPage += 1
            getBlackList()
            it.finishLoadMore(500)
        })
        adapterFollow!!.setOnItemListener {
            // The click position indexes userList, so it stays valid only while the list matches
            // what the adapter shows.
            activity!!.startActivity(Intent(context, UserInfoActivity::class.java).putExtra("uid", userList!![it].uid))
        }
    }

    private fun getBlackList() {
        NetHelper.getInstance().getBlackList(currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(request: NetRequestInfo, response: NetResponseInfo) {
                // Skips UI work when the response arrives after the fragment's view is gone.
                if (view == null) return
                val userArr = response.dataArr
                val type = object : TypeToken<List<UserModel>>() {}.type
                val userModels: List<UserModel> = Gson().fromJson(userArr.toString(), type)
                if (currentPage == 1) {
                    userList!!.clear()
                }
                // A short page ends paging; for example, seven users on page 2 mean no page 3 is
                // requested.
                if (userModels.size < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                userList!!.addAll(userModels)
                adapterFollow!!.notifyDataSetChanged()
            }

            override fun onError(request: NetRequestInfo, response: NetResponseInfo) {
                // Rolls back so the next load-more retries the same page; for example, a failed
                // page 3 sets it back to 2, and page 1 is never lowered.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(request: NetRequestInfo, response: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }
        })
    }
}
