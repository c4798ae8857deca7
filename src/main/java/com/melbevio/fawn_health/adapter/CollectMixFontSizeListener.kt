/*
 * Receives a font size type from a dialog callback and only logs it.
 */
package com.melbevio.fawn_health.adapter

import com.base.interfaces.OnDialogFontSizeListener
import org.xutils.common.util.LogUtil

class CollectMixFontSizeListener : OnDialogFontSizeListener {
    override fun OnFontSize(type: Int) {
        LogUtil.e("size===$type")
    }
}
