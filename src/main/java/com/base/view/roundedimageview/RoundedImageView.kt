/*
 * Clips the image to a rounded rectangle before the image view draws, then restores the canvas.
 */
package com.base.view.roundedimageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image with rounded corners; a square one (an avatar) is drawn as a circle.
 */
class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        AppCompatImageView(context, attrs, defStyle) {

    private val path = Path()
    private val rect = RectF()
    private val cornerRadius = 8 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // A square view gets half its width, so 100x100 px is a full circle of radius 50. Other
        // shapes get 8dp, which is 24 px at density 3.
        val radius = if (width == height) width / 2f else cornerRadius
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // The save and restore keep the clip to the image's own drawing.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
