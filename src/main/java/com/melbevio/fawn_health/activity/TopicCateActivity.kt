/*
 * Shows topic categories as a vertical tab list beside a ViewPager2 of pages, with both views
 * backed by one shared mutable list. On create, the views and adapters are built first, then the
 * list is fetched over the network. On success, the JSON array is parsed with Gson into that same
 * list, both adapters are refreshed, and tabs and pager are linked. Each item's select flag marks
 * the current tab and is kept in step whichever way the page changes.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.demo.nestedscroll_demo.util.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.TopicCateAdapter
import com.melbevio.fawn_health.adapter.TopicCateTabAdapter
import com.melbevio.fawn_health.model.TopicCateModel

class TopicCateActivity : BaseActivity() {
    var adapter: TopicCateAdapter? = null
    var adapterTab: TopicCateTabAdapter? = null
    /**
     * Both adapters get this same list instance, so later clear and addAll calls reach them
     * without creating new adapters.
     */
    var topicCateList: MutableList<TopicCateModel>? = mutableListOf()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_topic_cate)
        setTitleText("全部话题")
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        adapter = TopicCateAdapter(activity, this.topicCateList!!, findViewById(R.id.vp2_topicList))

        adapterTab = TopicCateTabAdapter(activity, this.topicCateList!!)

        val vp2TopicList: ViewPager2 = findViewById(R.id.vp2_topicList)
        vp2TopicList.adapter = adapter
        val rvTab: RecyclerView = findViewById(R.id.rv_tab)
        // LinearLayoutManager defaults to vertical, so the tabs stack top to bottom.
        rvTab.layoutManager = LinearLayoutManager(activity)
        rvTab.adapter = adapterTab
    }

    private fun initData() {
        getTopicCategoryList()
    }

    private fun getTopicCategoryList() {
        NetHelper.instance.getTopicCategoryList(object : NetRequestCallBack {
            override fun onSuccess(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                val array = responseInfo.dataArr
                // The TypeToken keeps the generic List<TopicCateModel> type at runtime so Gson can
                // build typed elements.
                val type = object : TypeToken<List<TopicCateModel>>() {}.type
                val cateList: List<TopicCateModel> = Gson().fromJson(array.toString(), type)

                // Clearing first makes the list match the response exactly, with no leftover or
                // repeated entries.
                topicCateList!!.clear()
                topicCateList!!.addAll(cateList)
                adapter!!.notifyDataSetChanged()
                adapterTab!!.notifyDataSetChanged()

                // Linking waits until the data has arrived, so tab positions match pager pages.
                setupWithViewPager(findViewById(R.id.vp2_topicList))
            }

            // Errors and failures change nothing, so the list keeps its earlier contents, which
            // are empty on first load.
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

    private fun setListener() {

    }

    fun setupWithViewPager(viewPager: ViewPager2?) {

        // Tapping a tab jumps the pager there and sets only that item's flag; for example, tapping
        // position 2 of 4 sets item 2 true and items 0, 1 and 3 false.
        adapterTab!!.setOnItemListener { position ->
            viewPager!!.setCurrentItem(position)

            LogUtils.debug("position==" + position.toString())
            for (i in 0 until topicCateList!!.size) {
                if (i == position) {
                    topicCateList!![i].setSelect(true)
                } else {
                    topicCateList!![i].setSelect(false)
                }
            }
            adapterTab!!.notifyDataSetChanged()
        }

        viewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // Swiping takes the same selection path as tapping, and running both gives the same
            // flags.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtils.debug("position==" + position.toString())
                for (i in 0 until topicCateList!!.size) {
                    if (i == position) {
                        topicCateList!![i].setSelect(true)
                    } else {
                        topicCateList!![i].setSelect(false)
                    }
                }
                // The whole tab list is rebound because any row's flag may have changed.
                adapterTab!!.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }
        })


    }

}
