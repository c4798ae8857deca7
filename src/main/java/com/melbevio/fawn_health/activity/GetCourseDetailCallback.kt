/*
 * Runs as the getCourseDetail callback for one CourseDetailActivity. Every outcome dismisses the
 * activity's progress dialog. On success the parsed CourseModel is stored on the activity, then
 * the texts, cover, buy buttons, category fragment videos and share fields are filled from it. The
 * buy and video listeners are built on this callback or on the activity.
 */
package com.melbevio.fawn_health.activity

import android.view.View
import com.base.activity.BaseData
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.melbevio.fawn_health.model.CourseModel
import kotlinx.android.synthetic.main.activity_course_detail.*

/**
 * Shows the course that getCourseDetail answers: its texts, its videos in the category fragment and
 * the buy buttons (hidden once bought).
 */
class GetCourseDetailCallback(val activity: CourseDetailActivity) : NetRequestCallBack {
    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        activity.dismissProgressDialog()
        val course = Gson().fromJson(responseInfo.dataObj.toString(), CourseModel::class.java)
        activity.courseModel = course
        activity.tv_course_title.text = course.title
        activity.tv_doctor.text = "${course.doctorName} ${course.position} ${course.hospital}"
        // isHealth 1 shows the coin price, for example coinPrice 30 reads "30健康币". Any other value
        // shows price after ¥.
        activity.tv_price.text = if (activity.isHealth == 1) "${course.coinPrice}健康币" else "¥${course.price}"
        Glide.with(activity).load(course.coverUrl).into(activity.iv_cover)
        // isBusiness 1 hides both buy buttons. Any other value shows them.
        val buy = if (course.isBusiness == 1) View.GONE else View.VISIBLE
        activity.tv_buy.visibility = buy
        activity.tv_buy_bottom.visibility = buy
        activity.tv_buy.setOnClickListener(CourseOrderClickListener(this))
        activity.tv_buy_bottom.setOnClickListener(CourseOrderBottomClickListener(this))
        // A null videoArr is passed as an empty list.
        activity.categoryFragment.setVideoView(course.videoArr ?: listOf(), course.isBusiness, course.isMember, course.memberCost, course.price)
        activity.categoryFragment.setOnItemListener(CourseDetailVideoSelectListener(activity))
        activity.shareTitle = course.title
        activity.shareContent = course.courseDes
        activity.shareImageUrl = course.coverUrl
        // Both share fields come from threadId. For example, threadId 12 gives URL_HEADER +
        // "/h5/course/12".
        activity.shareId = course.threadId.toString()
        activity.shareUrl = BaseData.URL_HEADER + "/h5/course/${course.threadId}"
    }

    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        activity.dismissProgressDialog()
        activity.showToastShort(responseInfo.message ?: "")
    }

    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        activity.dismissProgressDialog()
        activity.showToastShort("请检查网络")
    }
}
