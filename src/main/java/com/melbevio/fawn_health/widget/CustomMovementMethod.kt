/*
 * Decides, for each touch, whether a TextView tap lands on a clickable span. The touch point is
 * turned into a character offset, and the event is consumed only if a span covers that offset. One
 * instance from getInstance serves every TextView that uses it.
 */
package com.melbevio.fawn_health.widget

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Follows taps on clickable spans (a topic in a post's text) and lets every other tap reach the
 * row, where LinkMovementMethod would swallow it.
 */
class CustomMovementMethod private constructor() : LinkMovementMethod() {

    companion object {
        private val instance = CustomMovementMethod()

        fun getInstance(): MovementMethod = instance
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        // Only down and up are examined; every other action is reported as unhandled.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return false
        val layout = widget.layout ?: return false
        // Moves the touch into layout coordinates by removing the padding and adding the scroll,
        // so the offset matches the text as drawn.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)
        if (links.isEmpty()) {
            Selection.removeSelection(buffer)
            return false
        }
        // Down is consumed as well, so the matching up comes back here. The span fires only on up,
        // and only the first of any overlapping spans.
        if (action == MotionEvent.ACTION_UP) links[0].onClick(widget)
        return true
    }
}
