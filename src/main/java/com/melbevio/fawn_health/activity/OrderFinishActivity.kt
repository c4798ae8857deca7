/*
 * Confirmation screen shown after an order is placed, filled from the OrderModel in the "order"
 * extra. Both buttons first clear the activity stack tracked by ActivityManagerUtil, then open the
 * next screen and finish this one. The order number is kept in order_code so that the
 * order-details button can pass it on.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.OrderModel
import com.melbevio.fawn_health.utils.ActivityManagerUtil

/**订单成功
 */
class OrderFinishActivity : BaseActivity(){
    /**
     * Filled in initView from the incoming order, and read later by the order-details click
     * handler.
     */
    private var order_code: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_finish)
        titleText =getString(R.string.app_name)
        setLeft1Visibility(true)
        // The title text is set above, but the title bar is then hidden.
        titleVisible = false
        initView()
        setListener()
        initData()
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_order_info).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clearing the tracked activities before starting the new one means back
                // navigation from the details screen does not return to the checkout flow.
                ActivityManagerUtil.getInstance().removeAll()
                // Only orderSn is set on the fresh OrderModel. OrderInfoActivity receives the
                // order number, not the amount or other fields of the original order.
                startActivity(Intent(this@OrderFinishActivity,OrderInfoActivity::class.java).putExtra("order",
                        OrderModel().apply {
                            orderSn=order_code
                        }))
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_return_index).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ActivityManagerUtil.getInstance().removeAll()
                // The "page" extra of 2 is passed to MainActivity, which reads it to decide which
                // page to show.
                startActivity(Intent(this@OrderFinishActivity,MainActivity::class.java).putExtra("page",2))
                finish()
            }
        })
    }
    override fun onDestroy() {
        // Removes this activity from ActivityManagerUtil's tracking before the base class tears it
        // down.
        ActivityManagerUtil.getInstance().popActivity()
        super.onDestroy()
    }
    private fun initView() {
        // The cast requires a serializable OrderModel under "order". If the extra is absent or of
        // another type, the cast throws when the activity is created.
        val data = intent.getSerializableExtra("order") as OrderModel
        order_code = data.orderSn
        findViewById<TextView>(R.id.tv_order_code).text = data.orderSn
        // The amount is shown with a yuan sign prefix, for example an amount of 12.5 is shown as
        // "￥12.5".
        findViewById<TextView>(R.id.tv_order_money).text = "￥${data.amount}"
        // The payment method label is fixed text and does not depend on the order data.
        findViewById<TextView>(R.id.tv_order_type).text = "微信支付"

    }

    private fun initData() {
    }
}
