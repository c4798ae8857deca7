package com.base.interfaces

import android.view.View

/**
 * Taps on the buttons of BaseActivity's dialogs.
 */
interface OnDialogButtonClickListener {
    fun OnLeftButtonClick(v: View)

    fun OnCenterButtonClick(v: View)

    fun OnRightButtonClick(v: View)
}
