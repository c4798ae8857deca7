/*
 * Receives the font size type picked in a dialog and only logs it.
 */
package com.melbevio.fawn_health.adapter

import com.base.interfaces.OnDialogFontSizeListener
import org.xutils.common.util.LogUtil

class TrendFontSizeListener : OnDialogFontSizeListener {
    override fun OnFontSize(type: Int) {
        LogUtil.e("size===" + type)
    }

}
