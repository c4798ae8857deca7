package com.melbevio.fawn_health.fragment

import android.view.View
import com.melbevio.fawn_health.activity.ArchiveCreateActivity

/**
 * "下一步" of the disease-history step: goes on to the family step.
 */
class DiseaseInfoNextClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ArchiveCreateActivity.instance!!.setSelect(2)
    }
}
