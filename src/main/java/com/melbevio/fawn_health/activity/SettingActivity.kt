/*
 * Builds the settings screen. The auto-update toggle is read from and written to DBHelper, and six
 * rows share one SettingClickListener. doFeedBack and doLogout are public, so code outside the
 * activity can start them. doFeedBack opens a dialog and sends its text; doLogout ends the session
 * and closes the screen.
 */
package com.melbevio.fawn_health.activity

import android.app.AlertDialog
import android.os.Bundle
import android.widget.EditText
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.DBHelper
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.base.view.togglebutton.ToggleButton
import com.melbevio.fawn_health.R

/**
 * 设置: user info, auto-update switch, version check, feedback, clear cache and log out; each row
 * goes through SettingClickListener.
 */
class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setTitleText("设置")
        setLeft1Visibility(true)
        val toggle = findViewById<ToggleButton>(R.id.btn_update_auto)
        // The stored value sets the first state; with nothing stored the toggle starts off.
        if (DBHelper.getBooleanData(DBHelper.KEY_IS_UPDATE_AUTO, false)) toggle.setToggleOn() else toggle.setToggleOff()
        toggle.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                // Both the in-memory flag and the stored value are written, so the current run and
                // later starts agree.
                BaseInfo.isUpdateAuto = on
                DBHelper.putBooleanData(DBHelper.KEY_IS_UPDATE_AUTO, on)
            }
        })
        val listener = SettingClickListener(this)
        // The same SettingClickListener instance serves all six views, so a new row needs its id
        // added to this array.
        for (id in intArrayOf(R.id.ll_user_info, R.id.rl_update_auto, R.id.ll_update_current, R.id.ll_feed_back, R.id.btn_logout, R.id.ll_clear_data)) {
            findViewById<android.view.View>(id).setOnClickListener(listener)
        }
    }

    /** Asks for the feedback text and sends it. */
    fun doFeedBack() {
        val edit = EditText(this)
        edit.hint = "请输入您的意见或建议"
        // The EditText inside the dialog holds the text; cancel does nothing.
        AlertDialog.Builder(this).setTitle("意见反馈").setView(edit).setNegativeButton("取消", null)
            .setPositiveButton("提交") { _, _ ->
                val content = edit.text.toString().trim()
                // AlertDialog closes on its button either way, so empty input shows the toast
                // after the dialog is gone and cannot be fixed in place.
                if (content.isEmpty()) {
                    showToastShort("反馈内容不能为空")
                    return@setPositiveButton
                }
                NetHelper.instance.doFeedback("意见反馈", content, object : NetRequestCallBack {
                    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        showToastShort("感谢您的反馈")
                    }

                    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        showToastShort(responseInfo.message ?: "提交失败")
                    }

                    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        showToastShort("请检查网络")
                    }
                })
            }.show()
    }

    /** Forgets the signed-in user and closes the settings. */
    fun doLogout() {
        // The session is cleared first, and then the screen closes.
        BaseInfo.doExitLogin()
        showToastShort("已退出登录")
        finish()
    }
}
