/*
 * Each coupon shows as a radio-button tag. Tapping one recalculates the pay amount by reading and
 * writing AddOrderActivity's fields: list, couponPosition, isUseCoupon, isUseCoin, coinNum,
 * max_use_coin and orderModel. An accepted tap first moves the checked flag and calls
 * notifyDataChanged so every tag rebinds. It then rewrites the activity's TextViews and stores the
 * new order price through setOrderPrice. A rejected coupon changes none of this state.
 */
package com.melbevio.fawn_health.activity

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.demo.nestedscroll_demo.util.LogUtils
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.CouponModel
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import java.math.BigDecimal

/**
 * Binds coupon tags in a FlowLayout. The last entry of activity.list is the "no coupon" option. A
 * click updates the selection, the coupon, coin and pay-amount views on the activity, and the
 * order price, then dismisses the dialog.
 */
class CouponAdapter(
    private val activity: AddOrderActivity,
    private val dialog: Dialog,
    list: List<CouponModel>
) : TagAdapter<CouponModel>(list) {
    override fun getView(
        parent: FlowLayout?,
        position: Int,
        t: CouponModel?
    ): View {
        // A fresh view is inflated on every bind with no parent. Each row reads its data from
        // activity.list at this position rather than from t, so activity.list decides what each
        // row shows.
        val view = LayoutInflater.from(activity.activity!!) .inflate(R.layout.item_use_coupon, null)
        val tvContent: TextView = view .findViewById(R.id.tv_content)
        val layoutContent: View = view .findViewById(R.id.layout_content)
        val button: RadioButton = view .findViewById(R.id.rb_01)
        val coupon: CouponModel = activity.list!!.get(position)
        LogUtils.debug("temp==" + coupon)
        // Only the final index is treated as the no-coupon row, and every other row shows its
        // discount amount.
        if (position != activity.list!!.size - 1) {
            tvContent.text = "优惠¥" + coupon.usedAmount
        } else {
            tvContent.text = "不使用优惠券"
        }
        // The radio button mirrors the model's checked flag, which the click handler updates
        // before calling notifyDataChanged.
        button.isChecked = coupon.isChecked
        layoutContent .setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignore clicks on the coupon that is already selected
                if (activity.couponPosition == position) {
                    return
                }
                if (position != activity.list!!.size - 1) {
                    // The amounts are compared as BigDecimal. A coupon equal to the course price
                    // is still accepted; only a strictly larger one is rejected.
                    val compare: Int =
                        BigDecimal(activity.list!!.get(position).getUsedAmount())
                            .compareTo(
                                BigDecimal(
                                    activity.orderModel!!
                                        .getCoursePrice()
                                )
                            )
                    if (compare > 0) {
                        //当优惠券金额大于课程金额，暂定不可用
                        dialog.dismiss()
                        // A rejection closes the dialog without touching the selection, the labels
                        // or the order price.
                        return
                    }
                    // The old entry is unchecked before couponPosition moves, so only the new
                    // entry is left checked when notifyDataChanged rebinds the tags.
                    activity.list!!.get(activity.couponPosition).setChecked(false)
                    activity.couponPosition = position
                    activity.list!!.get(activity.couponPosition).setChecked(true)
                    notifyDataChanged()
                    activity.isUseCoupon = true
                    val tvCoupon: TextView = activity .findViewById(R.id.tv_coupon)
                    tvCoupon.text =
                        "-¥" + coupon.getUsedAmount()
                    if (activity.isUseCoin) {
                        // Starts from the maximum again; an earlier, larger coupon may have cut it.
                        activity.coinNum = activity.max_use_coin
                        // Coins convert at 100 per yuan with integer division, so 250 coins count
                        // as 2. For example, a price of 10.00, a coupon of 8 and a maximum of 500
                        // coins give 5 + 8 = 13, which is more than 10, so the coins are clamped.
                        if (BigDecimal((activity.coinNum / 100)).add(
                                BigDecimal(
                                    coupon.getUsedAmount()
                                )
                            ).compareTo(
                                BigDecimal(
                                    activity.orderModel!!.getCoursePrice()
                                )
                            ) > 0
                        ) {
                            // The coins are cut to whatever the coupon leaves of the price,
                            // truncated to whole yuan. A price of 10.50 with a coupon of 8 leaves
                            // 2.50, which becomes 200 coins.
                            activity.coinNum = BigDecimal(
                                activity.orderModel!!.getCoursePrice()
                            ).subtract(
                                BigDecimal(
                                    coupon.getUsedAmount()
                                )
                            ).toInt() * 100
                            val tvCoinReduce: TextView =
                                activity.findViewById(R.id.tv_coin_reduce)
                            // The coin value is an integer, so this label always shows whole yuan
                            // followed by .00.
                            tvCoinReduce.text =
                                "-¥ " + activity.coinNum / 100 + ".00"
                            // The pay amount is the price minus the coins minus the coupon. With
                            // 10.00, 200 coins and a coupon of 8 it is 0.00; with 10.50 it is
                            // 0.50.
                            activity.orderModel!!.setOrderPrice(
                                BigDecimal(activity.orderModel!!.getCoursePrice())
                                    .subtract(BigDecimal(activity.coinNum / 100))
                                    .subtract(BigDecimal(coupon.getUsedAmount())).toString()
                            )
                            activity.findViewById<TextView>(R.id.tv_pay_amount).text =
                                "¥" + activity.orderModel!!.getOrderPrice()
                        } else {
                            // Here coins plus coupon fit within the price, so the full maximum
                            // stays applied.
                            activity.findViewById<TextView>(R.id.tv_coin_reduce).text =
                                "-¥ " + activity.coinNum / 100 + ".00"
                            //本次应付费用=课程总费用-优惠券-积分
                            activity.orderModel!!.setOrderPrice(
                                BigDecimal(
                                    activity.orderModel!!.getCoursePrice()
                                ).subtract(
                                    BigDecimal(
                                        activity.coinNum / 100
                                    )
                                ).subtract(BigDecimal(coupon.getUsedAmount())).toString()
                            )
                            val tvPayAmount: TextView =
                                activity.findViewById(R.id.tv_pay_amount)
                            tvPayAmount.text =
                                "¥" + activity.orderModel!!.getOrderPrice()
                        }
                    } else {
                        //最后应付费用=课程总费用-优惠券
                        activity.orderModel!!.setOrderPrice(
                            java.lang.String.valueOf(
                                BigDecimal(
                                    activity.orderModel!!.getCoursePrice()
                                ).subtract(BigDecimal(coupon.getUsedAmount()))
                            )
                        )
                        val tvPayAmount: TextView =
                            activity.findViewById(R.id.tv_pay_amount)
                        tvPayAmount.text =
                            "¥" + activity.orderModel!!.getOrderPrice()
                    }
                } else {
                    // Choosing the no-coupon row swaps the checked flag the same way a coupon
                    // does, but it clears isUseCoupon and resets the coupon label.
                    activity.list!!.get(activity.couponPosition).setChecked(false)
                    activity.couponPosition = position
                    activity.list!!.get(activity.couponPosition).setChecked(true)
                    notifyDataChanged()
                    activity.isUseCoupon = false
                    val tvCoupon: TextView = activity .findViewById(R.id.tv_coupon)
                    tvCoupon.text = "暂未选择"
                    if (activity.isUseCoin) {
                        // Coins return to the maximum here; only the coupon branch caps them
                        // against the course price.
                        activity.coinNum = activity.max_use_coin
                        activity.findViewById<TextView>(R.id.tv_coin_reduce).text =
                            "-¥ " + activity.coinNum / 100 + ".00"
                        //最后应付费用=课程总费用-积分
                        activity.orderModel!!.setOrderPrice(
                            java.lang.String.valueOf(
                                BigDecimal(
                                    activity.orderModel!!.getCoursePrice()
                                ).subtract(BigDecimal((activity.coinNum / 100)))
                            )
                        )
                        val tvPayAmount: TextView =
                            activity.findViewById(R.id.tv_pay_amount)
                        tvPayAmount.text =
                            "¥" + activity.orderModel!!.getOrderPrice()
                    } else {
                        //最后应付费用=课程总费用
                        activity.orderModel!!.setOrderPrice(
                            BigDecimal(
                                activity.orderModel!!.getCoursePrice()
                            ).toString()
                        )
                        val tvPayAmount: TextView =
                            activity.findViewById(R.id.tv_pay_amount)
                        tvPayAmount.text =
                            "¥" + activity.orderModel!!.getOrderPrice()
                    }
                }
                // Every applied choice, whether a coupon or none, ends by closing the dialog.
                dialog.dismiss()
            }
        })
        return view
    }
}
