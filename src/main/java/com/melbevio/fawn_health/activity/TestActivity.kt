package com.melbevio.fawn_health.activity

import android.os.Bundle
import android.widget.TextView
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.R

/**
 * 通知: opened by MyReceiver when a push notification is tapped; shows the push bundle it is
 * handed, one "key: value" line each.
 */
class TestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        setTitleText("通知")
        setLeft1Visibility(true)
        val extras = intent.extras
        findViewById<TextView>(R.id.tv_content).text = extras?.keySet()?.sorted()?.joinToString("\n") { "$it: ${extras.get(it)}" } ?: ""
    }
}
