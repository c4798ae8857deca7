/*
 * Handles a click on an order's cancel button by asking for confirmation in a two-button dialog
 * with left "否" and right "是". The answer goes to a CancelOrderDialogListener built with this
 * listener.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.view.View
import com.base.activity.BaseActivity

/**
 *@description 取消订单按钮点击监听器
 */
class CancelOrderClickListener(val adapter: OrderListAdapter, val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The dialog needs a BaseActivity, so with any other context the click does nothing.
        if (adapter.context is BaseActivity) {
            adapter.context.showDialogTwoButton(
                adapter.context as Activity,
                "是否取消订单",
                "否",
                "是",
                false,
                true,
                CancelOrderDialogListener(this)
            )
        }
    }
}
