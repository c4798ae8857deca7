package com.melbevio.fawn_health.adapter

import android.view.View
import com.base.interfaces.OnDialogButtonClickListener

/**
 * "是" cancels the unpaid order: it is taken off the server like a deleted one.
 */
class CancelOrderDialogListener(private val parent: CancelOrderClickListener) : OnDialogButtonClickListener {
    override fun OnLeftButtonClick(v: View) {}
    override fun OnCenterButtonClick(v: View) {}

    override fun OnRightButtonClick(v: View) {
        parent.adapter.mOnDelListener(parent.position)
    }
}
