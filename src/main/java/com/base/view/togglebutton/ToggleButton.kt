/*
 * Draws an on/off switch from one flag: a pill-shaped track, green when on and grey when off, and
 * a white knob at the right end when on and the left end when off. A click flips the flag through
 * toggle, which redraws and then tells the listener. setToggleOn and setToggleOff redraw without
 * telling it.
 */
package com.base.view.togglebutton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * An on/off switch: a rounded track (green when on, grey when off) with a white knob; a tap
 * flips it and reports the new state.
 */
class ToggleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        View(context, attrs, defStyle) {

    interface OnToggleChanged {
        fun onToggle(on: Boolean)
    }

    private var toggleOn = false
    private var listener: OnToggleChanged? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        setOnClickListener { toggle() }
    }

    val isToggleOn: Boolean
        get() = toggleOn

    fun toggle() {
        toggleOn = !toggleOn
        invalidate()
        listener?.onToggle(toggleOn)
    }

    fun setToggleOn() {
        toggleOn = true
        invalidate()
    }

    fun setToggleOff() {
        toggleOn = false
        invalidate()
    }

    fun setOnToggleChanged(onToggleChanged: OnToggleChanged) {
        listener = onToggleChanged
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        rect.set(0f, 0f, width.toFloat(), h)
        paint.color = if (toggleOn) Color.rgb(76, 175, 80) else Color.rgb(189, 189, 189)
        canvas.drawRoundRect(rect, h / 2, h / 2, paint)
        paint.color = Color.WHITE
        // The knob's centre sits h/2 from the chosen end, and its radius is 3 px short of half the
        // height. A 120x60 switch that is on draws it at x 90, radius 27.
        val cx = if (toggleOn) width - h / 2 else h / 2
        canvas.drawCircle(cx, h / 2, h / 2 - 3, paint)
    }
}
