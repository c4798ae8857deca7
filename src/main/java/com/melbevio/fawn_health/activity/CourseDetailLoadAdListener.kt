/*
 * Records full-screen video ad load results on CourseDetailActivity. A loaded ad is stored in
 * mttFullVideoAd with mIsLoaded false, and mIsLoaded becomes true once the video is cached.
 * CourseDetailVideoSelectListener shows the ad only when both are set.
 */
package com.melbevio.fawn_health.activity

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import org.xutils.common.util.LogUtil

internal class CourseDetailLoadAdListener(val activity: CourseDetailActivity): TTAdNative.FullScreenVideoAdListener {
    override fun onError(code: Int, message: String) {
        LogUtil.e("Callback --> onError: $code, ${message}")
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        LogUtil.e("Callback --> onFullScreenVideoAdLoad")
        activity.mttFullVideoAd = ad
        // Resetting to false means a newly loaded ad is not shown until onFullScreenVideoCached
        // runs for it.
        activity.mIsLoaded = false
        activity.mttFullVideoAd!!.setFullScreenVideoAdInteractionListener(CourseDetailAdInteractionListener(this))
    }

    override fun onFullScreenVideoCached() {
        LogUtil.e("Callback --> onFullScreenVideoCached")
        activity.mIsLoaded = true
    }
}
