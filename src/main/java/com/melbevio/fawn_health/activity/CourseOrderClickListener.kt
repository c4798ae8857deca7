/*
 * Reacts to a click on a course order control. A guest is routed to the login screen, and no order
 * is created for them. A logged-in user gets a new OrderModel filled from
 * callback.activity.courseModel, which is passed to the order creation screen. An isHealth value
 * of 1 selects type 7 and copies the coin price. Any other value selects type 6 and copies only
 * the plain price.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.base.BaseInfo
import com.melbevio.fawn_health.model.OrderModel

class CourseOrderClickListener(private val callback: GetCourseDetailCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!BaseInfo.isLogin()) {
            callback.activity.startActivity(Intent(callback.activity.activity, LoginActivity::class.java))
        } else {
            val order = OrderModel()

            // If no course model is loaded, the click ends here without opening any screen; the !!
            // accesses below rely on this check.
            if (callback.activity.courseModel != null) {

                // For example, isHealth 2 falls to the else branch and yields type 6 with no coin
                // price.
                if (callback.activity.isHealth == 1) {
                    order.goodsId = callback.activity.courseModel!!.threadId
                    order.type = 7
                    order.hospital = callback.activity.courseModel!!.hospital
                    order.courseName = callback.activity.courseModel!!.title
                    order.doctorName = callback.activity.courseModel!!.doctorName
                    order.position = callback.activity.courseModel!!.position
                    order.coverUrl = callback.activity.courseModel!!.coverUrl
                    order.coursePrice = callback.activity.courseModel!!.price
                    order.coinPrice = callback.activity.courseModel!!.coinPrice
                    // putExtra stores the order under "order", so OrderModel must be a type
                    // putExtra accepts, such as a Serializable or Parcelable one.
                    callback.activity.startActivity(Intent(callback.activity.activity, AddOrderActivity::class.java).putExtra("order", order))
                } else {
                    order.goodsId = callback.activity.courseModel!!.threadId
                    order.type = 6
                    order.hospital = callback.activity.courseModel!!.hospital
                    order.courseName = callback.activity.courseModel!!.title
                    order.doctorName = callback.activity.courseModel!!.doctorName
                    order.position = callback.activity.courseModel!!.position
                    order.coverUrl = callback.activity.courseModel!!.coverUrl
                    order.coursePrice = callback.activity.courseModel!!.price
                    callback.activity.startActivity(Intent(callback.activity.activity, AddOrderActivity::class.java).putExtra("order", order))
                }
            }

        }
    }
}
