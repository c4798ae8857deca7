/*
 * Shows one order fetched by orderSn; of the OrderModel passed as "order", only orderSn is read,
 * and every shown field comes from getOrderInfo. The WeChat and Alipay buttons share payCallBack.
 * On success it shows the server message and fetches the order again, so the status text and the
 * pay panel follow the new state. The pay panel shows only while status is 0.
 */
package com.melbevio.fawn_health.activity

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
import com.melbevio.fawn_health.model.OrderModel
import kotlinx.android.synthetic.main.activity_order_info.*

/**
 * 订单详情: the order as the server holds it; an unpaid one offers WeChat and Alipay payment.
 */
class OrderInfoActivity : BaseActivity() {
    // Set in onCreate before any request uses it.
    private var orderSn = ""

    // Shared by both pay requests; from their answer only the message is used here.
    private val payCallBack = object : NetRequestCallBack {
        override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            showToastShort(responseInfo.message ?: "")
            getOrderInfo()
        }

        override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            showToastShort(responseInfo.message ?: "")
        }

        override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            showToastShort("请检查网络")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_info)
        setTitleText("订单详情")
        setLeft1Visibility(true)
        // The extra must be an OrderModel, or the cast throws.
        orderSn = (intent.getSerializableExtra("order") as OrderModel).orderSn
        tv_pay_wechat.setOnClickListener { NetHelper.instance.getPayInfo(orderSn, payCallBack) }
        tv_pay_ali.setOnClickListener { NetHelper.instance.getAliPayInfo(orderSn, payCallBack) }
        getOrderInfo()
    }

    private fun getOrderInfo() {
        NetHelper.instance.getOrderInfo(orderSn, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val order = Gson().fromJson(responseInfo.dataObj.toString(), OrderModel::class.java)
                tv_order_sn.text = "订单编号：" + order.orderSn
                // The status is an index into order_status; status 0 shows the first entry.
                tv_order_status.text = resources.getStringArray(R.array.order_status)[order.status]
                Glide.with(activity).load(order.coverUrl).into(iv_cover)
                tv_course_name.text = order.courseName
                tv_doctor.text = "${order.doctorName} ${order.position} ${order.hospital}"
                tv_course_price.text = "课程价格：¥" + order.coursePrice
                // Type 7 shows the price in 健康币 coins from coin; every other type shows amount in
                // yuan.
                tv_order_amount.text = if (order.type == 7) "实付：${order.coin}健康币" else "实付：¥" + order.amount
                tv_order_time.text = "下单时间：" + order.createdAt
                // Only status 0 offers payment again.
                layout_pay.visibility = if (order.status == 0) View.VISIBLE else View.GONE
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message ?: "")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }
}
