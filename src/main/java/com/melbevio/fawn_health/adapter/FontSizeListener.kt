/*
 * Receives the chosen font size type from a dialog and only logs it.
 */
package com.melbevio.fawn_health.adapter

import com.base.interfaces.OnDialogFontSizeListener
import org.xutils.common.util.LogUtil

class FontSizeListener: OnDialogFontSizeListener {
    override fun OnFontSize(type: Int) {
        LogUtil.e("size===$type")
    }

}
