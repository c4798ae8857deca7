package com.melbevio.fawn_health.activity

import android.os.Bundle
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.fragment.DiseaseQAFragment
import com.melbevio.fawn_health.fragment.DiseaseVideoFragment

/**
 * 疾病 ("diseaseId", "name"; "page" 1 opens the Q&A tab): the disease's department, description and
 * symptoms, then its videos and its Q&A.
 */
class DiseaseDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_detail)
        setTitleText(intent.getStringExtra("name") ?: "疾病")
        setLeft1Visibility(true)
        showDetailTabs(DiseaseVideoFragment(), DiseaseQAFragment())
        NetHelper.instance.getDiseaseDetail(intent.getIntExtra("diseaseId", 0), showDetailInfo {
            it.optString("departmentName") + "\n症状：" + it.optString("symptom")
        })
    }
}
