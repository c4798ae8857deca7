package com.melbevio.fawn_health.widget

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * The course detail's player: a JzvdStd that hands on the play position and the end of a video.
 */
class CourseVideoPlayer(context: Context, attrs: AttributeSet?) : JzvdStd(context, attrs) {
    var onPositionListener: (Long) -> Unit = {}
    var onPlayEndListener: (Unit) -> Unit = {}

    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)
        onPositionListener(position)
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        onPlayEndListener(Unit)
    }
}
