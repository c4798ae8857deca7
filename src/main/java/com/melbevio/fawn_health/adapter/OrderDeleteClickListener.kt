/*
 * Handles a click on an order's delete button by showing a two-button confirmation dialog. Only
 * the right-hand "是" button acts: it passes the stored position to the adapter's mOnDelListener.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.view.View
import com.base.activity.BaseActivity
import com.base.interfaces.OnDialogButtonClickListener

/**
 *@description 删除订单按钮点击监听器
 */
class OrderDeleteClickListener(
    private val adapter: OrderListAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // With any context other than BaseActivity the click does nothing, and mOnDelListener is
        // never called.
        if (adapter.context is BaseActivity) {
            adapter.context.showDialogTwoButton(
                adapter.context as Activity,
                "是否删除订单", "否", "是",
                false, true, object : OnDialogButtonClickListener {
                    // The left "否" button declines, so the order is left as it is.
                    override fun OnLeftButtonClick(v: View) {

                    }

                    override fun OnCenterButtonClick(v: View) {

                    }

                    override fun OnRightButtonClick(v: View) {
                        // This is the index captured when the listener was built, not one looked
                        // up at click time.
                        adapter.mOnDelListener.invoke(position)
                    }
                })
        }
    }
}
