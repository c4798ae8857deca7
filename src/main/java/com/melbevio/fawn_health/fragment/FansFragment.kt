/*
 * Shows a paged list of fans together with a list of recommended users, and both lists feed one
 * FansWithRecAdapter. initData builds the adapter over the two shared lists and starts both
 * requests. setListener then wires pull-to-refresh, load-more and item clicks onto that adapter,
 * so it needs initData to have run first. currentPage is shared state: refresh sets it to 1,
 * load-more raises it, and getFansList reads it both to build the request and to choose between
 * replacing the list and appending to it.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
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
import com.melbevio.fawn_health.activity.MineAllActivity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.adapter.FansWithRecAdapter
import com.melbevio.fawn_health.model.UserModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class FansFragment : BaseFragment() {

    companion object{
        /**
         * Set only when it is still null in initData and cleared in onDestroy, so while one
         * fragment holds it, later instances do not replace it.
         */
        var instance : FansFragment? = null
    }

    /**
     * A 1-based page number that is sent with every fans request, and each page asks for 10 users.
     */
    var currentPage = 1
    var adapterFollow: FansWithRecAdapter? = null

    // 放置粉丝用户
    var userList: MutableList<UserModel>? = ArrayList()

    // 放置推荐用户
    private var recUserList: MutableList<UserModel>? = ArrayList()

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_my_follow, null)
    }

    /**
     * The adapter keeps references to recUserList and userList themselves, so the later clear,
     * addAll and notifyDataSetChanged calls redraw the list without creating a new adapter.
     */
    override fun initData() {
        if (instance == null) {
            instance = this
        }

        // 清空粉丝列表
        userList!!.clear()

        // 初始化适配器
        adapterFollow =
            FansWithRecAdapter(activity!!, recUserList!!, userList!!, MineAllActivity.instance!!.vp!!)

        // 设置列表
        view!!.findViewById<RecyclerView>(R.id.rv_my_follow_list).layoutManager =
            LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rv_my_follow_list).adapter = adapterFollow

        // 获取粉丝列表和推荐用户列表
        getFansList()
        getRecUserList()
    }

    // 销毁实例
    override fun onDestroy() {
        super.onDestroy()
        // Clearing it lets the next fragment register itself, because initData only assigns it
        // when it is null.
        instance = null
    }

    override fun setListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshHeader(ClassicsHeader(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshFooter(ClassicsFooter(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {

                override fun onRefresh(refreshlayout: RefreshLayout) {
                    refreshlayout.finishRefresh(true)

                    // 清空用户列表
                    userList!!.clear()

                    // Going back to page 1 makes onSuccess clear the list and show or hide the
                    // no-data layout for the fresh first page.
                    currentPage = 1
                    getFansList()

                    refreshlayout.finishRefresh(500)
                }
            })
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {

                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    // For example, with pages 1 and 2 already shown, this requests page 3 and
                    // onSuccess appends its rows.
                    currentPage += 1
                    getFansList()

                    refreshlayout.finishLoadMore(500)
                }
            })

        // 点击某项用户
        adapterFollow!!.setOnItemListener {
            // The callback value is used as an index into userList, and the uid found there is
            // sent as the "uid" extra to UserInfoActivity.
            activity!!.startActivity(
                Intent(
                    context,
                    UserInfoActivity::class.java
                ).putExtra("uid", userList!![it].uid)
            )
        }
    }

    // 获取粉丝列表
    private fun getFansList() {
        // Asks for up to 10 users of page currentPage; onSuccess reads currentPage again, so it
        // relies on the value not having changed before the reply arrives.
        NetHelper.getInstance().getFollowInfo(2, currentPage, 10, object : NetRequestCallBack {

            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // 本次请求拿到的数据
                val listSection: MutableList<UserModel> = Gson().fromJson(
                    responseInfo.dataArr.toString(),
                    object : TypeToken<List<UserModel>>() {}.type
                )

                // 是否是第一页的数据
                if (currentPage == 1) {
                    userList!!.clear()

                    if (listSection.isEmpty()) {
                        view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                            View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                            View.GONE
                    }
                }

                // 判断是否还有没加载数据
                if (listSection.size < 10) {
                    // 没有数据更多了
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMoreWithNoMoreData()
                }

                // This comes after the page-1 clear, so a first page replaces the list while later
                // pages add to it. A reply with fewer than 10 rows, for example 7, has already
                // marked the footer as having no more data.
                userList!!.addAll(listSection)

                // 通知列表更新数据
                adapterFollow!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }
        })
    }

    // 获取推荐用户列表
    private fun getRecUserList() {

        // Recommended users always come from page 1 with a size of 10, and each reply replaces
        // recUserList entirely instead of adding to it.
        NetHelper.getInstance().getRecommendUserList( 1, 10, object : NetRequestCallBack {

            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // This is parsed the same way as the fans reply, from the dataArr of the response
                // into a list of UserModel.
                val listSection: MutableList<UserModel> = Gson().fromJson(
                    responseInfo.dataArr.toString(),
                    object : TypeToken<List<UserModel?>?>() {}.type
                )

                // 清空推荐列表
                recUserList!!.clear()

                // 添加数据
                recUserList!!.addAll(listSection)

                // 通知列表更新数据
                adapterFollow!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }
        })
    }
}
