/*
 * Shows a paged feed of recommended items in a pull-to-refresh list, with ads that can be removed
 * from it. A refresh or a load-more sets currentPage and calls getIndexRecommend, which appends
 * the parsed page to the shared list and notifies the adapter. When an item is tapped, its
 * position is stored. The next onResume refetches that item's article and writes it back into the
 * list.
 */
package com.melbevio.fawn_health.fragment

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
import com.bytedance.sdk.openadsdk.TTAdNative
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ad.TTAdManagerHolder
import com.melbevio.fawn_health.adapter.IndexRecommendAdapter
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.model.RecommendMixModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.xutils.common.util.LogUtil

class IndexRecommendFragment : BaseFragment() {
    /**
     * The same list instance is handed to the adapter in initData, and every change here is
     * followed by notifyDataSetChanged.
     */
    var list: MutableList<RecommendMixModel>? = ArrayList()
    var adapter: IndexRecommendAdapter? = null
    /**
     * This is a 1-based page number. Load-more raises it before the request, and a failed or
     * erroring load lowers it again.
     */
    var currentPage = 1;
    // Position of the item to reload in onResume, -1 when none
    var needUpdatePosition = -1
    override fun initView(): View {
        return View.inflate(baseActivity, R.layout.fragment_index_recommend, null)
    }


    var mTTAdNative: TTAdNative? = null

    override fun initData() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(baseActivity)
        // initData throws if IndexFragment2.instance.vp_main is still null, so that fragment's
        // view pager must exist first.
        adapter = IndexRecommendAdapter(
            baseActivity!!, list!!, IndexFragment2.instance.vp_main!!, mTTAdNative!!
        )
        view!!.findViewById<RecyclerView>(R.id.rv_recommend).layoutManager =
            LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false
            )

        DividerItemDecoration(
            context, DividerItemDecoration.VERTICAL
        )
        view!!.findViewById<RecyclerView>(R.id.rv_recommend).adapter = adapter
        // The adapter reports a tapped position, which is kept until updateOne succeeds for it.
        adapter!!.setOnItemListener {
            needUpdatePosition = it
        }

        // The adapter passes the index of an ad row. It is removed from the shared list, so later
        // positions shift down by one.
        adapter!!.setOnAdRemoveListener {
                list!!.removeAt(it)
                adapter!!.notifyDataSetChanged()
        }
        getIndexRecommend()
    }

    override fun setListener() {

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout_rec).setRefreshHeader(
            ClassicsHeader(
                baseActivity
            )
        )
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout_rec).setRefreshFooter(
            ClassicsFooter(baseActivity)
        )
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout_rec).setOnRefreshListener {

            // The list is emptied and redrawn before the request, so the list stays empty until
            // page 1 arrives.
            list!!.clear()
            adapter!!.notifyDataSetChanged()
            currentPage = 1
            getIndexRecommend()
            it.finishRefresh(200)
        }

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout_rec).setOnLoadMoreListener {

            currentPage++
            getIndexRecommend()
            // Closes the footer after 1000 ms, independent of the response. A failed load puts the
            // page counter back.
            it.finishLoadMore(1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * This resets to page 1 and refetches. On success, the page-1 branch replaces the current
     * items.
     */
    fun clearView() {
        currentPage = 1
        getIndexRecommend()
    }

    override fun onResume() {
       // updateOne runs before super.onResume, on every resume, but it does nothing while
       // needUpdatePosition is -1.
       updateOne()
        super.onResume()
    }

    /**
     * The index is read again inside the callback, so the item at that position when the response
     * arrives is the one replaced. On error or failure the position is kept, and the next resume
     * retries.
     */
    fun updateOne() {
        if (needUpdatePosition != -1) {
            NetHelper.instance.getArticleDetail(
                list!!.get(needUpdatePosition).article!!.threadId,
                object : NetRequestCallBack {
                    override fun onSuccess(
                        requestInfo: NetRequestInfo, responseInfo: NetResponseInfo
                    ) {
                        val article = Gson().fromJson(
                            responseInfo.dataObj.toString(), ArticleModel::class.java
                        )
                        LogUtil.e("trendModel==" + article)
                        list!!.get(needUpdatePosition).article = article
                        adapter!!.notifyDataSetChanged()
                        needUpdatePosition = -1
                    }

                    override fun onError(
                        requestInfo: NetRequestInfo, responseInfo: NetResponseInfo
                    ) {

                    }

                    override fun onFailure(
                        requestInfo: NetRequestInfo, responseInfo: NetResponseInfo
                    ) {

                    }

                })

        }
    }

    /**
     * Each response is one page. On page 1 the list is cleared before appending, and on later
     * pages the items are appended to what is already there.
     */
    private fun getIndexRecommend() {
        NetHelper.instance.getIndexRecommendList(
            currentPage, callBack = object : NetRequestCallBack {
                override fun onSuccess(
                    requestInfo: NetRequestInfo, responseInfo: NetResponseInfo

                ) {
                    val type = object : TypeToken<List<RecommendMixModel>>() {}.type
                    // This local list shadows the field, which is why the field is reached through
                    // this@IndexRecommendFragment.
                    val list: MutableList<RecommendMixModel> = Gson().fromJson(
                        responseInfo.dataArr.toString(), type
                    )

                    if (currentPage == 1) {
                        this@IndexRecommendFragment.list!!.clear()
                        adapter!!.notifyDataSetChanged()
                    }
                    // A page with fewer than 5 items marks the end of the data. For example, if
                    // page 3 returns 3 items, they are appended and the footer shows no more data.
                    if (list.size < 5) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout_rec)
                            .finishLoadMoreWithNoMoreData()
                    }
                    // An empty page adds nothing, but the not-data layout below is still hidden.
                    if (!list.isEmpty()) {
                        this@IndexRecommendFragment.list!!.addAll(list)
                        adapter!!.notifyDataSetChanged()

                        if (currentPage == 1) {
                            view!!.findViewById<RecyclerView>(R.id.rv_recommend)
                                .smoothScrollToPosition(0)
                        }
                    }
                    // A success hides the not-data layout, even when the list stays empty.
                    view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                        View.GONE
                }

                override fun onFailure(
                    requestInfo: NetRequestInfo, responseInfo: NetResponseInfo

                ) {
                    baseActivity!!.showToastShort("请检查网络")
                    // The not-data layout appears only when the first page fails with nothing
                    // already shown. Any failure on a later page hides it.
                    if (currentPage == 1) {
                        if (list!!.size == 0) {
                            view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                                View.VISIBLE
                        }
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.layout_loading_not_data).visibility =
                            View.GONE
                    }
                    // If page 4 fails, the counter returns to 3, so the next load-more asks for
                    // page 4 again.
                    if (currentPage > 1) currentPage--
                }

                override fun onError(
                    requestInfo: NetRequestInfo, responseInfo: NetResponseInfo

                ) {
                    // An error only rolls back the page counter. Unlike a failure, it shows no
                    // toast and does not change the not-data layout.
                    if (currentPage > 1) currentPage--
                }
            })
    }

    companion object {
        /**
         * This single instance is created eagerly and shared by everything that refers to
         * instance.
         */
        val instance = IndexRecommendFragment()
    }
}
