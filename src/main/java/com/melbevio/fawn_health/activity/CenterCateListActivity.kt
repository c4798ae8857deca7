/*
 * Shows one centre category. getHead fetches the head block and ArticleHeadCallBack draws it.
 * getArticleList pages articles ten at a time into list, which the adapter shares with adList for
 * the head ads. currentPage and categoryId are the state every list request is stamped with, and
 * late answers for another page or category are dropped. Pull-to-refresh reloads the head and page
 * 1; load-more asks for the next page.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ad.TTAdManagerHolder
import com.melbevio.fawn_health.adapter.ArticleListWithBannerAdapter
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.model.CateModel
import com.melbevio.fawn_health.model.HealthQuestionModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 分类: a centre category ("cate_id", "cate_name"). Its head (daily question, rumour, article or
 * banner) comes through ArticleHeadCallBack; below, the articles of the sub-category picked in the
 * tabs ("headList"), or of the whole category when it has none.
 */
class CenterCateListActivity : BaseActivity() {

    /**
     * Category from the intent; it fixes the head request and the default list category.
     */
    var cateId = 0
    /**
     * Category the list is loaded for: cateId as text until a tab picks a sub-category id.
     */
    var categoryId = ""
    /**
     * Page the next list request asks for, counted from 1; page 1 replaces the list instead of
     * appending to it.
     */
    var currentPage = 1
    val list: MutableList<ArticleModel> = ArrayList()
    /**
     * Filled by loadAd and read by the adapter, which holds the same list instance.
     */
    val adList: MutableList<TTNativeExpressAd> = ArrayList()
    var adapter: ArticleListWithBannerAdapter? = null
    private lateinit var headCallBack: ArticleHeadCallBack
    private lateinit var refreshLayout: SmartRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_center_cate_list)
        setTitleText(intent.getStringExtra("cate_name") ?: "分类")
        setLeft1Visibility(true)
        cateId = intent.getIntExtra("cate_id", 0)
        categoryId = cateId.toString()
        headCallBack = ArticleHeadCallBack(this, cateId)
        adapter = ArticleListWithBannerAdapter(this, list, adList)
        // it is the clicked position in list.
        adapter!!.setOnItemListener {
            startActivity(Intent(this, ArticleDetailActivity::class.java).putExtra("article", list[it]))
        }
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        @Suppress("UNCHECKED_CAST")
        val headList = intent.getSerializableExtra("headList") as? List<CateModel> ?: emptyList()
        val tabs = findViewById<TabLayout>(R.id.tab_cate)
        tabs.visibility = if (headList.isEmpty()) View.GONE else View.VISIBLE
        // Added without selecting, so no listener call fires until tab 0 is selected at the end of
        // onCreate.
        headList.forEach { tabs.addTab(tabs.newTab().setText(it.name), false) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // tab.position indexes headList because the tabs were added in the same order.
                categoryId = headList[tab.position].id.toString()
                currentPage = 1
                getArticleList()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        refreshLayout = findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            getHead()
            getArticleList()
            // Ends the spinner after 500 ms, whether or not the requests have returned.
            it.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            // Raised before the request, since getArticleList reads it as the page to fetch.
            currentPage++
            getArticleList()
            it.finishLoadMore(500)
        }
        getHead()
        // Selecting tab 0 triggers onTabSelected, which loads that tab's list, so either branch
        // makes exactly one initial list request.
        if (headList.isEmpty()) getArticleList() else tabs.getTabAt(0)!!.select()
        loadAd()
    }

    /** The head, through ArticleHeadCallBack; then the answer buttons get the question's options. */
    private fun getHead() {
        // Delegation hands every callback not overridden here to headCallBack; onSuccess lets it
        // draw first, then fills the buttons.
        NetHelper.instance.getArticleHeadByCateId(cateId, 1, 10, object : NetRequestCallBack by headCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                headCallBack.onSuccess(requestInfo, responseInfo)
                // Only the first element's "list" object is read; if it is missing, the buttons
                // keep their old text.
                val head = responseInfo.dataArr?.optJSONObject(0)?.optJSONObject("list") ?: return
                val options = listOf(head.optString("optionOne"), head.optString("optionTwo"))
                // options[0] goes to the first option view and the left rumour button, options[1]
                // to the second and the right one; missing fields show as empty text.
                listOf(R.id.tv_option_01, R.id.btn_rumor_left).forEach { findViewById<TextView>(it).text = options[0] }
                listOf(R.id.tv_option_02, R.id.btn_rumor_right).forEach { findViewById<TextView>(it).text = options[1] }
            }
        })
    }

    private fun getArticleList() {
        // Snapshot of this request's page and category, compared again when the answer arrives.
        val page = currentPage
        val cate = categoryId
        NetHelper.instance.getArticleListByCateId(cate, page, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // E.g. the user switches tab while page 1 of the old tab is loading: categoryId
                // now differs, so that result is ignored and cannot mix into the new list.
                if (cate != categoryId || page != currentPage) return
                val articles = Gson().fromJson<List<ArticleModel>>(responseInfo.dataArr.toString(), object : TypeToken<List<ArticleModel>>() {}.type)
                // A first page clears the old rows and re-enables load-more after an earlier end.
                if (page == 1) {
                    list.clear()
                    refreshLayout.setNoMoreData(false)
                }
                // A short page, e.g. 7 of 10, marks the end so load-more stops asking.
                if (articles.size < 10) refreshLayout.finishLoadMoreWithNoMoreData()
                list.addAll(articles)
                adapter!!.notifyDataSetChanged()
            }

            // A server error leaves the list unchanged and shows no message.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }

    /** The ads of the list's head. */
    private fun loadAd() {
        // Asks for up to three express ads sized 375 by 120.
        val slot = AdSlot.Builder().setCodeId("YOUR_AD_CODE_ID").setSupportDeepLink(true).setAdCount(3).setExpressViewAcceptedSize(375f, 120f).build()
        TTAdManagerHolder.get().createAdNative(this).loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {}
            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                adList.addAll(ads)
                // Only row 0 is redrawn, the row that takes the head ads.
                adapter!!.notifyItemChanged(0)
            }
        })
    }

    /** Sends the answer (choose 1|2) to the question answerId; the head then shows the result. */
    fun postQuestionChoose(answerId: Int, choose: Int) {
        NetHelper.instance.postQuestionChoose(answerId, choose, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // On success the server message is shown and the head is reloaded, so it can
                // reflect the answer.
                showToastShort(responseInfo.message)
                getHead()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }

    /** The result of an answered question: each option's share, the right answer and the analysis. */
    fun setResult(model: HealthQuestionModel) {
        DailyQuestionActivity.showResult(this, model)
    }
}
