/*
 * Routes clicks from the settings screen by view id to the matching action on the owning
 * SettingActivity: opening a screen, flipping the auto-update switch, checking for a new version,
 * sending feedback, logging out, or confirming before the cache is cleared.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.base.BaseInfo
import com.base.utils.UpdateHelper
import com.base.view.togglebutton.ToggleButton
import com.melbevio.fawn_health.R

internal class SettingClickListener(private val activity: SettingActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        when (v.id) {
            // Login state picks the target, so signed-out users reach LoginActivity and signed-in
            // users reach UserDetailActivity.
            R.id.ll_user_info -> if (!BaseInfo.isLogin()) {
                activity.startActivity(Intent(activity.getActivity(), LoginActivity::class.java))
            } else {
                activity.startActivity(Intent(activity.getActivity(), UserDetailActivity::class.java))
            }
            R.id.rl_update_auto -> {
                // Tapping anywhere on the row flips the switch; the !! throws if btn_update_auto
                // is missing from the activity's layout.
                val autoUpdateBtn = activity.findViewById<ToggleButton>(R.id.btn_update_auto)!!
                autoUpdateBtn.toggle()
            }
            R.id.ll_update_current -> UpdateHelper.doCheckVersion(activity, true)
            R.id.ll_feed_back -> activity.doFeedBack()
            R.id.btn_logout -> activity.doLogout()
            // Ask for confirmation before clearing the cache
            R.id.ll_clear_data -> activity.showDialogTwoButton(activity, activity.getString(R.string.tips_setting_clear_cache),
                    activity.getString(R.string.cancel), activity.getString(R.string.ok), false,
                    true, ClearCacheClickListener(activity))
            else -> {
            }
        }
    }
}
