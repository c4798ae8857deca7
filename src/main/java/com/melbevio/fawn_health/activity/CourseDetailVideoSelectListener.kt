/*
 * Decides what happens when the user picks a video by index: play it, offer a purchase or
 * membership, send the user to login, or show an ad first. It always hides the cover, then acts
 * only when the index differs from currentVideoPosition. Paid videos play directly in business
 * courses. In other courses, memberCost 1 leads to a purchase dialog, while for other memberCost
 * values members play and non-members get a membership dialog. Logged-out users are sent to
 * LoginActivity instead of a dialog. Free videos play for business or member courses. For everyone
 * else, an ad is shown first when ads are enabled and one is ready.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.base.BaseInfo
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.melbevio.fawn_health.R
import org.xutils.common.util.LogUtil

internal class CourseDetailVideoSelectListener(internal val activity: CourseDetailActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val coverLayout: LinearLayout = activity.findViewById(R.id.layout_cover)
        coverLayout.visibility = View.GONE
        // courseModel and videoArr must be non-null and position must be a valid index into
        // videoArr, or this line throws.
        val video = activity.courseModel!!.videoArr!![position]
        LogUtil.e("temp==$video")
        // Picking the video already at currentVideoPosition only hides the cover.
        if (activity.currentVideoPosition != position) {
            if (video.isCost == 1) {
                if (activity.courseModel!!.isBusiness == 0) {
                    // memberCost 1 makes the video purchase-only, so membership does not unlock
                    // it.
                    if (activity.courseModel!!.memberCost == 1) {
                        if (BaseInfo.isLogin()) {
                            activity.showDialogTwoButton(
                                activity.activity!!,
                                "购买课程可观看该视频",
                                "取消",
                                "去购买",
                                false,
                                true,
                                CourseDetailBuyListener(this)
                            )
                        } else {
                            activity.startActivity(
                                Intent(activity.activity!!, LoginActivity::class.java)
                            )
                        }
                    } else {
                        if (activity.courseModel!!.isMember == 1) {
                            activity.updatePlayingPosition(position)
                        } else {
                            if (BaseInfo.isLogin()) {
                                activity.showDialogTwoButton(
                                    activity.activity!!,
                                    "开通会员可免费观看该视频",
                                    "取消",
                                    "去开通",
                                    false,
                                    true,
                                    CourseDetailVipListener(this)
                                )
                            } else {
                                activity.startActivity(
                                    Intent(activity.activity!!, LoginActivity::class.java)
                                )
                            }
                        }
                    }
                } else {
                    activity.updatePlayingPosition(position)
                }
            } else {
                if (activity.courseModel!!.isBusiness == 1 || activity.courseModel!!.isMember == 1) {
                    activity.updatePlayingPosition(position)
                } else {
                    // Free videos for non-members play a full-screen ad first when ads are enabled
                    if (activity.isShowAd) {
                        // If ads are enabled but no ad is both loaded and cached, the tap does
                        // nothing and the video does not start.
                        if (activity.mttFullVideoAd != null && activity.mIsLoaded) {
                            activity.isFromAd = true
                            activity.mttFullVideoAd!!.showFullScreenVideoAd(
                                activity.activity,
                                TTAdConstant.RitScenes.GAME_GIFT_BONUS,
                                null
                            )
                            // backPosition keeps the chosen index for after the ad. Clearing
                            // mttFullVideoAd stops the same ad from being shown again, so a later
                            // pick needs a new ad stored there.
                            activity.backPosition = position
                            activity.mttFullVideoAd = null
                        }
                    } else {
                        activity.updatePlayingPosition(position)
                    }
                }
            }
        }
    }
}
