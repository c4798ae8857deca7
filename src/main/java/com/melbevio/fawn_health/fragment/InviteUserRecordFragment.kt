/*
 * Shows a paged list of invited users, fetched 20 at a time with request type "user", in a
 * pull-to-refresh RecyclerView. initData builds the list and adapter and loads page 1. setListener
 * wires refresh (back to page 1), load-more (next page) and item taps, which open UserInfoActivity
 * with that item's uid. getInviteListByType parses the response array into UserModel items and
 * adds them to the shared list that the adapter renders. The companion instance points at this
 * fragment from initData until onDestroy.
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
import com.melbevio.fawn_health.adapter.ZanUserAdapter
import com.melbevio.fawn_health.model.UserModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_list.*

class InviteUserRecordFragment : BaseFragment() {
    lateinit var adapter: ZanUserAdapter
    lateinit var list: MutableList<UserModel>
    // Page that was last requested, starting at 1. Load-more raises it before the request, and a
    // failed request lowers it again.
    var currentPage = 1

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_list, null)
    }

    override fun initData() {
        // The first fragment to initialise keeps the slot, and a later one leaves an existing
        // reference in place.
        if (instance == null) {
            instance = this
        }
        list = mutableListOf()
        // The adapter reads this same list object, so changes made to list appear after
        // notifyDataSetChanged.
        adapter = ZanUserAdapter(activity!!, list)
        rv_list.layoutManager = LinearLayoutManager(activity!!)
        val itemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        val drawable = activity!!.getDrawable(R.drawable.shape_divider)
        itemDecoration.setDrawable(drawable!!)
        rv_list.addItemDecoration(itemDecoration)
        rv_list.adapter = adapter
        getInviteListByType()
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    companion object {
        var instance: InviteUserRecordFragment? = null
    }

    override fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener {
            list.clear()
            adapter.notifyDataSetChanged()
            currentPage = 1
            getInviteListByType()
            // Ends the refresh animation at once, not when the response arrives.
            it.finishRefresh()
        }
        refreshLayout.setOnLoadMoreListener {
            currentPage++
            getInviteListByType()
            // Ends the footer animation after 1000 ms, whatever the response does.
            it.finishLoadMore(1000)
        }

        adapter.setOnItemListener { position ->
            activity!!.startActivity(
                Intent(
                    activity,
                    UserInfoActivity::class.java
                ).putExtra("uid", list[position].uid)
            )
        }
    }

    fun getInviteListByType() {
        NetHelper.getInstance().getInviteList("user", currentPage, 20, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val listType = object : TypeToken<List<UserModel>>() {}.type
                val tempList =
                    Gson().fromJson<List<UserModel>>(responseInfo.dataArr.toString(), listType)

                // Page 1 is cleared again, so a refresh result replaces the rows rather than
                // adding to them. The empty view shows only when page 1 comes back empty.
                if (currentPage == 1) {
                    list.clear()
                    adapter.notifyDataSetChanged()
                    if (tempList.isEmpty()) {
                        layout_loading_not_order.visibility = View.VISIBLE
                    } else {
                        layout_loading_not_order.visibility = View.GONE
                    }
                }

                // A short page means there is nothing more to load
                if (tempList.size < 20) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }

                // Later pages go after the existing rows. For example, a full page 2 grows 20 rows
                // to 40.
                list.addAll(tempList)
                adapter.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Undoes the load-more increment so the next attempt asks for the same page again.
                // Page 1 is never decremented.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }
        })
    }
}
