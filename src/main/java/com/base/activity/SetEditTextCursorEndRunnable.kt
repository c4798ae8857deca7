package com.base.activity

import android.widget.EditText
import com.base.utils.BaseUtils

class SetEditTextCursorEndRunnable internal constructor(private val edt: EditText, private val str: String) : Runnable {

    override fun run() {
        // Puts the cursor after str; str must not be longer than edt's text, or setSelection
        // throws.
        edt.setSelection(if (BaseUtils.isEmptyString(str)) 0 else str.length)
    }

}
