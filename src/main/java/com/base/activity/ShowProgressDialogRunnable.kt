/*
 * Shows the activity's progress dialog on the UI thread, but only if the activity still flags
 * progress as needed when this runs.
 */
package com.base.activity

internal class ShowProgressDialogRunnable internal constructor(private val timerTask: ShowProgressDialogTimerTask) : Runnable {

    override fun run() {
        if (timerTask.activity.isNeedShowProgress) {
            timerTask.activity.mProgressDialog!!.show()
        }
    }

}
