package com.melbevio.fawn_health.utils

import android.app.Activity
import java.util.Stack

/**
 * A stack of open screens of one flow, so that the flow can be closed at once.
 */
class ActivityManagerUtil private constructor() {

    companion object {
        private val instance = ActivityManagerUtil()

        fun getInstance(): ActivityManagerUtil = instance
    }

    private val activityStack = Stack<Activity>()

    fun pushActivity(activity: Activity) {
        activityStack.push(activity)
    }

    /** Forgets the top screen (it is closing itself). */
    fun popActivity() {
        if (!activityStack.isEmpty()) activityStack.pop()
    }

    /** Closes every screen on the stack. */
    fun removeAll() {
        while (!activityStack.isEmpty()) {
            val activity = activityStack.pop()
            if (!activity.isFinishing) activity.finish()
        }
    }
}
