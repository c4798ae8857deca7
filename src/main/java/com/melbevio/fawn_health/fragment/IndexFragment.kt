/*
 * Runs a feed screen that keeps three post lists, one for each of categories 1, 2 and 3, each with
 * its own page counter, and shows them through a single IndexAdapter in a RecyclerView. initData
 * builds the adapter over those lists, sets up pull-to-refresh and load-more, then requests page 1
 * of every category. getTrendList parses each response into TrendModel objects, merges them into
 * the matching list and asks the adapter to redraw. categoryId is set by the adapter's check
 * listener and decides which list and counter a load-more uses, and whether tapping an item opens
 * the detail screen. setListener drives a publish panel, whose state also switches refresh and the
 * host activity's bottom bar, and a search entry.
 */
package com.melbevio.fawn_health.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseData
import com.base.fragment.BaseFragment
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.MainActivity
import com.melbevio.fawn_health.activity.PublishImageActivity
import com.melbevio.fawn_health.activity.PublishVideoActivity
import com.melbevio.fawn_health.activity.SearchActivity
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.adapter.IndexAdapter
import com.melbevio.fawn_health.model.Msg
import com.melbevio.fawn_health.model.TopicModel
import com.melbevio.fawn_health.model.TrendModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_index.*
import org.xutils.common.util.LogUtil

class IndexFragment : BaseFragment(), BaseData {

    companion object {
        /**
         * One shared fragment, created when the companion is first used; every reader of instance
         * gets the same object.
         */
        val instance = IndexFragment()
    }

    var msg: Msg? = null
    var adapter: IndexAdapter? = null
    /**
     * Values 1, 2 and 3 select list, listRecommend and listChannel together with their page
     * counters; it starts on 1.
     */
    var categoryId = 1
    var list: MutableList<TrendModel>? = ArrayList()
    var listRecommend: MutableList<TrendModel>? = ArrayList()
    var listChannel: MutableList<TrendModel>? = ArrayList()
    var topicList: MutableList<TopicModel>? = ArrayList()
    /**
     * Each counter holds the last page requested for its category; load-more increments it before
     * asking for that page.
     */
    var currentPage = 1
    var currentRecPage = 1
    var currentChannelPage = 1


    override fun initView(): View {
        return View.inflate(activity!!, R.layout.fragment_index, null)
    }

