/*
 * Handles the membership dialog that CourseDetailVideoSelectListener shows non-members for paid
 * videos. The right button opens OpenVipActivity from the course detail screen, and the other two
 * buttons do nothing.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.base.interfaces.OnDialogButtonClickListener

internal class CourseDetailVipListener(private val selectListener: CourseDetailVideoSelectListener): OnDialogButtonClickListener {
    override fun OnLeftButtonClick(v: View) {

    }

    override fun OnCenterButtonClick(v: View) {
    }

    override fun OnRightButtonClick(v: View) {
        selectListener.activity.startActivity(
            Intent(selectListener.activity.activity, OpenVipActivity::class.java)
        )
    }
}
