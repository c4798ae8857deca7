/*
 * Shows a paged feed of circle posts and a set of recommended topics through one RecyclerView
 * adapter that reads two shared mutable lists. initData builds the adapter over those lists and
 * starts both requests. setListener wires pull-to-refresh, which resets to page one and refetches
 * everything, and load-more, which advances the page before fetching. Network callbacks fill the
 * lists in place and notify the adapter. A position reported by the adapter's item listener is
 * kept until the next resume, when that one post's article is fetched again and swapped in.
 */
package com.melbevio.fawn_health.fragment

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.base.utils.DBHelper
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.IndexCircleHeaderAdapter
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.model.CircleModel
import com.melbevio.fawn_health.model.TopicModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_index_circle.*
import org.xutils.common.util.LogUtil

class IndexCircleFragment : BaseFragment() {
    /**
     * The adapter holds these same list instances, so they are only cleared and refilled in place;
     * assigning new lists would leave the adapter showing stale data.
     */
    var list: MutableList<CircleModel>? =ArrayList()
    var topicList: MutableList<TopicModel>? =ArrayList()
    /**
     * Page numbers start at 1, and the request callbacks read this field when they run, so a
     * page-one response is recognised by the value at that moment.
     */
    var currentPage=1

    override fun initView(): View {
        return View.inflate(activity, R.layout.fragment_index_circle, null)
    }

    var adapter:IndexCircleHeaderAdapter?=null
    override fun initData() {
        adapter=IndexCircleHeaderAdapter(activity!!, list!!, topicList!!)
        rv_circle.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        rv_circle.adapter=adapter
        // The stored index is used by updateOne on the next resume.
        adapter!!.setOnItemListener {
            needUpdatePosition=it
        }
        getRecommendTopic()
        getIndexCircle()

    }

    override fun setListener() {
        refreshLayout_circle.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout_circle.setRefreshFooter(ClassicsFooter(activity))
        refreshLayout_circle.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                list!!.clear()
                currentPage=1
                getIndexCircle()
                topicList!!.clear()
                // The one adapter shows both lists, and the requests answer later, so one notice
                // covers both clears.
                adapter!!.notifyDataSetChanged()
                getRecommendTopic()
                // The refresh animation is closed after a fixed 200 ms delay, whether or not the
                // two requests have answered.
                refreshLayout.finishRefresh(200)
            }
        })
        refreshLayout_circle.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, and the callbacks read currentPage when
                // they run, not when the request was sent; a failed page is stepped back.
                currentPage++
                getIndexCircle()
                refreshLayout.finishLoadMore(1000)
            }
        })
    }

    /**
     * Existing items stay visible until the page-one response arrives, because the success
     * callback clears the list only then.
     */
    fun clearView(){
        currentPage=1
        getIndexCircle()
    }

    /**
     * A value of -1 means no post is waiting to be reloaded.
     */
    var needUpdatePosition=-1
    override fun onResume() {
        updateOne()
        super.onResume()

    }
    /**
     * needUpdatePosition is reset only on success, so after a failed request the same post is
     * fetched again on the next resume.
     */
    fun updateOne(){
        if (needUpdatePosition!=-1){
            NetHelper.instance.getArticleDetail(list!![needUpdatePosition].threadId.toString(),object : NetRequestCallBack {
                override fun onSuccess(request: NetRequestInfo, response: NetResponseInfo) {
                    val  article=Gson().fromJson(response.dataObj.toString(),ArticleModel::class.java)
                    LogUtil.e("trendModel=="+article)
                    list!![needUpdatePosition].article=article
                    adapter!!.notifyDataSetChanged()
                    needUpdatePosition=-1
                }
                override fun onFailure(request: NetRequestInfo, response: NetResponseInfo) {
                }
                override fun onError(request: NetRequestInfo, response: NetResponseInfo) {
                }
            })
        }
    }
    private fun getIndexCircle() {
        NetHelper.instance.getIndexCircleList(currentPage, callBack = object : NetRequestCallBack{
            override fun onSuccess(request: NetRequestInfo, response: NetResponseInfo) {
                // A response that arrives after the fragment's view is gone is dropped, since the
                // code below touches views.
                if (view == null) return
                val dataArr = response.dataArr
                val type = object : TypeToken<List<CircleModel>>() {}.type
                val tempList = Gson().fromJson<MutableList<CircleModel>>(dataArr.toString(), type)

                // Page one replaces the list instead of appending, so a refresh or clearView never
                // duplicates posts.
                if (currentPage==1){
                    list!!.clear()
                    adapter!!.notifyDataSetChanged()
                }

                // Any page with fewer than five items is taken as the last one; for example, a
                // page of three items stops the footer from offering more.
                if (tempList.size<5){
                    refreshLayout_circle.finishLoadMoreWithNoMoreData()
                }

                // An empty page leaves both the list and the empty-state layout as they were.
                if (tempList.isNotEmpty()){
                    list!!.addAll(tempList)
                    adapter!!.notifyDataSetChanged()
                    if (currentPage==1){
                        rv_circle.smoothScrollToPosition(0)
                    }
                    layout_loading_not_data.visibility= View.GONE
                }
            }

            // Only the page counter is stepped back here; the user sees no message.
            override fun onError(request: NetRequestInfo, response: NetResponseInfo) {
                if (currentPage > 1) currentPage--
            }

            override fun onFailure(request: NetRequestInfo, response: NetResponseInfo) {
                if (view == null) return
                baseActivity!!.showToastShort("请检查网络")
                // The empty-state layout appears only when page one fails and nothing is loaded
                // yet; a failed later page hides it.
                if (currentPage==1){
                    if (list!!.size==0){
                        layout_loading_not_data.visibility= View.VISIBLE
                    }
                }else{
                    layout_loading_not_data.visibility= View.GONE
                }
                // For example, load-more raises the page from 2 to 3 and the request fails; the
                // page returns to 2, so the next load-more asks for page 3 again.
                if (currentPage > 1) currentPage--
            }
        })
    }

    fun getRecommendTopic() {
        NetHelper.instance.getTopicListByType(1,3,10,object : NetRequestCallBack{
            override fun onSuccess(request: NetRequestInfo, response: NetResponseInfo) {
                val dataArr = response.dataArr
                val type = object : TypeToken<List<TopicModel>>() {}.type
                val topics = Gson().fromJson<MutableList<TopicModel>>(dataArr.toString(), type)
                // Topics are replaced wholesale on each success, and the same list is also saved
                // through DBHelper.
                topicList!!.clear()
                topicList!!.addAll(topics)
                adapter!!.notifyDataSetChanged()
                //保存topic列表到本地
                DBHelper.setTopicList(topics)
            }

            override fun onError(request: NetRequestInfo, response: NetResponseInfo) {
            }

            override fun onFailure(request: NetRequestInfo, response: NetResponseInfo) {
            }
        })
    }

    companion object {
        /**
         * A single fragment object is shared, so its lists, page counter and pending position
         * carry over wherever this instance is reused.
         */
        val instance = IndexCircleFragment()
    }

}
