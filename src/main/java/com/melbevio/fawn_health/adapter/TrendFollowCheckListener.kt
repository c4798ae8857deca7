/*
 * Handles the follow toggle on a TopicTrendListAdapter row. A logged-out user is sent to
 * LoginActivity and the toggle is reverted. For a logged-in user, checking calls adapter.doFollow
 * with 1 and labels the button "已关注". Unchecking first re-checks the button and, when the context
 * is a BaseActivity, asks for confirmation; only the right button then calls doFollow with 2,
 * clears the check and restores the "关注" label.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.interfaces.OnDialogButtonClickListener
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.model.TrendModel

class TrendFollowCheckListener(val adapter: TopicTrendListAdapter, val holder: RecyclerView.ViewHolder, val trend: TrendModel) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Checked changes made in code, such as those during row binding, arrive with the button
        // not pressed and are skipped; the cast requires an ItemViewHolder.
        if ((holder as TopicTrendListAdapter.ItemViewHolder).btn_follow.isPressed) {
            if (!BaseInfo.isLogin()) {
                adapter.context.startActivity(Intent(adapter.context, LoginActivity::class.java))
                holder.btn_follow.isChecked = !isChecked
            } else {
                if (isChecked) {
                    adapter.doFollow(1, trend.uid)
                    holder.btn_follow.isChecked = true
                    holder.btn_follow.setText("已关注")
                } else {
                    if (adapter.context is BaseActivity) {
                        holder.btn_follow.isChecked = true
                        adapter.context.showDialogTwoButton(adapter.context as Activity, "是否取消关注", "否", "是", false, true, object : OnDialogButtonClickListener {
                            override fun OnRightButtonClick(v: View) {
                                adapter.doFollow(2, trend.uid)
                                holder.btn_follow.isChecked = false
                                holder.btn_follow.setText("关注")
                            }

                            override fun OnCenterButtonClick(v: View) {

                            }

                            override fun OnLeftButtonClick(v: View) {

                            }
                        })
                    }
                }
            }
        }

    }

}
