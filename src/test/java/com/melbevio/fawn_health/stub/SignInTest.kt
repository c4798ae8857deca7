package com.melbevio.fawn_health.stub

import com.base.BaseInfo
import com.base.model.User
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.melbevio.fawn_health.ServerTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.xutils.common.Callback

/**
 * Sign-in through the app's own NetHelper against the stub server: the issued code logs in and
 * the token it gives is accepted; a wrong code is refused.
 */
class SignInTest : ServerTestBase() {

    private fun call(send: (NetRequestCallBack) -> Callback.Cancelable): Pair<Boolean, NetResponseInfo> {
        var result: Pair<Boolean, NetResponseInfo>? = null
        send(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                result = true to responseInfo
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                result = false to responseInfo
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                result = false to responseInfo
            }
        })
        waitUntil { result != null }
        return result!!
    }

    @Test
    fun issuedCodeLogsInAndTheTokenIsAccepted() {
        val phone = "13800000001"
        assertTrue(call { NetHelper.instance.doLoginCode(phone, it) }.first)
        val code = server.store().smsCode(phone)

        val (ok, login) = call { NetHelper.instance.doLoginVerify(phone, code, it) }
        assertTrue(ok)
        val user = Gson().fromJson(login.dataObj.toString(), User::class.java)
        BaseInfo.setMeInfo(user)
        assertTrue(BaseInfo.isLogin)

        val (ok2, me) = call { NetHelper.instance.getMyUserInfo(it) }
        assertTrue(ok2)
        assertEquals(user.uid, me.dataObj!!.getInt("uid").toString())
    }

    @Test
    fun wrongCodeIsRefused() {
        val phone = "13800000002"
        call { NetHelper.instance.doLoginCode(phone, it) }
        val wrong = if (server.store().smsCode(phone) == "000000") "111111" else "000000"
        val (ok, answer) = call { NetHelper.instance.doLoginVerify(phone, wrong, it) }
        assertEquals(false, ok)
        assertEquals("验证码错误", answer.message)
        // without a login the server refuses the user's own info
        assertEquals(false, call { NetHelper.instance.getMyUserInfo(it) }.first)
    }
}
