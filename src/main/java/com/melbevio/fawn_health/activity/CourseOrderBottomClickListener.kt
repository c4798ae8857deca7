/*
 * Handles a click on a course order control by sending a user who is not logged in to the login
 * screen. Otherwise it copies the course held by callback.activity into a new OrderModel and opens
 * the order creation screen with it. The activity's isHealth value picks the order type and
 * whether the coin price is copied. A logged-in click does nothing when no course model is loaded.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.base.BaseInfo
import com.melbevio.fawn_health.model.OrderModel

class CourseOrderBottomClickListener(private val callback: GetCourseDetailCallback) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!BaseInfo.isLogin()) {
            // Login is checked first, so no order is built for a guest; callback.activity.activity
            // is the Context for the Intent.
            callback.activity.startActivity(Intent(callback.activity.activity, LoginActivity::class.java))
        } else {
            val order = OrderModel()
            // The !! reads below depend on this null check.
            if (callback.activity.courseModel != null) {
                // For example, isHealth 1 gives type 7 with coinPrice set, while 0 or any other
                // value gives type 6 and leaves coinPrice unset.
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
                    // The order is passed as an Intent extra under the key "order", which the
                    // receiving screen has to read back by that same key.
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
