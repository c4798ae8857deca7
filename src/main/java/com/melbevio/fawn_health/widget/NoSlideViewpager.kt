/*
 * Gates both of ViewPager's touch entry points with one flag. When isScrollble is false, neither
 * intercepting nor touch handling runs, so a swipe never moves the page.
 */
package com.melbevio.fawn_health.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off (pages then change only through setCurrentItem).
 */
class NoSlideViewpager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var isScrollble = true

    fun setScrollble(scrollble: Boolean) {
        isScrollble = scrollble
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return isScrollble && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return isScrollble && super.onTouchEvent(ev)
    }
}
