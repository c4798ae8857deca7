/*
 * Pages through recommended users ten at a time into list, which FansAdapter shares and draws.
 * Refresh sets currentPage back to 1 and turns load-more on again; load-more adds one to it.
 * getList's callback reads currentPage when the reply arrives to decide whether to clear the list.
 * The empty view is decided only on page 1, and a short page turns load-more off until the next
 * refresh.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.FansAdapter
import com.melbevio.fawn_health.model.UserModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * 推荐用户: the users getRecommendUserList suggests, ten a page, each with a follow button; a tap
 * opens the user's profile.
 */
class RecommendUserListActivity : BaseActivity() {
    private val list = mutableListOf<UserModel>()
    private lateinit var adapter: FansAdapter
    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_list)
        setTitleText("推荐用户")
        setLeft1Visibility(true)
        adapter = FansAdapter(this, list)
        // The listener gets an adapter position, which is used as an index into list to pick the
        // uid.
        adapter.setOnItemListener { startActivity(Intent(this, UserInfoActivity::class.java).putExtra("uid", list[it].uid)) }
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            // Needed because getList turns load-more off after a short page; without this the list
            // could not page again after a refresh.
            it.setEnableLoadMore(true)
            getList()
            it.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            currentPage++
            getList()
            it.finishLoadMore(500)
        }
        getList()
    }

    private fun getList() {
        NetHelper.instance.getRecommendUserList(currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val users: List<UserModel> = Gson().fromJson(responseInfo.dataArr.toString(), object : TypeToken<List<UserModel>>() {}.type)
                // currentPage is read when the reply arrives, not when the request was sent.
                if (currentPage == 1) {
                    list.clear()
                    // Only page 1 sets the empty view: an empty first page shows it, and later
                    // empty pages leave it as it was.
                    layout_loading_not_data.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
                }
                // A page of 6 turns load-more off; a full page of 10 keeps it on.
                if (users.size < 10) refreshLayout.setEnableLoadMore(false)
                list.addAll(users)
                adapter.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

            // Errors and failures are ignored, and the list keeps what it had.
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }
}
