package com.base.utils

import android.content.res.Resources
import com.base.application.BaseApplication

/**
 * Pixel sizes from the screen density.
 */
object SizeUtils {

    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /** The system status bar's height in pixels, 0 where the system names none. */
    val statusBarHeight: Int
        get() {
            val resources = BaseApplication.appContext?.resources ?: Resources.getSystem()
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }
}
