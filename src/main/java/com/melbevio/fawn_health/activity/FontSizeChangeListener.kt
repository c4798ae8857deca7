/*
 * Stores a font size picked in the more-actions dialog in the activity's shared font model, then
 * redraws the content adapter so it uses it.
 */
package com.melbevio.fawn_health.activity

import com.base.interfaces.OnDialogFontSizeListener
import org.xutils.common.util.LogUtil

//调整字体
class FontSizeChangeListener internal constructor(private val listener: MoreButtonClickListener) : OnDialogFontSizeListener {

    override fun OnFontSize(fontSize: Int) {
        LogUtil.e("size===$fontSize")
        listener.trendActivity.fontModel.fontSize = fontSize
        listener.trendActivity.adapter!!.notifyDataSetChanged()
    }
}
