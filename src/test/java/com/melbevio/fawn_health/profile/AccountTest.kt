/*
 * Drives the account screens through Robolectric against the test server and checks both the
 * on-screen result and the server's stored records. The screens send their requests
 * asynchronously, so each check waits with waitUntil for a finished activity, a toast or a store
 * change. The checks cover SMS sign-in, a refused sign-in, the nickname, the avatar, invitation
 * codes with their reward lists, the settings, push notifications and messages. Each test signs in
 * with login(uid) first where it needs a user. The uid-keyed records that login returns are the
 * server's own data, so reading them after an action shows what the app actually sent.
 */
package com.melbevio.fawn_health.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.DBHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ServerTestBase
import com.melbevio.fawn_health.activity.BaseEditActivity
import com.melbevio.fawn_health.activity.InviteNewCodeActivity
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.MsgDetailActivity
import com.melbevio.fawn_health.activity.SettingActivity
import com.melbevio.fawn_health.activity.TestActivity
import com.melbevio.fawn_health.activity.UserDetailActivity
import com.melbevio.fawn_health.fragment.CashCouponFragment
import com.melbevio.fawn_health.fragment.InviteUserRecordFragment
import com.melbevio.fawn_health.model.Msg
import com.melbevio.fawn_health.receiver.MyReceiver
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Sign-in, the nickname, invitation codes, the settings and push notifications, against the stub server. */
class AccountTest : ServerTestBase() {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() runs the activity through create, start and resume, so its views exist and its first
     * requests have started when this returns.
     */
    private fun <T : BaseActivity> open(type: Class<T>) = Robolectric.buildActivity(type, Intent(app, type)).setup().get()

