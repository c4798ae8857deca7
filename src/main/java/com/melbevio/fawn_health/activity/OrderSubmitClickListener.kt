/*
 * Handles the order-submit tap. A zero order price opens a two-button confirmation, and addOrder
 * runs only from its right button. Any other price calls addOrder straight away. is_need_pay is
 * set before either path: false for the free case and true for the paid one.
 */
package com.melbevio.fawn_health.activity

import android.view.View
import com.base.interfaces.OnDialogButtonClickListener
import com.demo.nestedscroll_demo.util.LogUtils

internal class OrderSubmitClickListener(private val activity: AddOrderActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        LogUtils.debug("order.price==" + activity.orderModel!!.getOrderPrice())
        activity.is_need_pay = false
        // Zero is matched by exact string, so only "0.00" or "0" count as free. The dialog message
        // depends on whether the order type is 7.
        if (activity.orderModel!!.getOrderPrice() == "0.00" || activity.orderModel!!.getOrderPrice() == "0") {
            val message: String = if (activity.orderModel!!.getType() == 7) {
                "是否使用活动币兑换该课程"
            } else {
                "是否使用健康币兑换该课程"
            }
            activity.showDialogTwoButton(
                activity.activity!!,
                message,
                "暂不使用",
                "立即兑换",
                false,
                false,
                object : OnDialogButtonClickListener {
                    override fun OnLeftButtonClick(v: View) {}
                    override fun OnRightButtonClick(v: View) {
                        activity.addOrder()
                    }

                    override fun OnCenterButtonClick(v: View) {}
                })
        } else {
            activity.is_need_pay = true
            activity.addOrder()
        }
    }
}
