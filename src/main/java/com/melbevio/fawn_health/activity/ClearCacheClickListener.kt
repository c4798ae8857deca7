package com.melbevio.fawn_health.activity

import android.view.View
import com.base.interfaces.OnDialogButtonClickListener
import com.base.utils.DBHelper

/** The clear-cache confirm dialog of SettingActivity: the right button ("确定") clears the app's cache files. */
class ClearCacheClickListener(private val activity: SettingActivity) : OnDialogButtonClickListener {
    override fun OnLeftButtonClick(v: View) {}

    override fun OnCenterButtonClick(v: View) {}

    override fun OnRightButtonClick(v: View) {
        DBHelper.clearCache(activity)
        activity.showToastShort("缓存已清除")
    }
}
