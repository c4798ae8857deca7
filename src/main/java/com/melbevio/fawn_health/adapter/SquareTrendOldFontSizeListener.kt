/*
 * Font-size dialog callback that only logs the chosen type.
 */
package com.melbevio.fawn_health.adapter

import com.base.interfaces.OnDialogFontSizeListener
import org.xutils.common.util.LogUtil

class SquareTrendOldFontSizeListener : OnDialogFontSizeListener {
    override fun OnFontSize(type: Int) {
        LogUtil.e("size===$type")
    }
}
