/*
 * Shows the user's collected items of every kind in one paged, pull-to-refresh list, opens a
 * detail screen for a tapped row chosen by its typeCat, and removes a row when its collection is
 * cancelled. initData builds the adapter over the shared mixList and loads the first page. The
 * refresh and load-more listeners reset or advance currentPage before calling getAllList, which
 * appends pages of 10 rows. The delete listener calls doCollect, which drops the row once the
 * server confirms. setListener dereferences adapterAll with !!, so initData must run before it.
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
import com.melbevio.fawn_health.activity.MfkVideoDetailActivity
import com.melbevio.fawn_health.activity.QADetailActivity
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.CollectMixAdapter
import com.melbevio.fawn_health.model.CollectMixModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.xutils.common.util.LogUtil

class MyCollectAllFragment : BaseFragment() {
    /**
     * Built over the same mixList instance, so changing mixList and then notifying is enough to
     * update the list on screen.
     */
    var adapterAll: CollectMixAdapter? = null
    /**
     * Rows from every page loaded so far, in the order received; the adapter positions passed to
     * the listeners index into this list.
     */
    var mixList: MutableList<CollectMixModel>? = ArrayList()
    /**
     * One-based number of the last page requested; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    var currentPage = 1
    /**
     * Only the course branch checks this flag. It is cleared on the first course tap, so further
     * taps are ignored until onResume sets it again.
     */
    var isFront =true
    override fun initView(): View {
        return View.inflate(baseActivity, R.layout.fragment_list, null)
    }

    override fun initData() {
        // Cleared so that running initData again does not keep old rows behind the new adapter.
        mixList!!.clear()
        adapterAll = CollectMixAdapter(baseActivity!!, mixList!!)
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(baseActivity)
        val divider = DividerItemDecoration(baseActivity, DividerItemDecoration.VERTICAL)
        divider.setDrawable(baseActivity!!.getDrawable(R.drawable.shape_divider)!!)
        requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapterAll
        // Requests whatever page currentPage holds, which is 1 on a first run.
        getAllList()
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshHeader(ClassicsHeader(baseActivity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshFooter(ClassicsFooter(baseActivity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                // The list is emptied and shown empty at once; getAllList clears it again on page
                // 1, so rows from a slower earlier response are also dropped.
                mixList!!.clear()
                adapterAll!!.notifyDataSetChanged()
                currentPage = 1
                getAllList()
                // This ends the header animation after a fixed 500 ms delay, not when the request
                // returns.
                it.finishRefresh(500)
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                // If this page fails, getAllList steps currentPage back. For example, if page 3
                // fails, the value returns to 2, and the next pull asks for page 3 again.
                currentPage++
                getAllList()
                it.finishLoadMore(500)
            }
        adapterAll!!.setOnItemListener {
            // Each branch reads only the nested model that matches typeCat, using !!, so a row's
            // typeCat must match its non-null field. Any other value falls to else and reads
            // thread.
            when (mixList!![it].typeCat) {
                "course" -> {
                    if (isFront) {
                        isFront = false
                        startActivity(
                            Intent(
                                baseActivity,
                                CourseDetailActivity::class.java
                            ).putExtra("threadId", mixList!![it].course!!.threadId)
                        )
                    }
                }
                "mfkAsk" -> {
                    // The QA and video screens take threadId as a String, so it is converted; the
                    // course branch passes it unchanged.
                    startActivity(
                        Intent(
                            baseActivity,
                            QADetailActivity::class.java
                        ).putExtra("threadId", mixList!![it].mfkAsk!!.threadId.toString())
                    )
                }
                "article" -> {
                    startActivity(
                        Intent(
                            baseActivity,
                            ArticleDetailActivity::class.java
                        ).putExtra("article", mixList!![it].article!!)
                    )
                }
                "mfkVideo" -> {
                    startActivity(
                        Intent(
                            baseActivity,
                            MfkVideoDetailActivity::class.java
                        ).putExtra("threadId", mixList!![it].mfkVideo!!.threadId.toString())
                    )
                }
                else -> {
                    startActivity(
                        Intent(
                            baseActivity,
                            TrendDetail2Activity::class.java
                        ).putExtra("threads_id", mixList!![it].thread!!.threadsId)
                    )
                }
            }
        }
        // Every type passes 2 as isLiked, so deleting always takes doCollect's cancel branch.
        adapterAll!!.setOnDelListener {
            when (mixList!![it].typeCat) {
                "course" -> {
                    doCollect(it,mixList!![it].course!!.threadId.toString(),2)
                }
                "mfkAsk" -> {
                    doCollect(it,mixList!![it].mfkAsk!!.threadId.toString(),2)
                }
                "article" -> {
                    doCollect(it,mixList!![it].article!!.threadId,2)
                }
                "mfkVideo" -> {
                    doCollect(it,mixList!![it].mfkVideo!!.threadId.toString(),2)
                }
                else -> {
                    doCollect(it,mixList!![it].thread!!.threadsId,2)
                }
            }
        }
    }

    override fun onResume() {
        // Lets a course row be opened again after the fragment returns to the front.
        isFront =true
        super.onResume()
    }
    /**
     * With isLiked 1 only the reward result is shown; any other value shows the cancel message and
     * removes the row that was at position when tapped.
     */
    private fun doCollect(position: Int, threadId: String, isLiked: Int) {
        // Taken before the request, so the same object can be searched for once the response
        // arrives.
        val item = mixList!![position]
        NetHelper.getInstance().doCollect(threadId, isLiked, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isLiked == 1) {
                    if (responseInfo.task != null) {
                        // For example, originalGrade 3 and grade 4 give a difference of 1, so the
                        // dialog opens with "4"; a difference of 0 shows the coin and experience
                        // toast instead.
                        if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                            //说明收藏后升级了
                            baseActivity!!.createLevelUpDialog(responseInfo.task!!.grade.toString())
                        } else {
                            baseActivity!!.showToastShort("收藏成功 健康币+" + responseInfo.task!!.addCoin + "经验+" + responseInfo.task!!.addExperience)
                        }
                    }
                } else {
                    baseActivity!!.showToastShort("已取消收藏")
                    // The tapped item is looked up again, as rows may have moved or been reloaded
                    // since the tap.
                    val i = mixList!!.indexOf(item)
                    // indexOf gives -1 when a refresh has already cleared the row, and then
                    // nothing is removed.
                    if (i != -1) mixList!!.removeAt(i)
                    adapterAll!!.notifyDataSetChanged()
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

        })
    }
    private fun getAllList() {
        // Type 0 requests every kind of collected item, with 10 rows per page; that size matches
        // the size check below.
        NetHelper.getInstance().getCollectListByType(0, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val tempList = Gson().fromJson<List<CollectMixModel>>(
                    responseInfo.dataArr.toString(),
                    object : TypeToken<List<CollectMixModel>>() {}.type
                )
                // The first page replaces the list and shows the empty-state layout only when the
                // server returns no rows.
                if (currentPage == 1) {
                    mixList!!.clear()
                    if (tempList.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                            View.GONE
                    }
                }
                LogUtil.e("tempList==" + tempList.size)
                // A short page is taken as the last one. For example, 7 rows on page 3 make the
                // footer show that no more data exists, so load-more stops.
                if (tempList!!.size < 10) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMoreWithNoMoreData()
                }
                // Later pages go after the rows already shown.
                mixList!!.addAll(tempList)
                adapterAll!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // This undoes the load-more increment; the check keeps the page from dropping
                // below 1.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }
        })
    }

    companion object {
        /**
         * A single instance is made when the companion is loaded, so each use gets the same
         * fragment, with its list and page state.
         */
        val instance = MyCollectAllFragment()
    }
}
