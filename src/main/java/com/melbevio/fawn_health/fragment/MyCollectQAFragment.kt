/*
 * Shows the user's collected question-and-answer list as a paged, pull-to-refresh list whose rows
 * open a detail screen or remove the collection. initData attaches the adapter to mixList and
 * requests the first page, and setListener later wires taps, refresh, load-more and delete onto
 * that adapter. getQAList fetches pages of 10 into mixList, with currentPage tracking the page to
 * request. doCollect sends the removal and deletes the row once the server answers.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.fragment.BaseFragment
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.demo.nestedscroll_demo.util.LogUtils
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_list.*

class MyCollectQAFragment : BaseFragment() {
    // getInstance hands back the same fragment object on every call, so list contents and
    // currentPage carry over between uses.
    companion object {
        private val instance = MyCollectQAFragment()
        fun getInstance(): MyCollectQAFragment {
            return instance
        }
    }

    var adapterAll: CollectMixAdapter? = null
    // This is the list passed to the adapter in initData, and every change to it is followed by
    // notifyDataSetChanged.
    var mixList: MutableList<CollectMixModel>? = mutableListOf()
    // This is the 1-based page number sent to the server. Load-more raises it before requesting,
    // and onError or onFailure lower it again, but never below 1.
    var currentPage = 1
    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_list, null)
    }

    // currentPage is not reset here, so the first request uses whatever value the field already
    // holds.
    override fun initData() {
        mixList!!.clear()
        adapterAll = CollectMixAdapter(activity!!, mixList!!)
        rv_list!!.layoutManager = LinearLayoutManager(activity)
        rv_list!!.adapter = adapterAll
        getQAList()
    }

    // adapterAll!! throws unless initData has already built the adapter, so this must run after
    // initData.
    override fun setListener() {
        adapterAll!!.setOnItemListener {

            // typeCat picks the target screen. Course rows pass their threadId, article rows pass
            // the whole article object, and any other value opens the trend detail with
            // thread.threadsId. Each !! throws if that sub-object is null.
            when (mixList!![it].typeCat) {
                "course" -> {
                    startActivity(
                        Intent(activity, CourseDetailActivity::class.java).putExtra(
                            "threadId",
                            mixList!![it].course!!.threadId
                        )
                    )
                }
                "article" -> {
                    startActivity(
                        Intent(
                            activity,
                            ArticleDetailActivity::class.java
                        ).putExtra("article", mixList!![it].article!!)
                    )
                }
                else -> {
                    startActivity(
                        Intent(
                            activity,
                            TrendDetail2Activity::class.java
                        ).putExtra("threads_id", mixList!![it].thread!!.threadsId)
                    )
                }

            }

        }
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Load-more is re-enabled because a short page earlier set the no-more-data state,
                // which would otherwise block loading after the refresh.
                refreshlayout.setEnableLoadMore(true)
                mixList!!.clear()
                adapterAll!!.notifyDataSetChanged()
                currentPage = 1
                getQAList()
                // The header closes after 500 ms whether or not the response has arrived.
                refreshlayout.finishRefresh(500)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page counter is raised before the request. The error callbacks in getQAList
                // lower it again so the same page is retried.
                currentPage++
                getQAList()
                refreshlayout.finishLoadMore(500)
            }
        })


        // The id comes from course, article or mfkAsk depending on typeCat. Passing 2 sends
        // doCollect down its removal path.
        adapterAll!!.setOnDelListener {
            when (mixList!![it].typeCat) {
                "course" -> {
                    doCollect(it, mixList!![it].course!!.threadId.toString(), 2)
                }
                "article" -> {
                    doCollect(it, mixList!![it].article!!.threadId, 2)
                }
                else -> {
                    doCollect(it, mixList!![it].mfkAsk!!.threadId.toString(), 2)
                }
            }

        }
    }

    // isLiked 1 means collecting and shows the reward message. Any other value takes the removal
    // path, which deletes the row tapped at position when the response arrives.
    private fun doCollect(position: Int, threadId: String, isLiked: Int) {
        // The item object is captured now so it can be found again by value when the response
        // arrives.
        val item = mixList!![position]

        NetHelper.getInstance().doCollect(
            threadId, isLiked,
            object : NetRequestCallBack {
                override fun onSuccess(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    if (isLiked == 1) {
                        responseInfo.task?.let {
                            // A level up is at least one grade gained. For example, originalGrade
                            // 3 and grade 4 opens the dialog with "4", while an equal grade shows
                            // the coin toast instead. A null task shows nothing.
                            if (it.grade - it.originalGrade >= 1) {
                                baseActivity!!.createLevelUpDialog(it.grade.toString())
                            } else {
                                baseActivity!!.showToastShort("收藏成功 健康币+${responseInfo.task!!.addCoin}经验+${responseInfo.task!!.addExperience}")
                            }
                        }
                    } else {
                        baseActivity!!.showToastShort("已取消收藏")
                        // The item tapped is looked up again, as rows may have moved or been
                        // reloaded since the tap.
                        val i = mixList!!.indexOf(item)
                        // indexOf returns -1 once the item has gone, for example after a refresh
                        // cleared the list, and then nothing is removed.
                        if (i != -1) mixList!!.removeAt(i)
                        adapterAll!!.notifyDataSetChanged()
                    }

                }

                override fun onError(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                }

                override fun onFailure(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                }
            })
    }

    private fun getQAList() {

        // The request asks for type 5, page currentPage and a page size of 10. The short-page
        // check below relies on that 10.
        NetHelper.getInstance().getCollectListByType(
            5,
            currentPage,
            10,
            object : NetRequestCallBack {
                override fun onSuccess(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    // The dataArr value is turned back into JSON text so Gson can parse it as a
                    // list of CollectMixModel.
                    val qaJson: String = responseInfo.dataArr.toString()

                    val listType = object : TypeToken<List<CollectMixModel>>() {}.type
                    val qaList =
                        Gson().fromJson<MutableList<CollectMixModel>>(qaJson, listType)

                    // Page 1 replaces the list instead of appending to it, and only page 1 decides
                    // whether the empty-state view is shown.
                    if (currentPage == 1) {
                        mixList!!.clear()
                        if (qaList.isEmpty()) {
                            layout_loading_not_data.visibility = View.VISIBLE
                        } else {
                            layout_loading_not_data.visibility = View.GONE
                        }
                    }
                    LogUtils.debug("mixList==" + qaList.size)
                    // A page shorter than the page size means there is nothing more to load
                    if (qaList.size < 10) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    mixList!!.addAll(qaList)
                    adapterAll!!.notifyDataSetChanged()
                }

                override fun onError(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    // Rolling back keeps the next load-more on the page that failed, and page 1 is
                    // never lowered.
                    if (currentPage > 1) currentPage--
                }

                override fun onFailure(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    if (currentPage > 1) currentPage--
                }
            })
    }
}
