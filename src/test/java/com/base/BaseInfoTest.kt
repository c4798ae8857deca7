package com.base

import com.base.model.User
import com.melbevio.fawn_health.ServerTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The login state lives in the database (DBHelper); BaseInfo reads it back.
 */
class BaseInfoTest : ServerTestBase() {

    @Test
    fun setMeInfoLogsInAndExitLoginForgets() {
        assertFalse(BaseInfo.isLogin)
        val user = User().apply {
            uid = "12"
            phone = "13800000012"
            appToken = "token-12"
            appNickname = "小鹿"
            followCount = 3
        }
        BaseInfo.setMeInfo(user)
        BaseInfo.me = null
        assertTrue(BaseInfo.isLogin)
        assertEquals("token-12", BaseInfo.tokenInfo)
        val me = BaseInfo.getMeInfo()
        assertEquals("12", me.uid)
        assertEquals("小鹿", me.appNickname)
        assertEquals(3, me.followCount)

        BaseInfo.doExitLogin()
        assertFalse(BaseInfo.isLogin)
        assertEquals("", BaseInfo.getMeInfo().uid)
    }
}
