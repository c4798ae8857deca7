/*
 * Follow-toggle handling for SquareTrendListOldAdapter items, matching
 * SquareTrendFollowCheckListener. Logged-out users go to LoginActivity. A pressed check calls
 * doFollow with type 1 and marks the button followed. A pressed uncheck restores the check and
 * opens a confirm dialog, whose SquareTrendOldFollowCancelListener performs the unfollow.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.content.Intent
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.model.TrendModel
import kotlin.jvm.internal.Ref

class SquareTrendOldFollowCheckListener(val adapter: SquareTrendListOldAdapter, val holder: RecyclerView.ViewHolder, val temp: Ref.ObjectRef<TrendModel>) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!BaseInfo.isLogin()) {
            adapter.context.startActivity(Intent(adapter.context, LoginActivity::class.java))
        } else {
            // The isPressed test skips changes made while the button is not pressed, such as
            // isChecked set from code.
            if ((holder as SquareTrendListOldAdapter.ItemViewHolder).btn_follow.isPressed) {
                if (isChecked) {
                    adapter.doFollow(1, temp.element.uid)
                    (holder as SquareTrendListOldAdapter.ItemViewHolder).btn_follow.isChecked = true
                    (holder as SquareTrendListOldAdapter.ItemViewHolder).btn_follow.text = "已关注"
                } else {
                    if (adapter.context is BaseActivity) {
                        // Stays checked until the user confirms the unfollow in the dialog
                        (holder as SquareTrendListOldAdapter.ItemViewHolder).btn_follow.isChecked = true
                        (adapter.context as BaseActivity).showDialogTwoButton(adapter.context as Activity, "是否取消关注", "否", "是", false, true, SquareTrendOldFollowCancelListener(this))
                    }
                }
            }
        }
    }
}
