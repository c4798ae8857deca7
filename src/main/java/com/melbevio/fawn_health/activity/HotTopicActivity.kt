/*
 * Loads the recent hot topics once with getRecentHotList into topicList, which RecentTopicAdapter
 * shares. Refresh and load-more are switched off, so there is no paging. A tap copies the topic's
 * id, content and cover into a new TopicModel, returns it as the result and closes the screen.
 */
package com.melbevio.fawn_health.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.RecentTopicAdapter
import com.melbevio.fawn_health.model.RecentHotTopicModel
import com.melbevio.fawn_health.model.TopicModel
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * 选择话题: the recent hot topics; a tap hands the topic back under "topic".
 */
class HotTopicActivity : BaseActivity() {

    // Filled once by the request in onCreate and read by the adapter and the tap handler.
    private val topicList: MutableList<RecentHotTopicModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_list)
        setTitleText("选择话题")
        setLeft1Visibility(true)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        val adapter = RecentTopicAdapter(this, topicList)
        adapter.setOnItemListener { position ->
            // A plain TopicModel: RecentHotTopicModel parcels no fields.
            val topic = TopicModel()
            topic.topicId = topicList[position].topicId
            topic.topicContent = topicList[position].topicContent
            topic.coverUrl = topicList[position].coverUrl
            setResult(Activity.RESULT_OK, Intent().putExtra("topic", topic))
            finish()
        }
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        NetHelper.instance.getRecentHotList(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Appends to the list; with only one request, the list starts empty.
                topicList.addAll(Gson().fromJson<List<RecentHotTopicModel>>(responseInfo.dataArr.toString(), object : TypeToken<List<RecentHotTopicModel>>() {}.type))
                // The empty view shows when the answer holds no topics.
                layout_loading_not_data.visibility = if (topicList.isEmpty()) View.VISIBLE else View.GONE
                adapter.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Falls back to 加载失败 when the server gives no message.
                showToastShort(responseInfo.message ?: "加载失败")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // A failure leaves the list and the empty view untouched.
                showToastShort("请检查网络")
            }
        })
    }
}
