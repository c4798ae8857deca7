/*
 * Lets the user enter an invite code and binds it through NetHelper.bindInviteCode. A tap on
 * tv_submit reads the text field and sends it. On success the server message is shown as a toast
 * and the screen closes; on error the message is shown and the screen stays open.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.melbevio.fawn_health.R
import kotlinx.android.synthetic.main.activity_invite_new_code.*

class InviteNewCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_new_code)
        setTitleText("邀请码")
        initView()
        setListener()
        initData()
    }

    private fun initView() {}

    private fun setListener() {
        tv_submit.setOnClickListener {
            bindInviteCode()
        }
    }

    private fun initData() {}

    private fun bindInviteCode() {
        val code = et_invite_code.text.toString()
        // Blank input sends no request and shows nothing.
        if (code.isNotEmpty()) {
            NetHelper.getInstance().bindInviteCode(code, object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    showToastShort(responseInfo.message!!)
                    // The screen is closed only on success, so after an error the user can correct
                    // the code and submit again.
                    finish()
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    showToastShort(responseInfo.message!!)
                }

            })
        }
    }

}
