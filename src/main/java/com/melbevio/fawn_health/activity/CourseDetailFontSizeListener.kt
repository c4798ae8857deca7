/*
 * Accepts font-size callbacks from a dialog and ignores every choice.
 */
package com.melbevio.fawn_health.activity

import com.base.interfaces.OnDialogFontSizeListener

internal class CourseDetailFontSizeListener: OnDialogFontSizeListener {
    override fun OnFontSize(type: Int) {

    }
}
