/*
 * Asks for confirmation before removing a favorite. The dialog's right button is handled by
 * DeleteDialogListener.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.view.View
import com.base.activity.BaseActivity

class DeleteClickListener(val adapter: IndexMixAdapter, val position: Int) : View.OnClickListener{
    override fun onClick(view: View) {
        // Without a BaseActivity context no dialog can be shown, so the click does nothing.
        if(adapter.context is BaseActivity){
            adapter.context.showDialogTwoButton(adapter.context as Activity, "是否取消收藏", "否",
                    "是", false, true,
                    DeleteDialogListener(this))
        }
    }

}
