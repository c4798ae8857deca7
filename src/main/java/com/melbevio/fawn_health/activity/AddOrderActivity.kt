/*
 * Shows an order passed as "order" and works out its price before it is placed. For type 7 the pay
 * amount is 0 and coinPrice goes into coinCouponSum. For type 6, two requests load the course's
 * coupons and the user's coins, and checking the coin box recomputes orderPrice from coursePrice
 * less the coupon and coins. The submit listener ends in addOrder, which writes the chosen coin
 * and coupon into the order and sends it.
 */
package com.melbevio.fawn_health.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.CouponModel
import com.melbevio.fawn_health.model.OrderModel
import com.melbevio.fawn_health.utils.ActivityManagerUtil
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_add_order.*
import java.math.BigDecimal

/**
 * 确认订单: a course order (type 6) paid less a coupon and health coins (100 a yuan), a course
 * exchanged for its coinPrice in health coins (type 7), or a membership at its price (type 1).
 */
class AddOrderActivity : BaseActivity() {
    var orderModel: OrderModel? = null
    /** The course's usable coupons, then the "不使用优惠券" entry. */
    var list: MutableList<CouponModel>? = mutableListOf(CouponModel().apply { isChecked = true })
    /**
     * Index into list of the chosen entry. After the coupons load it points at the last entry, the
     * no-coupon one.
     */
    var couponPosition = 0
    var isUseCoupon = false
    var isUseCoin = false
    /**
     * Coins to spend, always whole hundreds, so coinNum / 100 is an exact yuan count.
     */
    var coinNum = 0
    var max_use_coin = 0
    var is_need_pay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_order)
        setTitleText("确认订单")
        setLeft1Visibility(true)
        ActivityManagerUtil.getInstance().pushActivity(this)
        val order = intent.getSerializableExtra("order") as OrderModel
        orderModel = order
        Glide.with(this).load(order.coverUrl).into(iv_cover)
        tv_course_name.text = order.courseName
        tv_doctor.text = "${order.doctorName} ${order.position} ${order.hospital}"
        if (order.type == 7) {
            tv_course_price.text = "${order.coinPrice}健康币"
            order.coinCouponSum = order.coinPrice
            order.orderPrice = "0"
            layout_coupon.visibility = View.GONE
            layout_coin.visibility = View.GONE
        } else {
            tv_course_price.text = "¥" + order.coursePrice
            order.orderPrice = order.coursePrice
            if (order.type == 6) {
                loadCoupons(order)
                loadCoins(order)
            } else {
                layout_coupon.visibility = View.GONE
                layout_coin.visibility = View.GONE
            }
        }
        // Set before the coupon and coin requests answer; useCoin updates it later.
        tv_pay_amount.text = "¥" + order.orderPrice
        layout_coupon.setOnClickListener { showCouponDialog() }
        cb_coin.setOnCheckedChangeListener { _, checked -> useCoin(checked) }
        tv_submit.setOnClickListener(OrderSubmitClickListener(this))
    }

    private fun loadCoupons(order: OrderModel) {
        NetHelper.instance.getCouponListByType(order.goodsId.toString(), 1, 100, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val coupons: List<CouponModel> = Gson().fromJson(responseInfo.dataArr.toString(), CouponListType().type)
                // Coupons go in front of the no-coupon entry, which stays last.
                list!!.addAll(0, coupons)
                couponPosition = list!!.size - 1
                tv_coupon.text = if (coupons.isEmpty()) "暂无可用" else "${coupons.size}张可用"
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    /** Coins count in whole yuan, at most the price's whole yuan. */
    private fun loadCoins(order: OrderModel) {
        NetHelper.instance.getMyUserInfo(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val coin = responseInfo.dataObj!!.optInt("coin")
                // Whole hundreds of coins, capped at the price's whole yuan. For example, 350
                // coins on a 2.50 price give min(3, 2) * 100 = 200, shown as ¥2.
                max_use_coin = Math.min(coin / 100, BigDecimal(order.coursePrice).toInt()) * 100
                tv_coin.text = "健康币${coin}，最多抵扣¥${max_use_coin / 100}"
                // With under 100 coins, or a price under 1 yuan, nothing can be used and the box
                // is disabled.
                cb_coin.isEnabled = max_use_coin > 0
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    private fun useCoin(checked: Boolean) {
        isUseCoin = checked
        val order = orderModel!!
        val price = BigDecimal(order.coursePrice)
        // The chosen coupon's usedAmount counts only when isUseCoupon is set.
        val coupon = if (isUseCoupon) BigDecimal(list!![couponPosition].usedAmount) else BigDecimal.ZERO
        // Coins cover at most what the coupon leaves. Price 10, coupon 3 and max_use_coin 500 give
        // min(500, 700) = 500, so orderPrice is 10 - 3 - 5 = 2.
        coinNum = if (checked) Math.min(max_use_coin, price.subtract(coupon).toInt() * 100) else 0
        tv_coin_reduce.text = "-¥ " + coinNum / 100 + ".00"
        order.orderPrice = price.subtract(coupon).subtract(BigDecimal(coinNum / 100)).toString()
        tv_pay_amount.text = "¥" + order.orderPrice
    }

    private fun showCouponDialog() {
        val dialog = Dialog(this).apply { setContentView(R.layout.layout_dialog_coupon) }
        // The adapter is handed the list object itself, not a copy.
        dialog.findViewById<TagFlowLayout>(R.id.flow_coupon).setAdapter(CouponAdapter(this, dialog, list!!))
        dialog.show()
    }

    /** Places the order; one to pay opens it for payment, one paid with coins the finish screen. */
    fun addOrder() {
        val order = orderModel!!
        if (order.type == 6) {
            // Only type 6 orders carry a coin count and coupon id; other types are sent as
            // onCreate left them.
            order.coin = if (isUseCoin) coinNum else 0
            order.couponId = if (isUseCoupon) list!![couponPosition].id else 0
        }
        showProgressDialog(false)
        NetHelper.instance.addOrder(order, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                val placed = Gson().fromJson(responseInfo.dataObj.toString(), OrderModel::class.java)
                // With is_need_pay, the placed order's detail opens and this screen closes.
                // Otherwise the finish screen opens on top and this one stays.
                if (is_need_pay) {
                    startActivity(Intent(activity, OrderInfoActivity::class.java).putExtra("order", placed))
                    finish()
                } else {
                    startActivity(Intent(activity, OrderFinishActivity::class.java).putExtra("order", placed))
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                // An error with no message shows an empty toast.
                showToastShort(responseInfo.message ?: "")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                showToastShort("请检查网络")
            }
        })
    }
}
