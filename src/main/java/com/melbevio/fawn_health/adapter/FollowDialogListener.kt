/*
 * Finishes an unfollow after the user confirms. It calls doFollow with code 2 for the trend's
 * author and resets the row's button to its unfollowed look.
 */
package com.melbevio.fawn_health.adapter

import android.view.View
import com.base.interfaces.OnDialogButtonClickListener

class FollowDialogListener(private val parent: FollowCheckedListener): OnDialogButtonClickListener {
    override fun OnCenterButtonClick(v: View) {
    }

    override fun OnLeftButtonClick(v: View) {
    }

    override fun OnRightButtonClick(v: View) {
        parent.adapter.doFollow(2, parent.trend.uid)
        (parent.holder as IndexMixAdapter.TrendViewHolder).btn_follow.isChecked = false
        parent.holder.btn_follow.text = "关注"
    }
}
