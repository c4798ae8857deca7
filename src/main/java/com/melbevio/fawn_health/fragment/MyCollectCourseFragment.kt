/*
 * Shows a paged list of the user's collected items fetched with type 3, where each row is a
 * course, an article or a thread, opening the matching detail screen on tap and cancelling the
 * collect on delete. initData binds the adapter to mixList and loads page 1, and setListener wires
 * the tap, delete, pull-to-refresh and load-more callbacks, so it relies on adapterAll having been
 * set by initData first. Every load goes through getCourseList, which reads the shared
 * currentPage, while doCollect removes a row only after the server confirms the cancel. Each
 * change to mixList is followed by notifyDataSetChanged.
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
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.CollectMixAdapter
import com.melbevio.fawn_health.model.CollectMixModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 课程
 */
class MyCollectCourseFragment : BaseFragment() {
    /**
     * One-based page that the next request asks for; load-more raises it before requesting, and
     * failed requests lower it again but never below 1.
     */
    var currentPage = 1
    var adapterAll: CollectMixAdapter? = null
    var mixList: MutableList<CollectMixModel>? = mutableListOf()

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_list, null)
    }

    override fun initData() {
        // Clearing first means rebuilding the view starts from an empty list rather than keeping
        // rows from an earlier load.
        mixList!!.clear()
        adapterAll = CollectMixAdapter(activity!!, mixList!!)
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL))
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = adapterAll

        getCourseList()
    }

    override fun setListener() {
        adapterAll!!.setOnItemListener { position: Int ->
            val typeCat = mixList!![position].typeCat
            // Any typeCat other than "course" or "article", null included, is treated as a thread,
            // so those rows must carry a non-null thread.
            when (typeCat){
                "course" -> {
                    startActivity(Intent(activity, CourseDetailActivity::class.java)
                           .putExtra("threadId", mixList!![position].course!!.threadId))
                }
                "article"->{
                    startActivity(Intent(activity, ArticleDetailActivity::class.java)
                           .putExtra("article", mixList!![position].article!!))
                }
                else ->{
                    //跳转到帖子详情
                    startActivity(Intent(activity, TrendDetail2Activity::class.java)
                            .putExtra("threads_id", mixList!![position].thread!!.threadsId))
                }
            }
        }

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(activity))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
                OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                refreshlayout.setEnableLoadMore(true)
                mixList!!.clear()
                adapterAll!!.notifyDataSetChanged()
                currentPage = 1
                getCourseList()
                // Stops the refresh animation after a fixed 500 ms, whether or not the request has
                // returned yet.
                refreshlayout.finishRefresh(500)
            }
        })
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { refreshlayout ->
            currentPage++
            getCourseList()
            refreshlayout.finishLoadMore(500)
        }

        adapterAll!!.setOnDelListener { position: Int ->
            val typeCat = mixList!![position].typeCat
            when (typeCat){
                "course" -> {
                    // Course ids are converted to a String because doCollect takes a String, and
                    // passing 2 selects the cancel branch.
                    doCollect(position, mixList!![position].course!!.threadId.toString(), 2)
                }
                "article" ->{
                    doCollect(position, mixList!![position].article!!.threadId, 2)
                }
                else ->{
                    doCollect(position, mixList!![position].thread!!.threadsId, 2)
                }
            }
        }
    }

    //获取课程列表
    private fun getCourseList() {
        // Requests 10 rows per page, which must stay in step with the size check below that
        // detects the last page.
        NetHelper.instance.getCollectListByType(3, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val jArr = responseInfo.getDataArr()
                val listType = object : TypeToken<List<CollectMixModel?>?>() {}.type
                val list: MutableList<CollectMixModel> = Gson().fromJson(jArr.toString(), listType)
                // A first page always replaces the shown rows, both on the initial load and after
                // a refresh.
                if (currentPage == 1) {
                    mixList!!.clear()
                    if (list.isEmpty()) {
                        view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.GONE
                    }
                }
                // A short page ends paging, so 7 rows stop further loads. A last page of exactly
                // 10 leaves load-more on until a following request returns 0 rows.
                if (list.size < 10) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                mixList!!.addAll(list)
                adapterAll!!.notifyDataSetChanged()
            }

            // Rolling the page back lets the next load-more retry the same page instead of
            // skipping it.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) { if (currentPage > 1) currentPage-- }
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) { if (currentPage > 1) currentPage-- }
        })
    }

    /**
     * isLiked 1 reports a new collect; any other value is handled as cancelling one and removes
     * the row that was at position when tapped.
     */
    private fun doCollect(position: Int, threadId: String, isLiked: Int) {
        // The row object is kept before the request so the removal below targets this row even if
        // positions change meanwhile.
        val item = mixList!![position]
        NetHelper.instance.doCollect(threadId, isLiked, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if( isLiked == 1 ){
                    if( responseInfo.getTask() != null ){
                        val task = responseInfo.getTask()!!
                        // A gain of at least one grade, such as grade 5 from originalGrade 4,
                        // shows the level-up dialog instead of the coin and experience toast.
                        if( (task.grade - task.originalGrade) >= 1){
                            baseActivity!!.createLevelUpDialog(task.grade.toString())
                        }else{
                            baseActivity!!.showToastShort("收藏成功 健康币+${task.addCoin}" + "经验+" + task.addExperience)
                        }
                    }
                }else{
                    baseActivity!!.showToastShort("已取消收藏")
                    // The item tapped is looked up again once the request succeeds, as rows may
                    // have moved or been reloaded since the tap.
                    val i = mixList!!.indexOf(item)
                    // indexOf returns -1 when the row is already gone, for example after a refresh
                    // cleared the list, and then nothing is removed.
                    if (i != -1) mixList!!.removeAt(i)
                    adapterAll!!.notifyDataSetChanged()
                }
            }

            // A failed collect or cancel leaves the row in place and shows no message.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    companion object {
        /**
         * Every caller that uses instance gets the same fragment object.
         */
        val instance = MyCollectCourseFragment()
    }

}
