/*
 * Gives a view an outline with every corner rounded to the given radius, over its full width and
 * height, so clipping to the outline cuts the corners.
 */
package com.base.video

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Rounds a video view's corners (with clipToOutline).
 */
class JzViewOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
