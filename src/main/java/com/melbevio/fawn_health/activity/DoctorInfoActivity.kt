package com.melbevio.fawn_health.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.TrendAdapter
import com.melbevio.fawn_health.fragment.DoctorQAFragment
import com.melbevio.fawn_health.fragment.DoctorVideoFragment

/**
 * 医生 ("uid"; "page" 1 opens the Q&A tab): the doctor's avatar, title, hospital and introduction,
 * then the doctor's videos and answered questions.
 */
class DoctorInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_detail)
        setTitleText("医生")
        setLeft1Visibility(true)
        showDetailTabs(DoctorVideoFragment(), DoctorQAFragment())
        NetHelper.instance.getMfkDoctorDetail(intent.getIntExtra("uid", 0), showDetailInfo("doctorName") {
            val head = findViewById<ImageView>(R.id.iv_head)
            head.visibility = View.VISIBLE
            TrendAdapter.load(activity, it.optString("doctorAvatar"), head)
            it.optString("position") + "  " + it.optString("departmentName") + "\n" + it.optString("hospital")
        })
    }
}
