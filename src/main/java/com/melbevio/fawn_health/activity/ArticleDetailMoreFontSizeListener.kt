/*
 * Implements the font-size dialog callback with an empty handler.
 */
package com.melbevio.fawn_health.activity

import com.base.interfaces.OnDialogFontSizeListener

class ArticleDetailMoreFontSizeListener : OnDialogFontSizeListener {
    override fun OnFontSize(type: Int) {
    }


}
