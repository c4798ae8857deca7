/*
 * Handles the unfollow dialog's right button: it calls doFollow with type 2 for the item's uid,
 * then unchecks the follow button and resets its text. This undoes the check that was forced on
 * while the dialog was open.
 */
package com.melbevio.fawn_health.adapter

import android.view.View
import com.base.interfaces.OnDialogButtonClickListener
import com.melbevio.fawn_health.model.TrendModel

class SquareTrendFollowCancelListener(val owner: SquareTrendFollowCheckListener) :
    OnDialogButtonClickListener {
    override fun OnRightButtonClick(v: View) {
        owner.adapter.doFollow(2, (owner.temp.element as TrendModel).uid)
        (owner.holder as SquareTrendListAdapter.ItemViewHolder).btn_follow.isChecked = false
        (owner.holder as SquareTrendListAdapter.ItemViewHolder).btn_follow.text = "关注"
    }

    override fun OnCenterButtonClick(v: View) {
    }

    override fun OnLeftButtonClick(v: View) {
    }
}
