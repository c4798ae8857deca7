package com.melbevio.fawn_health.activity

import android.os.Bundle
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.R

/**
 * 规则: the step ranking's reward rules (activity_step_ruler shows them)
 */
class StepRulerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_ruler)
        setTitleText("规则")
        setLeft1Visibility(true)
    }
}
