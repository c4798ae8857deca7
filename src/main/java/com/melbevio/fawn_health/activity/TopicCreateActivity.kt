/*
 * Takes a topic name and an optional description and sends them with addTopic. On success the new
 * TopicModel goes back to the caller as the result, so a caller must start this screen for a
 * result to receive it.
 */
package com.melbevio.fawn_health.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.TopicModel
import kotlinx.android.synthetic.main.activity_topic_create.*

/**
 * 创建话题: a name and a description (addTopic); the new topic goes back under "topic".
 */
class TopicCreateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_create)
        setTitleText("创建话题")
        setLeft1Visibility(true)
        setRight1Visibility(true)
        right1!!.text = "创建"
        right1!!.setOnClickListener { addTopic() }
    }

    private fun addTopic() {
        // A name of only spaces counts as empty; the description may be empty.
        val content = edt_topic_name.text.toString().trim()
        if (content.isEmpty()) {
            showToastShort("请输入话题名称")
            return
        }
        // Disabled while the request runs, so a second tap cannot create the topic twice. Error
        // and failure turn it back on; success closes the screen instead.
        right1!!.isEnabled = false
        NetHelper.instance.addTopic(content, edt_topic_des.text.toString().trim(), object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val topic = Gson().fromJson(responseInfo.dataObj.toString(), TopicModel::class.java)
                showToastShort("创建成功")
                // RESULT_OK carries the topic under "topic"; backing out gives the caller no such
                // extra.
                setResult(Activity.RESULT_OK, Intent().putExtra("topic", topic))
                finish()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                right1!!.isEnabled = true
                showToastShort(responseInfo.message ?: "创建失败")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                right1!!.isEnabled = true
                showToastShort("请检查网络")
            }
        })
    }
}
