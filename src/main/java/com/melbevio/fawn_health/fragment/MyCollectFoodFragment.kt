/*
 * Shows a paged, pull-to-refresh list of collected items requested with type 6, where each row is
 * a course, an article or otherwise a thread. initData builds the adapter over mixList and loads
 * page one. setListener wires row taps to a detail screen chosen by typeCat, refresh and load-more
 * to getFoodList, and delete to doCollect with value 2. The adapter and all network callbacks
 * share mixList and currentPage, and setListener needs adapterAll from initData first, since it
 * dereferences it with !!.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class MyCollectFoodFragment : BaseFragment() {

    /**
     * The one list handed to the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps rendering this same instance.
     */
    var mixList: MutableList<CollectMixModel>? = mutableListOf()

    /**
     * One-based page number: load-more advances it, refresh resets it to 1, and error or failure
     * steps it back.
     */
    var currentPage = 1
    var adapterAll: CollectMixAdapter? = null

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_list, null)
    }

    override fun initData() {
        // Clearing first keeps rows from an earlier initData from piling up under the new adapter.
        mixList!!.clear()
        adapterAll = CollectMixAdapter(activity!!, mixList!!)
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager =
                LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapterAll
        getFoodList()
    }

    override fun setListener() {
        // Row index i picks the item; "course" and "article" choose their screens, and any other
        // typeCat, including null, is treated as a thread, so that item's thread must be non-null
        // or !! throws.
        adapterAll!!.setOnItemListener { i ->
            when (mixList!![i].typeCat) {
                "course" -> {
                    var intent = Intent(activity, CourseDetailActivity::class.java)
                    intent.putExtra("threadId", mixList!![i].course!!.threadId)
                    startActivity(intent)
                }
                "article" -> {
                    var intent = Intent(activity, ArticleDetailActivity::class.java)
                    intent.putExtra("article", mixList!![i].article!!)
                    startActivity(intent)
                }
                else -> {
                    var intent = Intent(activity, TrendDetail2Activity::class.java)
                    intent.putExtra("threads_id", mixList!![i].thread!!.threadsId)
                    startActivity(intent)
                }
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setRefreshHeader(ClassicsHeader(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setRefreshFooter(ClassicsFooter(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener(OnRefreshListener {
                    it.finishRefresh(true)
                    // Clearing and notifying before the request empties the screen at once;
                    // getFoodList's page-one branch clears again when the reply arrives.
                    mixList!!.clear()
                    adapterAll!!.notifyDataSetChanged()
                    currentPage = 1
                    getFoodList()
                    it.finishRefresh(500)
                })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(
                OnLoadMoreListener {
                    // The page is advanced before the request; getFoodList's error and failure
                    // callbacks roll it back.
                    currentPage++
                    getFoodList()
                    it.finishLoadMore(500)
                })

        // Every type passes 2, which sends doCollect down its removal branch; only the course id
        // goes through toString().
        adapterAll!!.setOnDelListener { i ->
            when (mixList!![i].typeCat) {
                "course" -> {
                    doCollect(i, mixList!![i].course!!.threadId.toString(), 2)
                }
                "article" -> {
                    doCollect(i, mixList!![i].article!!.threadId, 2)
                }
                else -> {
                    doCollect(i, mixList!![i].thread!!.threadsId, 2)
                }
            }
        }
    }

    /**
     * position is used once, to capture the item; isLiked 1 takes the reward branch, and any other
     * value takes the removal branch.
     */
    private fun doCollect(position: Int,threadsId: String?, isLiked: Int) {
        val item = mixList!![position]
        NetHelper.getInstance().doCollect(threadsId!!, isLiked, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isLiked == 1) {
                    if (responseInfo.task != null) {
                        // For example, grade 5 with originalGrade 4 gives 1, so the level-up
                        // dialog shows; equal grades show the coin and experience toast, and a
                        // null task shows nothing.
                        if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                            baseActivity!!.createLevelUpDialog(responseInfo.task!!.grade.toString())
                        } else {
                            baseActivity!!.showToastShort(
                                    "收藏成功 健康币+" + responseInfo.task!!.addCoin + "经验+" + responseInfo.task!!.addExperience
                            )
                        }
                    }
                } else {
                    baseActivity!!.showToastShort(
                            "已取消收藏"
                    )

                    // The item tapped is looked up again, as rows may have moved or been reloaded
                    // since the tap; the row is removed only after the server confirms, and the
                    // adapter renders this same list.
                    val i = mixList!!.indexOf(item)
                    if (i != -1) mixList!!.removeAt(i)
                    adapterAll!!.notifyDataSetChanged()
                }
            }

            // Errors and failures are ignored, so the row stays listed.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }
        })
    }

    private fun getFoodList() {
        // Asks for type 6, page currentPage, with 10 items per page.
        NetHelper.getInstance().getCollectListByType(6, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val jsonData = responseInfo.dataArr
                val foodList =
                        Gson().fromJson<List<CollectMixModel>>(
                                jsonData.toString(),
                                object : TypeToken<List<CollectMixModel>>() {

                                }.type
                        )

                // Page one replaces the list and toggles the empty-data layout, which is visible
                // only when the first page is empty.
                if (currentPage == 1) {
                    mixList!!.clear()
                    if (foodList.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility = View.GONE
                    }
                }
                LogUtils.debug("mixList==" + foodList.size)
                // A short page, such as 7 of 10, marks the end so load-more stops; an exact 10
                // leaves it enabled until a later short or empty page.
                if (foodList.size < 10) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                mixList!!.addAll(foodList)

                adapterAll!!.notifyDataSetChanged()

            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Only pages above 1 are rolled back, so a failed load-more retries the same page
                // and currentPage never drops below 1.
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }
        })

    }

    companion object {
        /**
         * One shared fragment, created on first access to the companion; every caller gets this
         * same object.
         */
        val instance = MyCollectFoodFragment()
    }
}
