package com.melbevio.fawn_health

import android.graphics.Rect
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.melbevio.fawn_health.activity.MainActivity
import com.melbevio.fawn_health.stub.StubServer
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app: the stub server in-process (unless -Dhealth.server.url names one), then
 * MainActivity from its launcher intent; once the home feed has come, prints what the first
 * screen shows. The README's start command runs it; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {

    @Test
    fun run() {
        if (System.getProperty("health.server.url") == null) System.setProperty("health.server.url", StubServer.start(0).url())
        val app = RuntimeEnvironment.getApplication()
        // a device always has one; Robolectric's starts empty
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val end = System.currentTimeMillis() + 20000
        while ((main.findViewById<RecyclerView>(R.id.rv_recommend)?.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("==== first screen ====")
        show(main.window.decorView)
    }

    /** The texts on screen, a line each; tabs and bars on one line, a list's rows a line each. */
    private fun show(v: View) {
        if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return
        when (v) {
            is TabLayout, is RadioGroup -> println(texts(v).joinToString(" | "))
            is RecyclerView -> for (i in 0 until v.childCount) println("  - " + texts(v.getChildAt(i)).joinToString(" · "))
            is TextView -> if (v.text.isNotBlank()) println(v.text)
            is ViewGroup -> for (i in 0 until v.childCount) show(v.getChildAt(i))
        }
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
