package com.melbevio.fawn_health.activity

import android.os.Bundle
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.R

/**
 * 创建话题
 */
class TopicCreateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_placeholder)
        setTitleText("创建话题")
        setLeft1Visibility(true)
    }
}
