package com.melbevio.fawn_health.activity

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

/**
 * The full-screen ad shown before a free video: once it closes, the video chosen before it plays
 * and the next ad is loaded.
 */
internal class CourseDetailAdInteractionListener(private val loadListener: CourseDetailLoadAdListener) :
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    override fun onAdShow() {}
    override fun onAdVideoBarClick() {}
    override fun onVideoComplete() {}
    override fun onSkippedVideo() {}

    override fun onAdClose() {
        val activity = loadListener.activity
        if (activity.isFromAd) {
            activity.isFromAd = false
            activity.updatePlayingPosition(activity.backPosition)
        }
        activity.loadAd()
    }
}