    private fun type(screen: BaseActivity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    private fun click(screen: BaseActivity, id: Int) = screen.findViewById<View>(id).performClick()

    /**
     * Toasts follow the server's answer on a later main-looper task, so reading the latest toast
     * right after a click could still see an older one.
     */
    private fun toastSoon(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun signInWithTheIssuedCodeStoresTheUser() {
        val phone = "13800000003"
        val login = open(LoginActivity::class.java)
        type(login, R.id.edt_phone, phone)
        click(login, R.id.tv_get_code)
        // The code is issued only when the request reaches the server, so the store has nothing to
        // read until then.
        waitUntil { server.store().smsCode(phone) != null }
        type(login, R.id.edt_code, server.store().smsCode(phone))
        click(login, R.id.btn_login)
        waitUntil { login.isFinishing }
        assertTrue(BaseInfo.isLogin)
        // The server is expected to give this new phone number the uid 3, and the app must store
        // the token the server made for that user.
        assertEquals("3", BaseInfo.getMeInfo().uid)
        assertEquals(server.store().user(3).appToken(), BaseInfo.tokenInfo)
    }

    @Test
    fun aWrongCodeOrACancelledWechatSignInLeavesOneSignedOut() {
        val phone = "13800000004"
        val login = open(LoginActivity::class.java)
        type(login, R.id.edt_phone, phone)
        click(login, R.id.tv_get_code)
        waitUntil { server.store().smsCode(phone) != null }
        // The code is chosen so it never matches the issued one: if the server issued 000000 the
        // test types 111111, otherwise it types 000000.
        type(login, R.id.edt_code, if (server.store().smsCode(phone) == "000000") "111111" else "000000")
        click(login, R.id.btn_login)
        toastSoon("验证码错误")
        // The Platform class in this document answers every third-party sign-in with onCancel, so
        // the WeChat button must end in the cancelled toast without signing in.
        click(login, R.id.tv_wechat_login)
        toastSoon("已取消微信登录")
        assertFalse(BaseInfo.isLogin)
        assertFalse(login.isFinishing)
    }

    @Test
    fun aOneCharacterNicknameIsRefusedAndAValidOneReachesTheServer() {
        val me = login(1)
        val edit = open(BaseEditActivity::class.java)
        type(edit, R.id.edt_base, "a")
        click(edit, R.id.submit)
        // No wait is needed here, because a one-character name is refused before any request is
        // sent.
        assertEquals("昵称太短了亲", ShadowToast.getTextOfLatestToast())
        type(edit, R.id.edt_base, "新的昵称")
        click(edit, R.id.submit)
        waitUntil { edit.isFinishing }
        // The first check reads the server's record, so it shows that the new name reached the
        // server; the second shows that the local copy was updated as well.
        assertEquals("新的昵称", me.getString("appNickname"))
        assertEquals("新的昵称", BaseInfo.getMeInfo().appNickname)
    }

    @Test
    fun myProfileShowsAndTakesANewAvatarFromTheGallery() {
        val me = login(1)
        val detail = open(UserDetailActivity::class.java)
        // The phone number appears only after the profile request answers, so it marks the moment
        // the screen is filled.
        waitUntil { detail.findViewById<TextView>(R.id.tv_phone).text.toString() == me.getString("phone") }
        assertEquals(me.getString("appNickname"), detail.findViewById<TextView>(R.id.tv_name).text.toString())
        click(detail, R.id.layout_avatar)
        // The file holds the 64 bytes 0 to 63, so the upload has real content.
        val picked = File(app.cacheDir, "picked.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val before = me.getString("avatar")
        // The picker result is sent back against the intent the screen itself started for a
        // result, as if a user had picked this one image.
        shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = picked.path })))
        waitUntil { BaseInfo.getMeInfo().avatar != before }
        assertEquals(me.getString("avatar"), BaseInfo.getMeInfo().avatar)
        // Checks that the server now holds a different avatar address, not merely that the local
        // copy changed.
        assertTrue(before != me.getString("avatar"))
    }

    @Test
    fun anInviteCodeBindsOnceAndShowsInTheInvitersLists() {
        val me = login(3)
        val coins = me.getInt("coin")
        val invite = open(InviteNewCodeActivity::class.java)
        type(invite, R.id.et_invite_code, "FAWN0001")
        click(invite, R.id.tv_submit)
        waitUntil { invite.isFinishing }
        // Binding a code is expected to add 20 coins to the invitee's server-side balance.
        assertEquals(coins + 20, me.getInt("coin"))
        // The new invite record names user 1 as the inviter, so the code FAWN0001 is tied to user
        // 1 in the test data.
        assertTrue(server.store().list("invites").any { it.get("uid").asInt == 1 && it.get("inviteeUid").asInt == 3 })

        val again = open(InviteNewCodeActivity::class.java)
        type(again, R.id.et_invite_code, "FAWN0002")
        click(again, R.id.tv_submit)
        toastSoon("您已绑定过邀请码")
        // The screen stays open, since only a successful bind finishes it.
        assertFalse(again.isFinishing)

        // the inviter (1) now has three invited users and three cash rewards
        login(1)
        // A bare BaseActivity serves as the host, so the two list fragments can be tested without
        // the screen that normally holds them.
        val host = open(BaseActivity::class.java)
        val users = InviteUserRecordFragment()
        val cash = CashCouponFragment()
        // commitNow attaches both fragments at once, so requireView() below already has their
        // views.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, users).add(android.R.id.content, cash).commitNow()
        val rv = { f: Fragment -> f.requireView().findViewById<RecyclerView>(R.id.rv_list) }
        waitUntil { rv(users).adapter!!.itemCount == 3 && rv(cash).adapter!!.itemCount == 3 }
        // Builds and binds the holder for position 0 directly, so the check does not depend on the
        // RecyclerView having laid out any rows.
        val first = rv(users).adapter!!.let { a -> a.createViewHolder(rv(users), 0).also { a.bindViewHolder(it, 0) }.itemView }
        assertEquals("跑步的阿敏", first.findViewById<TextView>(R.id.tv_user_name).text.toString())
    }

    @Test
    fun theCashListPulledWhileTheServerFails() {
        login(1)
        // more than a page of user 1's cash rewards
        val invites = server.store().list("invites")
        // Ten copies of the first invite, with ids 900 to 909, give user 1 twelve cash rewards,
        // ten on the first page and two on the second.
        repeat(10) { invites.add(invites[0].deepCopy().apply { addProperty("id", 900 + it) }) }
        val host = open(BaseActivity::class.java)
        val cash = CashCouponFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, cash).commitNow()
        val rv = cash.requireView().findViewById<RecyclerView>(R.id.rv_list)
        val refresh = rv.parent as SmartRefreshLayout
        val pull = { up: Boolean ->
            // a finishLoadMore still pending from the last answer would cancel the pull: let it run first
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (up) refresh.autoLoadMore() else refresh.autoRefresh()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        waitUntil { rv.adapter!!.itemCount == 10 }
        // a next page that fails to come is asked for again at the next pull
        server.down("/api/userCouponList", true)
        pull(true)
        // After the failed load the page number stays at 1, so the next pull asks for page 2 again
        // instead of skipping it.
        waitUntil { cash.currentPage == 1 }
        server.down("/api/userCouponList", false)
        pull(true)
        // Twelve rows means the second page was loaded once and appended after the first.
        waitUntil { rv.adapter!!.itemCount == 12 }
        // a refresh ends even when it fails, and leaves none of the rows it cleared on screen
        assertTrue(rv.childCount > 0)
        server.down("/api/userCouponList", true)
        pull(false)
        // The refresh must return to RefreshState.None even though the request failed, or the list
        // would stay stuck refreshing.
        assertEquals(RefreshState.None, refresh.state)
        assertEquals(0, rv.childCount)
    }

    @Test
    fun settingsClearTheCacheSendFeedbackAndLogOut() {
        login(1)
        val settings = open(SettingActivity::class.java)
        val cached = File(app.cacheDir, "img/x.png").apply { parentFile!!.mkdirs(); writeText("x") }
        click(settings, R.id.ll_clear_data)
        // The right-hand dialog button confirms the clearing of the cache.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_right).performClick()
        assertFalse(cached.exists())

        click(settings, R.id.ll_feed_back)
        val feedback = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(feedback).view as EditText).setText("希望增加夜间模式")
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { server.store().list("feedback").any { it.get("content").asString == "希望增加夜间模式" && it.get("uid").asInt == 1 } }

        click(settings, R.id.btn_logout)
        assertFalse(BaseInfo.isLogin)
        // Logging out is expected to reset the stored uid and user name to empty strings, not
        // leave the last user's values.
        assertEquals("", BaseInfo.getMeInfo().uid)
        assertEquals("", DBHelper.getStringData(DBHelper.KEY_USER_NAME, ""))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun anOpenedPushNotificationAndAMessageShowWhatTheyCarry() {
        // This is the action and extra that the push receiver reads for a notification the user
        // opened.
        val push = Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtras(Bundle().apply {
            putString("cn.jpush.android.ALERT", "今天记得喝水")
        })
        // The receiver is called directly, so the test plays the role of the system broadcast.
        MyReceiver().onReceive(app, push)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TestActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(TestActivity::class.java, started).setup().get()
        // The opened screen shows each extra as "key: value", here with the full extra name.
        assertEquals("cn.jpush.android.ALERT: 今天记得喝水", screen.findViewById<TextView>(R.id.tv_content).text.toString())

        val msg = Msg().apply { title = "系统通知"; content = "步数排行榜上线了"; createName = "小助手"; publishTime = "1700000000" }
        // The Msg object travels as an intent extra, and the detail screen fills its title,
        // content and sender from it.
        val detail = Robolectric.buildActivity(MsgDetailActivity::class.java, Intent(app, MsgDetailActivity::class.java).putExtra("msg", msg)).setup().get()
        assertEquals(listOf("系统通知", "步数排行榜上线了", "小助手"),
                listOf(R.id.tv_title, R.id.tv_content, R.id.tv_name).map { detail.findViewById<TextView>(it).text.toString() })
    }
}
