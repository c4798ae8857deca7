/*
 * Handles the buttons of the purchase dialog that CourseDetailVideoSelectListener shows for paid
 * videos. Only the right button acts: it copies the current course's fields into a new OrderModel
 * and opens AddOrderActivity with it.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.base.interfaces.OnDialogButtonClickListener
import com.melbevio.fawn_health.model.OrderModel

internal class CourseDetailBuyListener(private val selectListener: CourseDetailVideoSelectListener) : OnDialogButtonClickListener {
    override fun OnLeftButtonClick(v: View) {
    }

    override fun OnCenterButtonClick(v: View) {
    }

    override fun OnRightButtonClick(v: View) {
        val model = OrderModel()
        // If the activity has no course loaded, the click does nothing. Otherwise every field
        // below is read from the same courseModel through !!.
        if (selectListener.activity.courseModel != null) {
            model.goodsId = selectListener.activity.courseModel!!.threadId
            model.type = 6
            model.hospital = selectListener.activity.courseModel!!.hospital
            model.courseName = selectListener.activity.courseModel!!.title
            model.doctorName = selectListener.activity.courseModel!!.doctorName
            model.position = selectListener.activity.courseModel!!.position
            model.coverUrl = selectListener.activity.courseModel!!.coverUrl
            model.coursePrice = selectListener.activity.courseModel!!.price
            model.type = 6
            // The order is passed as the "order" extra, so OrderModel has to be a type that
            // putExtra accepts, such as Serializable or Parcelable.
            selectListener.activity.startActivity(
                Intent(selectListener.activity.activity, AddOrderActivity::class.java).putExtra(
                    "order",
                    model
                )
            )
        }
    }
}
