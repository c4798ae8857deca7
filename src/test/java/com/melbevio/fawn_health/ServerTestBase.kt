package com.melbevio.fawn_health

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.utils.DBHelper
import com.melbevio.fawn_health.stub.StubServer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app under Robolectric against the stub server, started once on a free port; the
 * app's server setting points at it before any app class reads it. Each test starts from the
 * server's seed data, signed out and with the ad setting off (DBHelper opens its database once a run).
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTestBase {

    companion object {
        val server: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("health.server.url", it.url()) }
        }
    }

    @Before
    fun startFresh() {
        server.reset()
        // a device always has one; Robolectric's starts empty
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        BaseInfo.doExitLogin()
        DBHelper.putBooleanData(DBHelper.IS_SHOW_AD, false)
    }

    /** Signs user [uid] of the seed data in on the server and stores it as the app's login does. */
    fun login(uid: Int = 1): com.melbevio.fawn_health.stub.User {
        val user = server.store().user(uid)
        server.store().signIn(user)
        BaseInfo.setMeInfo(com.base.model.User().apply {
            this.uid = uid.toString()
            appToken = user.appToken()
            pcToken = user.pcToken()
            phone = user.getString("phone")
            appNickname = user.getString("appNickname")
            avatar = user.getString("avatar")
        })
        return user
    }

    /** Row [i] of the list as its adapter binds it. */
    fun row(rv: RecyclerView, i: Int): View {
        val adapter = rv.adapter!!
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        return holder.itemView
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Runs the main looper (where xUtils delivers answers) until [done] holds. */
    fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /**
     * Pulls [layout] down while the server refuses [path] (it stays refused), until [emptied]
     * holds; true when [rv]'s adapter was told of a change meanwhile.
     */
    fun pullDownWhileRefused(rv: RecyclerView, layout: SmartRefreshLayout, path: String, emptied: () -> Boolean): Boolean {
        // a finisher still pending from the last answer would cancel the pull: let it run first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        var told = false
        rv.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { told = true }
        })
        server.down(path, true)
        layout.autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil(done = emptied)
        return told
    }
}
