/*
 * Shows one user's paged list of trend posts in a pull-to-refresh RecyclerView and keeps that list
 * in step with the server. initData builds the adapter over the shared mutable list, wires its
 * tap, delete and follow callbacks, then loads page 1; setListener adds refresh and load-more,
 * which both go through getTrendList using currentPage. Every response adds to or replaces entries
 * in the same list before the adapter is notified. The first created instance is held in the
 * companion until onDestroy clears it.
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
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.TrendAdapter
import com.melbevio.fawn_health.model.TrendModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.xutils.common.util.LogUtil

class UserTrendFragment : BaseFragment() {

    companion object {
        // 第一个创建的 UserTrendFragment 实例
        var instance: UserTrendFragment ?= null
    }

    /**
     * Backing list handed to the adapter by reference, so every change here must be followed by a
     * notify call.
     */
    var list: MutableList<TrendModel>? = mutableListOf()
    var adapter: TrendAdapter? = null
    /**
     * Page number sent with the next request; 1 means the first page and resets the list.
     */
    var currentPage = 1
    /**
     * Index of the item last opened in detail, or -1 when none is pending for updateOne.
     */
    var needUpdatePosition = -1

    override fun initView(): View {
        // Only the first instance is stored; later instances leave an existing one in place.
        if (instance == null) {
            instance = this
        }
        val view = View.inflate(activity, R.layout.fragment_trend_result, null)
        return view
    }

    override fun initData() {
        // Created only after the view exists, so clearView checks adapter for null before using
        // it.
        adapter = TrendAdapter(activity!!, list!!)
        requireView().findViewById<RecyclerView>(R.id.rv_trend_result).layoutManager = LinearLayoutManager(activity)

        val dividerItemDecoration = DividerItemDecoration(
            activity,
            DividerItemDecoration.VERTICAL
        )
        val drawable = activity!!.getDrawable(R.drawable.shape_divider)

        dividerItemDecoration.setDrawable(drawable!!)

        requireView().findViewById<RecyclerView>(R.id.rv_trend_result).addItemDecoration(dividerItemDecoration)

        requireView().findViewById<RecyclerView>(R.id.rv_trend_result).adapter = adapter

        adapter!!.setOnItemListener { index ->
            needUpdatePosition = index
            val intent = Intent(context, TrendDetail2Activity::class.java).apply {
                // The detail screen is opened by thread id, not by list index.
                putExtra("threads_id", list!![index].threadsId)
            }
            context!!.startActivity(intent)
        }
        adapter!!.setOnDelListener { index ->
            // 删除
            delTrendList(list!![index].threadsId)
            list!!.removeAt(index)
            adapter!!.notifyDataSetChanged()
        }

        adapter!!.setOnFollowStateListener { uid, followState ->
            if (!list.isNullOrEmpty()) {
                // Every row whose uid matches gets the new follow state, as one user can own many
                // rows.
                for (i in 0..list!!.lastIndex) {
                    if (list!![i].uid == uid.toString()) {
                        list!![i].followState = followState
                    }
                }
                adapter!!.notifyDataSetChanged()
            }
        }

        getTrendList()
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(activity))
        // Refresh clears the list and rewinds to page 1 before asking again, and re-enables
        // load-more that a short page may have turned off.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshlayout ->
            refreshlayout.setEnableLoadMore(true)
            list!!.clear()
            adapter!!.notifyDataSetChanged()
            currentPage = 1
            getTrendList()
            // The header closes after 500 ms whatever the response, so it does not wait for the
            // request.
            refreshlayout.finishRefresh(500)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { refreshlayout ->
            currentPage += 1
            getTrendList()
            refreshlayout.finishLoadMore(500)
        }
    }

    fun clearView() {
        if (list != null && adapter != null) {
            list!!.clear()
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    /**
     * Reloads the item recorded by the item listener and swaps it into the list. For example,
     * tapping index 3 sets the marker to 3; on success list[3] is replaced and the marker goes
     * back to -1, so a second call does nothing until another tap. On error or failure the marker
     * stays and a later call retries.
     */
    fun updateOne() {
        if (needUpdatePosition != -1) {
            NetHelper.instance.getTrendDetail(list!![needUpdatePosition].threadsId, object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    val trendModel = Gson().fromJson(responseInfo.dataObj.toString(), TrendModel::class.java)
                    LogUtil.e("trendModel==$trendModel")
                    list!![needUpdatePosition] = trendModel
                    adapter!!.notifyDataSetChanged()
                    needUpdatePosition = -1
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }

            })
        }
    }

    private fun delTrendList(threadId: String) {
        NetHelper.instance.deleteThreadOrComment(threadId, "threads", object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                baseActivity!!.showToastShort("删除成功")
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

        })
    }

    private fun getTrendList() {
        // The user id comes from the hosting activity's intent and is 0 when absent.
        val uid = activity!!.intent.getIntExtra("uid", 0)

        NetHelper.instance.getUserTrendList("dynamic", uid, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The user may have left the screen before the answer came.
                if (view == null) return
                val dataArr = responseInfo.dataArr
                val collType = object : TypeToken<List<TrendModel>>() {}.type
                val tempList: List<TrendModel> = Gson().fromJson(dataArr.toString(), collType)
                // Page 1 replaces the list and decides whether the empty-state layout is shown;
                // later pages only append.
                if (currentPage == 1) {
                    list!!.clear()
                    val layoutLoadingNotData = requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data)
                    if (tempList.isEmpty()) {
                        layoutLoadingNotData.visibility = View.VISIBLE
                    } else {
                        layoutLoadingNotData.visibility = View.GONE
                    }
                }

                // A page shorter than the page size of 10 is taken as the last one. For example,
                // page 2 returning 4 items turns load-more off until the next refresh.
                if (tempList.size < 10) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                }

                list!!.addAll(tempList)
                adapter!!.notifyDataSetChanged()
            }

            // The page that was not loaded is asked for again by the next load-more.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Page 1 is never lowered, so a failed first load or refresh stays on page 1.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }

        })
    }
}
