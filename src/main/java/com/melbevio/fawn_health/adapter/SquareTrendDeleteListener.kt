/*
 * Handles the delete dialog's right button by passing the owning click listener's position to the
 * adapter's mOnDelListener; the other buttons do nothing.
 */
package com.melbevio.fawn_health.adapter

import android.view.View
import com.base.interfaces.OnDialogButtonClickListener

class SquareTrendDeleteListener(val owner: SquareTrendClickListener) : OnDialogButtonClickListener {
    override fun OnRightButtonClick(v: View) {
        owner.adapter.mOnDelListener.invoke(owner.position)
    }

    override fun OnCenterButtonClick(v: View) {
    }

    override fun OnLeftButtonClick(v: View) {
    }
}
