/*
 * Shows a paged, pull-to-refresh list of the user's collected items fetched from the server, opens
 * a matching detail screen when a row is tapped, and uncollects a row when it is deleted. initData
 * builds the adapter over mixList and loads the first page. setListener wires the tap, delete,
 * refresh and load-more handlers, and it dereferences adapterAll, so it must run after initData.
 * getVideoList fills the shared mixList page by page, currentPage says which page to ask for next,
 * and doCollect sends the collect request and drops the row after an uncollect.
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
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.CollectMixAdapter
import com.melbevio.fawn_health.model.CollectMixModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_list.*

class MyCollectMfkVideoFragment : BaseFragment() {

    // A single fragment object is created here and returned by every access to instance.
    companion object {
        val instance = MyCollectMfkVideoFragment()
    }
    var adapterAll: CollectMixAdapter? = null
    // Passed to the adapter in initData; each change to it in this file is followed by
    // notifyDataSetChanged so the rows are redrawn.
    var mixList: MutableList<CollectMixModel>? = mutableListOf()
    // One-based page number sent with each list request; load-more raises it before asking, and
    // the error handlers lower it again, never below 1.
    var currentPage = 1



    override fun initView(): View {
        val view = View.inflate(activity, R.layout.fragment_list, null)
        return view
    }

    // The list is cleared first so a repeated call starts from empty, then the adapter and layout
    // are bound to rv_list before page 1 is requested.
    override fun initData() {
        mixList!!.clear()
        adapterAll = CollectMixAdapter(activity!!, mixList!!)
        rv_list.layoutManager = (LinearLayoutManager(activity))
        rv_list.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        rv_list.adapter = adapterAll
        getVideoList()
    }

    override fun setListener() {
        // The row's typeCat picks the screen: "article" passes the whole article object, "course"
        // passes the course's threadId, and any other value opens the trend screen with the
        // thread's threadsId; each branch needs that nested object to be non-null.
        adapterAll!!.setOnItemListener { position ->
            when (mixList!![position].typeCat) {
                "article"->startActivity(
                    Intent(
                        activity,
                        ArticleDetailActivity::class.java
                    )
                        .putExtra("article", mixList!![position].article!!)
                )
                "course" -> startActivity(
                    Intent(
                        activity,
                        CourseDetailActivity::class.java
                    )
                        .putExtra("threadId", mixList!![position].course!!.threadId)
                )
                else -> {
                    startActivity(
                        Intent(
                            activity,
                            TrendDetail2Activity::class.java
                        )
                            .putExtra("threads_id", mixList!![position].thread!!.threadsId)
                    )
                }
            }
        }
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        // A pull-down empties the visible list and goes back to page 1, so getVideoList takes its
        // first-page branch and also decides whether the empty-state view shows.
        refreshLayout.setOnRefreshListener { refreshlayout ->
            refreshlayout.finishRefresh(true)
            mixList!!.clear()
            adapterAll!!.notifyDataSetChanged()
            currentPage = 1
            getVideoList()
            refreshlayout.finishRefresh(500)
        }
        // For example, if page 3 fails, the error handler puts currentPage back to 2, so the next
        // load-more asks for page 3 again.
        refreshLayout.setOnLoadMoreListener { refreshlayout ->
            currentPage++
            getVideoList()
            refreshlayout.finishLoadMore(500)
        }
        // Deleting always passes 2, which doCollect treats as uncollecting; the id comes from the
        // article, course or mfkVideo object, depending on typeCat.
        adapterAll!!.setOnDelListener { position ->
            when (mixList!![position].typeCat) {
                "article" -> doCollect(
                    position,
                    mixList!![position].article!!.threadId, 2
                )
                "course" -> doCollect(
                    position,
                    mixList!![position].course!!.threadId.toString(), 2
                )
                else -> {
                    doCollect(
                        position,
                        mixList!![position].mfkVideo!!.threadId.toString(),
                        2
                    )
                }
            }

        }

    }

    // The row object is captured before the request so the callback can find it again after the
    // list has changed.
    private fun doCollect(position: Int, threadsId: String?, isLiked: Int) {
        val item = mixList!![position]
        NetHelper.getInstance().doCollect(
            threadsId!!,
            isLiked,
            object : NetRequestCallBack {
                override fun onSuccess(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    // Only 1 counts as collecting; any other value, such as the 2 sent on delete,
                    // takes the removal branch.
                    if (isLiked == 1) {
                        responseInfo.task?.let {
                            // A reward that raised the grade by at least one level, such as 3 to
                            // 4, opens the level-up dialog; otherwise a toast lists the coins and
                            // experience added.
                            if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                                baseActivity!!.createLevelUpDialog(
                                    responseInfo.task!!.grade.toString()
                                )
                            } else {
                                baseActivity!!.showToastShort(
                                    "收藏成功 健康币+" + responseInfo.task!!.addCoin.toString() + "经验+" + responseInfo.task!!.addExperience.toString()
                                )
                            }
                        }
                    } else {
                        baseActivity!!.showToastShort("已取消收藏")
                        // The item tapped is looked up again, as rows may have moved or been
                        // reloaded since the tap, then the whole list is redrawn.
                        val i = mixList!!.indexOf(item)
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

    private fun getVideoList() {
        // Asks for page currentPage with a page size of 10, which the short-page check below
        // relies on.
        NetHelper.getInstance().getCollectListByType(4, currentPage, 10, object :
            NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val jsonStr = responseInfo.dataArr.toString()
                val listType = object : TypeToken<List<CollectMixModel>>() {}.type
                val tempList = Gson().fromJson<List<CollectMixModel>>(jsonStr, listType)
                // Only the first page replaces the list and sets the empty-state layout; later
                // pages just append.
                if (currentPage == 1) {
                    mixList!!.clear()
                    if (tempList.isEmpty()) {
                        layout_loading_not_data.visibility = View.VISIBLE
                    } else {
                        layout_loading_not_data.visibility = View.GONE
                    }
                }
                // A page with fewer than 10 rows, for example 7, is treated as the last one, so
                // further load-more is turned off.
                if (tempList!!.size < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                mixList!!.addAll(tempList)
                adapterAll!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Undoes the increment made by load-more so the failed page is asked for again;
                // page 1 is never lowered.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--

            }
        })
    }

}
