/*
 * Implements the font-size dialog callback; selecting a size does nothing.
 */
package com.melbevio.fawn_health.activity

import com.base.interfaces.OnDialogFontSizeListener

class ArticleDetailShareFontSizeListener : OnDialogFontSizeListener {
    override fun OnFontSize(type: Int) {
    }


}