    override fun initData() {
        createTitleView()

        //话题测试数据
        topicList!!.add(TopicModel())
        topicList!!.add(TopicModel())
        topicList!!.add(TopicModel())
        topicList!!.add(TopicModel())
        topicList!!.add(TopicModel())

        // These are the same list objects that getTrendList later clears and fills before calling
        // notifyListAll.
        adapter = IndexAdapter(activity!!, topicList!!, list!!, listRecommend!!, listChannel!!)
        val linearLayoutManager = LinearLayoutManager(activity)
        adapter!!.setCheckListener { check -> categoryId = check }
        // Only category 1 opens a detail screen, taking threads_id from list at the tapped
        // position; taps in the other categories only log.
        adapter!!.setOnItemListener { position ->
            LogUtil.e("点击了$position")
            if (categoryId == 1) {
                val threadsId = list!![position].threadsId
                LogUtil.e("threads_id=$threadsId")
                activity!!.startActivity(Intent(activity!!, TrendDetail2Activity::class.java).putExtra("threads_id", threadsId))
            }
        }
        rv_trend.layoutManager = linearLayoutManager
        rv_trend.adapter = adapter
        refreshLayout.setRefreshHeader(ClassicsHeader(activity))
        refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        // Pull-to-refresh only ends the header animation after 1000 ms and requests no data.
        refreshLayout.setOnRefreshListener { it.finishRefresh(1000) }
        refreshLayout.setOnLoadMoreListener {

            when (categoryId) {
                1 -> {
                    currentPage++
                    getTrendList(categoryId, currentPage)
                }
                2 -> {
                    currentRecPage++
                    getTrendList(categoryId, currentRecPage)
                }
                3 -> {
                    currentChannelPage++
                    getTrendList(categoryId, currentChannelPage)
                }
            }
            // The footer is closed after 1000 ms whatever the request returns, because the request
            // is asynchronous and nothing here waits for it.
            it.finishLoadMore(1000)
        }
        getTrendList(1, 1)
        getTrendList(2, 1)
        getTrendList(3, 1)
        rv_trend.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val visibleItemCount = linearLayoutManager.childCount
                val totalItemCount = linearLayoutManager.itemCount
                val firstItem = linearLayoutManager.findFirstVisibleItemPosition()
                LogUtil.e("当前屏幕 可见的 Item 个数:" + visibleItemCount + ",Item总共的个:" + totalItemCount + ",当前屏幕 首个 可见的 Item 的position" + firstItem)
                // Example: when the first visible position becomes 2 while scrolling down (dy >
                // 0), the title bar appears; it hides again when position 1 comes back into view
                // while scrolling up.
                if (firstItem == 2 && dy > 0) {
                    layout_title.visibility = View.VISIBLE
                }
                if (firstItem == 1 && dy < 0) {
                    layout_title.visibility = View.GONE
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })

    }

    fun setMsgView(msg: Msg) {
        this.msg = msg
    }


    private fun createTitleView() {

    }


    override fun setListener() {
        layout_publish.setOnClickListener { changePublishState(false) }
        iv_publish_return.setOnClickListener { changePublishState(true) }
        layout_publish_image.setOnClickListener {
            activity!!.startActivity(Intent(activity!!, PublishImageActivity::class.java))
            changePublishState(true)
        }
        layout_publish_video.setOnClickListener {
            activity!!.startActivity(Intent(activity!!, PublishVideoActivity::class.java))
            changePublishState(true)
        }
        layout_index_search.setOnClickListener { activity!!.startActivity(Intent(activity!!, SearchActivity::class.java)) }
    }

    /**
     * 更改发帖状态
     *
     * @param close
     */
    private fun changePublishState(close: Boolean) {
        // Pull-to-refresh is turned off while the panel is open, and both the panel and the bottom
        // bar are restored together when it closes.
        if (close) {
            layout_publish_type.visibility = View.GONE
            refreshLayout.isEnabled = true
            // Needs MainActivity.instance to be set, or the !! throws.
            MainActivity.instance!!.setBottomViewVisibility(View.VISIBLE)
        } else {
            layout_publish_type.visibility = View.VISIBLE
            refreshLayout.isEnabled = false
            MainActivity.instance!!.setBottomViewVisibility(View.GONE)
        }
    }

    /**
     * 获取帖子列表
     */
    private fun getTrendList(category_id: Int, currentPage: Int) {
        // Related data requested alongside each post, as a |-separated list.
        val include = "user_groups|firstPost|firstPost_images|category|threadVideo"
        val sort = 0
        NetHelper.instance.getTrendList(category_id, currentPage, sort, include, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val jsonArray = responseInfo.getDataArr()
                val listType = object : TypeToken<MutableList<TrendModel>>() {}.type
                // Gson reads the data array into a typed list through the TypeToken, so an empty
                // array gives an empty list and nothing is added.
                val trendList: MutableList<TrendModel> = Gson().fromJson(jsonArray.toString(), listType)
                if (trendList.isNotEmpty()) {
                    LogUtil.e("trendList==" + trendList[0].toString())
                }
                when (category_id) {
                    1 -> {
                        // Page 1 replaces the list and later pages append. For category 1 the
                        // check reads the requested page, which is the parameter here.
                        if (currentPage == 1) {
                            list!!.clear()
                        }
                        LogUtil.e("size==" + trendList.size)
                        if (trendList.size == 0) {

                        }
                        list!!.addAll(trendList)
                    }
                    2 -> {
                        // For categories 2 and 3 the check reads the field counter as it stands
                        // when the response arrives, not the page that was requested.
                        if (currentRecPage == 1) {
                            listRecommend!!.clear()
                        }
                        LogUtil.e("size==" + trendList.size)
                        if (trendList.size == 0) {

                        }
                        listRecommend!!.addAll(trendList)
                    }
                    3 -> {
                        if (currentChannelPage == 1) {
                            listChannel!!.clear()
                        }
                        LogUtil.e("size==" + trendList.size)
                        if (trendList.size == 0) {
                        }
                        listChannel!!.addAll(trendList)
                    }
                }
                // One redraw covers all three lists, whichever category changed.
                adapter!!.notifyListAll()

            }

            // A failed later page steps its tab's counter back, so the next load-more asks for it
            // again.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Tested against the requested page, so a failed first page leaves the counter at
                // 1. Example: page 3 of category 2 fails, so currentRecPage drops from 3 to 2.
                if (currentPage > 1) {
                    when (category_id) {
                        1 -> this@IndexFragment.currentPage--
                        2 -> currentRecPage--
                        3 -> currentChannelPage--
                    }
                }
            }

            // Handled the same way as onError.
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                onError(requestInfo, responseInfo)
        }
        })
    }


}
