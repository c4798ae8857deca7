// Stand-in for the SlideBack library (com.parfoismeng.slidebacklib), which no registry serves: a
// drag to the right from an activity's left edge calls back (the activities then finish).
package com.parfoismeng.slidebacklib

import android.app.Activity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.Window
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * Wraps the activity window's Window.Callback, so every touch still reaches the views: a drag that
 * starts within 20dp of the left edge and ends 60dp or more to the right calls callBack when the
 * finger lifts. haveScroll says the page has scrolling views: once the drag is taken for
 * slide-back they get ACTION_CANCEL and no more of it, so they do not scroll along.
 */
fun Activity.registerSlideBack(haveScroll: Boolean = true, callBack: () -> Unit) {
    val original = window.callback
    val density = resources.displayMetrics.density
    val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
    var downX = -1f // below 0: the touch did not start at the edge
    var taken = false
    // Returns true when the views are not to get the event.
    val track = { event: MotionEvent ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = if (event.x <= 20 * density) event.x else -1f
                taken = false
            }
            MotionEvent.ACTION_MOVE -> if (downX >= 0 && !taken && event.x - downX > touchSlop) {
                taken = true
                if (haveScroll) {
                    val cancel = MotionEvent.obtain(event)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    original.dispatchTouchEvent(cancel)
                    cancel.recycle()
                }
            }
            MotionEvent.ACTION_UP -> if (downX >= 0 && event.x - downX >= 60 * density) {
                callBack()
            }
        }
        taken && haveScroll
    }
    window.callback = Proxy.newProxyInstance(
        Window.Callback::class.java.classLoader, arrayOf(Window.Callback::class.java)
    ) { _, method, args ->
        val event = args?.singleOrNull() as? MotionEvent
        if (method.name == "dispatchTouchEvent" && event != null && track(event)) {
            true
        } else {
            try {
                method.invoke(original, *(args ?: emptyArray()))
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        }
    } as Window.Callback
}
