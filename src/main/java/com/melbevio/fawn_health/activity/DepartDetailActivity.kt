package com.melbevio.fawn_health.activity

import android.os.Bundle
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.R

/**
 * 科室
 */
class DepartDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_placeholder)
        setTitleText("科室")
        setLeft1Visibility(true)
    }
}
