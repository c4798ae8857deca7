/*
 * Shows one topic and a paged list of the trends posted under it, with pull-to-refresh and
 * load-more. onCreate calls initView, which reads the topic id, wires the refresh listeners and
 * requests the topic detail. That request's success callback builds the adapter over the shared
 * `list`, wires the header buttons and the row listeners, and then asks for page one.
 * getTrendListByTopic fills `list` page by page using `currentPage`. Tapping a row stores its
 * index in `needUpdatePosition`, so onResume can later re-fetch that one trend and replace it in
 * place.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.TopicTrendListAdapter
import com.melbevio.fawn_health.model.TopicModel
import com.melbevio.fawn_health.model.TrendModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_topic_detail.*
import org.xutils.common.util.LogUtil

class TopicDetailActivity : BaseActivity() {

    /**
     * Stays null until getTopicDetail succeeds; the click handlers set up there dereference it
     * with `!!`.
     */
    var topicModel: TopicModel? = null
    /**
     * Stays null until the topic detail arrives, so the list callbacks use `?.` and change the
     * data without notifying before then.
     */
    var adapter: TopicTrendListAdapter? = null
    /**
     * Taken from the launching intent, or 0 if the extra is absent.
     */
    var topic_id = 0
    /**
     * The same instance is handed to the adapter and is only mutated, never reassigned, so every
     * change shows up after a notify call.
     */
    var list: MutableList<TrendModel>? = ArrayList()
    /**
     * A 1-based page number; page 1 also clears the list and shows the progress dialog.
     */
    var currentPage = 1
    /**
     * -1 means no row is waiting to be refreshed on resume.
     */
    var needUpdatePosition = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_detail)
        setTitleText("推荐话题")
        setStatusBarBackground(R.color.white)
        setAndroidNativeLightStatusBar(activity!!, true)
        left1!!.visibility = View.VISIBLE
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        topic_id = intent.getIntExtra("topic_id", 0)
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                refreshlayout.setEnableLoadMore(true)
                // Clears the old rows and resets the page before the request, so
                // getTrendListByTopic takes its page-1 path and starts a fresh list.
                list!!.clear()
                adapter?.notifyDataSetChanged()
                currentPage=1
                getTrendListByTopic()
                // Closes the header after 500 ms, without waiting for the response.
                refreshlayout.finishRefresh(500)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page advances before the request. For example, after page 1 this asks for
                // page 2, whose rows are appended.
                currentPage++
                getTrendListByTopic()
                refreshlayout.finishLoadMore(500)
            }
        })
        getTopicDetail()
    }

    override fun onResume() {
        // Runs before super.onResume, so a row opened from this list is re-fetched when the user
        // comes back.
        updateOne()
        super.onResume()
    }
    /**
     * Fetches the trend at needUpdatePosition by its threadsId and swaps it into the same index.
     * The marker goes back to -1 only on success, so after an error or failure the row stays
     * pending and the fetch is tried again on the next resume.
     */
    fun updateOne() {
        if (needUpdatePosition!=-1){
            NetHelper.instance.getTrendDetail(
                list!![needUpdatePosition].threadsId, object : NetRequestCallBack {
                    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        val trendModel = Gson().fromJson(
                            responseInfo.dataObj.toString(), TrendModel::class.java
                        )
                        LogUtil.e("trendModel==$trendModel")
                        list!![needUpdatePosition] = trendModel
                        adapter!!.notifyDataSetChanged()
                        needUpdatePosition=-1
                    }
                    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
                    override fun onFailure(
                        requestInfo: NetRequestInfo,
                        responseInfo: NetResponseInfo
                    ) {
                    }
                })
        }
    }
    private fun getTopicDetail() {
        NetHelper.instance.getTopicDetail(topic_id,4, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                topicModel = Gson().fromJson(
                    responseInfo.dataObj.toString(),
                    TopicModel::class.java
                )
                // The adapter receives the activity's own list reference, not a copy of its
                // contents.
                adapter = TopicTrendListAdapter(
                    activity!!, topicModel!!,
                    list!!
                )
                // Copies the new follow state onto every loaded trend by the same author. For
                // example, following uid 7 updates all three of that user's rows. The uid is
                // compared as a string against TrendModel.uid.
                adapter!!.setOnFollowStateListener { uid, followState ->
                    if (!list.isNullOrEmpty()) {
                        for (i in list!!.indices) {
                            if (list!![i].uid == uid.toString()) {
                                list!![i].followState = followState
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                }
                tv_input.text = "和" + topicModel!!.threadCount +"人一起讨论"
                tv_input.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Users who are not logged in are sent to the login screen instead of the
                        // publish screen.
                        if (BaseInfo.isLogin) {
                            activity.startActivity(
                                Intent(activity, PublishImageActivity::class.java)
                                    .putExtra("topicModel", topicModel!!)
                            )
                        } else {
                            activity.startActivity(Intent(activity, LoginActivity::class.java))
                        }
                    }
                })
                iv_share.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The share fields must be set before createShareDialog builds the dialog.
                        activity.setShareImageUrl(topicModel!!.coverUrl!!)
                        activity.setShareTitle(topicModel!!.topicContent!!)
                        activity.setShareContent("你最感兴趣的话题,我帮你找到了，快打开看看吧!")
                        activity.createShareDialog()
                    }
                })
                rv_topic_detail.layoutManager = LinearLayoutManager(activity)
                rv_topic_detail.adapter = adapter
                // The trend list is first requested only here, after the topic detail arrives,
                // because the adapter that shows it is created in this callback.
                getTrendListByTopic()
                adapter!!.notifyDataSetChanged()
                // The position is stored before the detail screen opens, so that updateOne knows
                // which row to re-fetch when this activity resumes.
                adapter!!.setOnItemListener { position ->
                    needUpdatePosition=position
                    val trendModel = list!![position]
                    val threadsId = trendModel.threadsId
                    activity!!.startActivity(
                        Intent(activity!!, TrendDetail2Activity::class.java)
                            .putExtra("threads_id", threadsId)
                    )
                }
                // The row is removed locally right away; the server delete runs separately and
                // does not affect the list.
                adapter!!.setOnDelListener { position ->
                    delTrendList(list!![position].threadsId)
                    list!!.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                }
                adapter!!.setOnFollowStateListener { uid, followState ->
                    if (!list.isNullOrEmpty()) {
                        for (i in list!!.indices) {
                            if (list!![i].uid == uid.toString()) {
                                list!![i].followState = followState
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    /**
     * Asks the server to delete a thread by id. Only success gives feedback (a toast); error and
     * failure do nothing.
     */
    private fun delTrendList(threadId: String) {
        NetHelper.instance.deleteThreadOrComment(threadId, "threads", object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                activity!!.showToastShort("删除成功")
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    private fun getTrendListByTopic() {
        // Only the first page shows the blocking progress dialog; later pages rely on the
        // load-more footer.
        if (currentPage == 1) showProgressDialog(true)
        NetHelper.instance.getTopicTrendList(topic_id, currentPage, 10, object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    val trends: List<TrendModel> =
                        Gson().fromJson<List<TrendModel>>(
                            responseInfo.dataArr.toString(),
                            object : TypeToken<List<TrendModel>>() {}.type
                        )
                    // Page 1 replaces the list instead of appending, and an empty first page shows
                    // the no-data layout.
                    if(currentPage == 1){
                        list!!.clear()
                        if(trends.isEmpty()){
                            layout_loading_not_data.visibility=View.VISIBLE
                        }else{
                            layout_loading_not_data.visibility=View.GONE
                        }
                    }
                    // A page shorter than the requested 10 marks the end. For example, 7 rows
                    // stops further load-more; exactly 10 leaves it on, so the next page may come
                    // back empty.
                    if(trends.size<10){
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    dismissProgressDialog()
                    list!!.addAll(trends)
                    adapter?.notifyDataSetChanged()
                }
                // Error and failure only hide the dialog; the list and currentPage are left as
                // they were.
                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    dismissProgressDialog()
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    dismissProgressDialog()
                }
            })
    }

    private fun initData() {}
    private fun setListener() {}
}
