/*
 * Reacts to the follow toggle in a trend row. Logged-out users are sent to the login screen.
 * Following happens at once through the adapter. Unfollowing waits for a confirmation dialog,
 * whose yes button is handled by FollowDialogListener.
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
import org.xutils.common.util.LogUtil

class FollowCheckedListener(val adapter: IndexMixAdapter, val holder: RecyclerView.ViewHolder,
                            val trend: TrendModel): CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // Only real presses count, so setting isChecked in code, such as during binding, is
        // ignored.
        if ((holder as IndexMixAdapter.TrendViewHolder).btn_follow.isPressed) {
            if (!BaseInfo.isLogin()) {
                LogUtil.e("1111111")
                adapter.context.startActivity(Intent(adapter.context, LoginActivity::class.java))
            } else { // 已登录
                if (isChecked) { // 关注
                    // Code 1 follows the trend's author, and the button text then shows the
                    // followed state.
                    adapter.doFollow(1, trend.uid)
                    holder.btn_follow.isChecked = true
                    holder.btn_follow.text = "已关注"
                } else { // 取消关注
                    if (adapter.context is BaseActivity) {
                        // Unchecking is undone here until the user confirms in the dialog.
                        holder.btn_follow.isChecked = true
                        adapter.context.showDialogTwoButton(adapter.context!! as Activity, "是否取消关注", "否",
                                "是", false, true,
                                FollowDialogListener(this))
                    }
                }
            }
        }
    }

}
