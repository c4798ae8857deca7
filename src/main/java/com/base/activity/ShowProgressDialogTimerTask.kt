/*
 * Posts the progress-dialog check from the timer's background thread onto the activity's UI
 * thread, where views may be touched.
 */
package com.base.activity

import java.util.TimerTask

class ShowProgressDialogTimerTask internal constructor(internal val activity: BaseActivity) : TimerTask() {

    override fun run() {
        activity.runOnUiThread(ShowProgressDialogRunnable(this))
    }

}
