package com.base.activity

import android.widget.EditText
import com.base.utils.BaseUtils

class SetEditTextCursorEndRunnable internal constructor(private val editText: EditText, private val text: String) : Runnable {

    override fun run() {
        // Puts the cursor after text; text must not be longer than editText's text, or setSelection
        // throws.
        editText.setSelection(if (BaseUtils.isEmptyString(text)) 0 else text.length)
    }

}
