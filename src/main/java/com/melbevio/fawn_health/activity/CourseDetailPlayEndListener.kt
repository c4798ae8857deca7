/*
 * A single shared playback-end callback that only logs a fixed message.
 */
package com.melbevio.fawn_health.activity

import org.xutils.common.util.LogUtil

internal object CourseDetailPlayEndListener : (Unit) -> Unit {
    override fun invoke(value: Unit) {
        LogUtil.e("播放完成")
    }
}
