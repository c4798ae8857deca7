/*
 * Declares a callback through which a dialog reports a new task state.
 */
package com.base.interfaces

import com.melbevio.fawn_health.model.TaskState

interface OnDialogTaskStateChangeListener {
    fun OnStateChange(taskState: TaskState)
}
