/*
 * Once the user confirms, passes the item's index to the adapter's delete callback. The other
 * buttons do nothing.
 */
package com.melbevio.fawn_health.adapter

import android.view.View
import com.base.interfaces.OnDialogButtonClickListener

class DeleteDialogListener(private val parent: DeleteClickListener): OnDialogButtonClickListener {
    override fun OnCenterButtonClick(v: View) {
    }

    override fun OnLeftButtonClick(v: View) {
    }

    override fun OnRightButtonClick(v: View) {
        // The index is shifted down by one, so position 3 reaches the callback as 2.
        parent.adapter.mOnDelListener.invoke(parent.position - 1)
    }
}
