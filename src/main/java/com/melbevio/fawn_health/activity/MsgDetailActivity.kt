/*
 * Displays a single notification message passed in through the intent. The activity does no
 * loading of its own, and its setListener and initData bodies are empty.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import android.widget.TextView
import com.base.activity.BaseActivity
import com.base.utils.TimeUtils
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.Msg

/**消息详情
 */
class MsgDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_detail)
        titleText = "通知"
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        // The "msg" parcelable must be present. Its properties are read directly, and publishTime
        // is force-unwrapped, so a missing message or time would throw here.
        val msg = intent.getParcelableExtra<Msg>("msg")
        findViewById<TextView>(R.id.tv_content).text=msg.content
        findViewById<TextView>(R.id.tv_title).text=msg.title
        findViewById<TextView>(R.id.tv_name).text=msg.createName
        // The raw publish time is handed to TimeUtils.times, and its string result is shown as the
        // date.
        findViewById<TextView>(R.id.tv_time).text=TimeUtils.times(msg.publishTime!!)
        findViewById<TextView>(R.id.tv_remark).text=msg.remarks
    }

    private fun setListener() {
    }

    private fun initData() {

    }
}
