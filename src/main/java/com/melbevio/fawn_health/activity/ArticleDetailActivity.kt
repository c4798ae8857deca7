package com.melbevio.fawn_health.activity

import android.os.Bundle
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.R

/**
 * 资讯详情
 */
class ArticleDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_placeholder)
        setTitleText("资讯详情")
        setLeft1Visibility(true)
    }
}
