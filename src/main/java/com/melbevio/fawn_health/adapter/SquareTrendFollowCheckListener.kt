/*
 * Reacts to the follow toggle on a trend item. Users who are not logged in are sent to
 * LoginActivity instead. Otherwise, checking follows at once and updates the button. Unchecking
 * puts the check back and leaves the unfollow to a confirm dialog, whose
 * SquareTrendFollowCancelListener reaches this listener's adapter, holder and temp.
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

class SquareTrendFollowCheckListener(
    val adapter: SquareTrendListAdapter,
    val holder: RecyclerView.ViewHolder,
    val temp: Ref.ObjectRef<TrendModel>
) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The toggle has already flipped at this point and is not reverted for logged-out users.
        if (!BaseInfo.isLogin()) {
            adapter.context.startActivity(
                Intent(
                    adapter.context,
                    LoginActivity::class.java
                )
            )
        } else {
            // Changes that happen while the button is not pressed, such as isChecked set from
            // code, are ignored.
            if ((holder as SquareTrendListAdapter.ItemViewHolder).btn_follow.isPressed) {
                if (isChecked) {
                    // A follow passes type 1, and the unfollow in SquareTrendFollowCancelListener
                    // passes type 2.
                    adapter.doFollow(1, temp.element.uid)
                    (holder as SquareTrendListAdapter.ItemViewHolder).btn_follow.isChecked = true
                    (holder as SquareTrendListAdapter.ItemViewHolder).btn_follow.text = "已关注"
                } else {
                    if (adapter.context is BaseActivity) {
                        // Stays checked until the user confirms the unfollow in the dialog
                        (holder as SquareTrendListAdapter.ItemViewHolder).btn_follow.isChecked = true
                        (adapter.context as BaseActivity).showDialogTwoButton(
                            adapter.context as Activity,
                            "是否取消关注",
                            "否",
                            "是",
                            false,
                            true, SquareTrendFollowCancelListener(this)
                        )
                    }
                }
            }
        }
    }
}
