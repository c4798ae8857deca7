package com.melbevio.fawn_health.activity

import android.os.Bundle
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.R

/**
 * 每日一问
 */
class DailyQuestionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_placeholder)
        setTitleText("每日一问")
        setLeft1Visibility(true)
    }
}
