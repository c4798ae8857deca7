/*
 * Reads the screen through callback.trendActivity and sends doSubscribe for the trend's first
 * topic. The topic's isTopic and the box's label change only on success.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.widget.CompoundButton
import com.base.BaseInfo
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo

/**
 * A tap on the topic's box subscribes to the trend's topic (1) or drops it (2). Logged out, the box
 * goes back and login opens; a refused request puts the box back too.
 */
class TopicSubscribeListener(private val callback: TrendDetailCallback) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only a user's tap gets through. The resets below also set isChecked, and without this
        // check each would send another request.
        if (!buttonView.isPressed) return
        val activity = callback.trendActivity
        if (!BaseInfo.isLogin) {
            buttonView.isChecked = !isChecked
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return
        }
        // The trend must be loaded and hold at least one topic.
        val topic = activity.trendModel!!.topic!![0]
        NetHelper.instance.doSubscribe(topic.topicId.toString(), if (isChecked) 1 else 2, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The model follows the box only after the server agrees.
                topic.isTopic = isChecked
                buttonView.text = if (isChecked) "已订阅" else "+ 订阅"
                activity.showToastShort(if (isChecked) "订阅成功" else "已取消")
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                buttonView.isChecked = !isChecked
                activity.showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                buttonView.isChecked = !isChecked
                activity.showToastShort("请检查网络")
            }
        })
    }
}
