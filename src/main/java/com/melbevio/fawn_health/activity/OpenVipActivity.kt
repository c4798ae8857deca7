/*
 * Adds one row per membership offer from getVipGoodsList to layout_goods. Each row shows the name,
 * price, struck-out original price and description. Tapping a row opens the login screen when
 * logged out. Otherwise it fills an OrderModel with the offer's id, type 1, name and price and
 * opens AddOrderActivity with it. Rows are built once, when the list answers in onCreate.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.OrderModel
import kotlinx.android.synthetic.main.activity_open_vip.*

/**
 * 开通会员: the membership offers the server lists; an offer tap orders it (type 1) through
 * AddOrderActivity, as a course's buy button does.
 */
class OpenVipActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_vip)
        setTitleText("开通会员")
        setLeft1Visibility(true)
        NetHelper.instance.getVipGoodsList(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The answer must carry a data array.
                val goods = responseInfo.dataArr!!
                for (i in 0 until goods.length()) {
                    val item = goods.getJSONObject(i)
                    val row = View.inflate(activity, R.layout.item_vip_goods, null)
                    row.findViewById<TextView>(R.id.tv_name).text = item.optString("name")
                    row.findViewById<TextView>(R.id.tv_price).text = "¥" + item.optString("price")
                    row.findViewById<TextView>(R.id.tv_original_price).apply {
                        text = "¥" + item.optString("originalPrice")
                        // The or keeps the view's other paint flags and adds strikethrough.
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                    row.findViewById<TextView>(R.id.tv_des).text = item.optString("des")
                    row.setOnClickListener {
                        // Login is checked at tap time, so logging in after the rows appear is
                        // enough to order.
                        if (!BaseInfo.isLogin()) {
                            startActivity(Intent(activity, LoginActivity::class.java))
                        } else {
                            val order = OrderModel()
                            order.goodsId = item.optInt("id")
                            order.type = 1
                            // The course name and price fields carry the offer's name and price.
                            order.courseName = item.optString("name")
                            order.coursePrice = item.optString("price")
                            startActivity(Intent(activity, AddOrderActivity::class.java).putExtra("order", order))
                        }
                    }
                    // Rows are appended in the server's order.
                    layout_goods.addView(row)
                }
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
