/*
 * There are two ways to sign in. In the phone path, phone() checks the number, getCode asks for an
 * sms code and starts a 60-second countdown, and login sends phone and code to doLoginVerify. In
 * the WeChat path, ShareSDK authorizes and its user data goes to doLogin3rd. Both paths end in
 * LoginCallBack, which stores the user on success and closes the screen. The countdown is
 * cancelled in onDestroy so it stops touching views after the screen is gone.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.model.User
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.melbevio.fawn_health.R
import java.util.HashMap

/**
 * 登录: a phone number and the sms code the server sends to it, or WeChat through the share SDK.
 * A sign-in stores the user (and its tokens) with BaseInfo.setMeInfo and closes the screen.
 */
class LoginActivity : BaseActivity() {
    private lateinit var edtPhone: EditText
    private lateinit var edtCode: EditText
    private lateinit var tvGetCode: TextView
    /**
     * Null until a code has been sent; kept so onDestroy can cancel it.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setTitleText("登录")
        setLeft1Visibility(true)
        edtPhone = findViewById(R.id.edt_phone)
        edtCode = findViewById(R.id.edt_code)
        tvGetCode = findViewById(R.id.tv_get_code)
        tvGetCode.setOnClickListener { getCode() }
        findViewById<TextView>(R.id.btn_login).setOnClickListener { login() }
        findViewById<TextView>(R.id.tv_wechat_login).setOnClickListener { loginWechat() }
    }

    /**
     * Trims the input and accepts exactly 11 digits starting with 1. For example, "1234" fails
     * with a toast and null is returned.
     */
    private fun phone(): String? {
        val phone = edtPhone.text.toString().trim()
        if (!phone.matches(Regex("1\\d{10}"))) {
            showToastShort("请输入正确的手机号")
            return null
        }
        return phone
    }

    private fun getCode() {
        val phone = phone() ?: return
        // Disabled while the request runs so a second tap sends no second code. It is enabled
        // again on error, on failure, or when the countdown ends.
        tvGetCode.isEnabled = false
        NetHelper.instance.doLoginCode(phone, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message ?: "验证码已发送")
                // Ticks every second for 60 seconds. For example, 59000 ms left reads "59s后重发".
                timer = object : CountDownTimer(60000, 1000) {
                    override fun onTick(left: Long) {
                        tvGetCode.text = "${left / 1000}s后重发"
                    }

                    override fun onFinish() {
                        tvGetCode.text = "获取验证码"
                        tvGetCode.isEnabled = true
                    }
                }.start()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                tvGetCode.isEnabled = true
                showToastShort(responseInfo.message ?: "获取验证码失败")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                tvGetCode.isEnabled = true
                showToastShort("请检查网络")
            }
        })
    }

    private fun login() {
        val phone = phone() ?: return
        val code = edtCode.text.toString().trim()
        // Only emptiness is checked here; whether the code is right is decided by doLoginVerify.
        if (code.isEmpty()) {
            showToastShort("请输入验证码")
            return
        }
        // LoginCallBack dismisses this dialog on every outcome.
        showProgressDialog("登录中", false)
        NetHelper.instance.doLoginVerify(phone, code, LoginCallBack())
    }

    private fun loginWechat() {
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        platform.SSOSetting(false)
        platform.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(p: Platform, action: Int, res: HashMap<String, Any>?) {
                val db = p.db
                // "m" maps to 1, and any other value, including null, maps to 2.
                val sex = if (db.userGender == "m") 1 else 2
                // Null profile fields are sent as empty strings.
                NetHelper.instance.doLogin3rd("wechat", db.userId ?: "", db.userName ?: "", db.userIcon ?: "", sex, LoginCallBack())
            }

            override fun onError(p: Platform, action: Int, t: Throwable?) {
                showToastShort("微信授权失败")
            }

            override fun onCancel(p: Platform, action: Int) {
                showToastShort("已取消微信登录")
            }
        })
        // Asks the platform for the user; the listener above receives completion, error or cancel.
        platform.showUser(null)
    }

    /** The answer of a sign-in: the user with its tokens. */
    private inner class LoginCallBack : NetRequestCallBack {
        override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            dismissProgressDialog()
            // The dataObj answer is parsed into a User, which BaseInfo.setMeInfo stores.
            BaseInfo.setMeInfo(Gson().fromJson(responseInfo.dataObj.toString(), User::class.java))
            showToastShort("登录成功")
            finish()
        }

        override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            dismissProgressDialog()
            showToastShort(responseInfo.message ?: "登录失败")
        }

        override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            dismissProgressDialog()
            showToastShort("请检查网络")
        }
    }

    override fun onDestroy() {
        // Cancelled before super so no tick runs against a destroyed screen.
        timer?.cancel()
        super.onDestroy()
    }
}
