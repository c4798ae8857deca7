/*
 * Reacts to the follow toggle on a trend row. If no user is logged in, it opens LoginActivity.
 * Otherwise checking follows at once. Unchecking puts the check back and waits for a confirmation
 * dialog before unfollowing. Each path calls the adapter's doFollow with model.uid, then sets the
 * button's check state and label to match.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.content.Intent
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.interfaces.OnDialogButtonClickListener
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.model.TrendModel
import android.view.View

/**
 * model is the row's TrendModel; its uid is the user followed or unfollowed.
 */
internal class CollectMixFollowCheckedListener
(
    private val adapter: CollectMixAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val model: TrendModel
) : CompoundButton.OnCheckedChangeListener
{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
    {
        // The login check runs before the isPressed test, so any check change while logged out,
        // including one from code, opens LoginActivity.
        if (!BaseInfo.isLogin())
        {
            adapter.context.startActivity(Intent(adapter.context, LoginActivity::class.java))
            return
        }
        // Only react to taps by the user, not to programmatic check changes
        if ((holder as CollectMixAdapter.TrendViewHolder).btn_follow.isPressed)
        {
            if (isChecked)
            {
                // The label and check state below are set right after this call, not from any
                // result it reports.
                adapter.doFollow(1, model.uid)
                holder.btn_follow.isChecked = true
                holder.btn_follow.text = "已关注"
            }
            else
            {
                // Outside a BaseActivity no dialog can be shown, so the unfollow never happens.
                if (adapter.context is BaseActivity)
                {
                    // Stay checked until the user confirms the unfollow
                    holder.btn_follow.isChecked = true
                    adapter.context.showDialogTwoButton(adapter.context!! as Activity, "是否取消关注", "否", "是", false, true, object : OnDialogButtonClickListener {
                        override fun OnLeftButtonClick(v: View) {

                        }

                        override fun OnRightButtonClick(v: View) {
                            // Only the right button unfollows: doFollow gets 2 here and 1 on
                            // follow. The button then shows unchecked.
                            adapter.doFollow(2, model.uid)
                            holder.btn_follow.isChecked = false
                            holder.btn_follow.text = "关注"
                        }

                        override fun OnCenterButtonClick(v: View) {

                        }
                    })
                }
            }
        }
    }
}
