/*
 * Searches users by keyword through getUserListByKeyword, ten per page, and lists them with
 * FansAdapter in a SmartRefreshLayout. Both search listeners of SearchActivity route into search,
 * which clears the rows, resets to page 1 and re-enables load-more before asking again; refresh
 * and load-more reuse the last keyword. A page-1 reply replaces the rows and toggles the empty
 * layout, a reply under ten rows disables load-more, and a tapped row opens UserInfoActivity with
 * that user's uid. The companion instance points at the first fragment to reach initView while it
 * is unset, and onDestroy clears it.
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
import com.melbevio.fawn_health.activity.SearchActivity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.adapter.FansAdapter
import com.melbevio.fawn_health.model.UserModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Search tab "users": users whose nickname holds the keyword, ten per page, with pull-to-refresh
 * and load-more; a row opens the user's page.
 */
class UserResultFragment : BaseFragment() {

    companion object {
        /**
         * Set only while null, so a second fragment does not replace the first; any onDestroy sets
         * it back to null.
         */
        var instance: UserResultFragment? = null
    }

    var list: MutableList<UserModel> = mutableListOf()
    var adapter: FansAdapter? = null
    var currentPage = 1
    /**
     * Empty until a search arrives, so the first request from initData sends an empty keyword.
     */
    var keyword = ""

    override fun initView(): View {
        if (instance == null) {
            instance = this
        }
        return View.inflate(baseActivity, R.layout.fragment_list, null)
    }

    override fun initData() {
        adapter = FansAdapter(baseActivity!!, list)
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(baseActivity)
        val divider = DividerItemDecoration(baseActivity, DividerItemDecoration.VERTICAL)
        divider.setDrawable(baseActivity!!.getDrawable(R.drawable.shape_divider)!!)
        rv.addItemDecoration(divider)
        rv.adapter = adapter
        adapter!!.setOnItemListener {
            context!!.startActivity(Intent(context, UserInfoActivity::class.java).putExtra("uid", list[it].uid))
        }
        getUserListByKeyword()
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setRefreshHeader(ClassicsHeader(baseActivity))
            setRefreshFooter(ClassicsFooter(baseActivity))
            setOnRefreshListener { refreshlayout ->
                refreshlayout.setEnableLoadMore(true)
                currentPage = 1
                getUserListByKeyword()
                refreshlayout.finishRefresh(500)
            }
            setOnLoadMoreListener { refreshlayout ->
                currentPage++
                getUserListByKeyword()
                refreshlayout.finishLoadMore(500)
            }
        }
        // Needs SearchActivity.instance to be set when this runs; both the typed search and the
        // button search come here.
        SearchActivity.instance!!.setOnUserSearchListener { search(it) }
        SearchActivity.instance!!.setOnUserBtnSearchListener { search(it) }
    }

    /** A new keyword (empty too) starts again at page 1. */
    private fun search(keyword: String) {
        this.keyword = keyword
        // Unlike refresh, the old rows vanish at once instead of when the reply arrives.
        list.clear()
        adapter!!.notifyDataSetChanged()
        currentPage = 1
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        getUserListByKeyword()
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    private fun getUserListByKeyword() {
        NetHelper.instance.getUserListByKeyword(keyword, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val users: List<UserModel> = Gson().fromJson(responseInfo.dataArr.toString(), object : TypeToken<List<UserModel>>() {}.type)
                if (currentPage == 1) {
                    list.clear()
                    requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
                }
                // For example, 3 users disable load-more; it comes back on refresh or a new
                // search.
                if (users.size < 10) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                }
                list.addAll(users)
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })
    }
}
