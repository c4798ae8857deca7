/*
 * Drives the coupon screen and the course-list fragments against the stub server's seed data,
 * signed in as user 1. Each test builds an activity, or hosts a list fragment in a plain
 * BaseActivity, and waits on the main looper with waitUntil until the server's answer has filled
 * the list before it reads bound rows. The refresh tests refuse a path with server.down and pull
 * with autoRefresh. They then idle or step the looper so that the pull's clearing step runs before
 * the late or failed answer.
 */
package com.melbevio.fawn_health.course

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ServerTestBase
import com.melbevio.fawn_health.activity.CouponListActivity
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.fragment.BuyCourseFragment
import com.melbevio.fawn_health.fragment.CoinCourseFragment
import com.melbevio.fawn_health.fragment.CouponNoUseFragment
import com.melbevio.fawn_health.fragment.RecentCourseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CouponAndCourseListTest : ServerTestBase() {

    @Test
    fun couponListCountsUnusedUsedAndExpired() {
        login(1)
        // Setting coupon 1's state to 1 in the store before the screen loads makes the three tab
        // counts checked below include that change.
        server.store().find("coupons", "id", "1").addProperty("state", 1)
        val controller = Robolectric.buildActivity(CouponListActivity::class.java).setup()
        val tabs = controller.get().findViewById<TabLayout>(R.id.tab_coupon)
        // The tab labels gain a parenthesised count only once the answer arrives, so all three
        // must contain "(" before their texts are compared.
        waitUntil { (0..2).all { tabs.getTabAt(it)!!.text!!.contains("(") } }
        assertEquals(listOf("未使用(1)", "已使用(3)", "已过期(2)"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        val rv = CouponNoUseFragment.instance.requireView().findViewById<RecyclerView>(R.id.rv_list)
        val holder = rv.adapter!!.createViewHolder(rv, 0)
        rv.adapter!!.bindViewHolder(holder, 0)
        assertEquals("控糖训练营专享券", holder.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
        controller.pause().stop().destroy()
    }

    /** The course titles [fragment] lists for user 1, in a plain host. */
    private fun titles(fragment: Fragment, count: Int): List<String> {
        // A bare BaseActivity host leaves the fragment's own loading as the only source of rows;
        // commitNow attaches the fragment at once, so requireView works on the next line.
        val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // The wait is on the exact count, so a partial or later-grown list would not end it at the
        // right moment.
        waitUntil { rv.adapter!!.itemCount == count }
        val titles = (0 until count).map {
            val holder = rv.adapter!!.createViewHolder(rv, 0)
            rv.adapter!!.bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.tv_title_01).text.toString()
        }
        // Only the recent-course list is also tapped: its first row, the newest, must open
        // CourseDetailActivity for thread 205.
        if (fragment is RecentCourseFragment) {
            rv.adapter!!.createViewHolder(rv, 0).also { rv.adapter!!.bindViewHolder(it, 0) }.itemView.performClick()
            val next = shadowOf(controller.get()).nextStartedActivity
            assertEquals(CourseDetailActivity::class.java.name, next.component!!.className)
            assertEquals(205, next.getIntExtra("threadId", 0))
        }
        controller.pause().stop().destroy()
        return titles
    }

    @Test
    fun recentCoursesListNewestFirstAndOpenTheCourse() {
        login(1)
        assertEquals(listOf("儿童常见病家庭护理", "高血压患者的家庭管理课", "跑者膝盖保护课"), titles(RecentCourseFragment.instance, 3))
    }

    @Test
    fun eachCourseListShowsItsKind() {
        login(1)
        assertEquals(listOf("跑者膝盖保护课", "高血压患者的家庭管理课"), titles(BuyCourseFragment.instance, 2))
        assertEquals(listOf("办公室肩颈放松操"), titles(CoinCourseFragment.instance, 1))
    }

    @Test
    fun scrollingRecentCoursesBeforeTheAnswerOfAPullDownKeepsTheList() {
        // Thread ids 201 to 208 added to user 1's recent marks give eight rows to scroll through;
        // the wait also needs childCount above zero, so the rows are laid out.
        login(1).marks("recentCourses").addAll((201..208).map { it.toString() })
        val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
        val fragment = RecentCourseFragment.instance
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_list)
        waitUntil { rv.adapter!!.itemCount == 8 && rv.childCount > 0 }
        // pulled down, and scrolled once the pull has emptied the list and before the new answer comes
        (rv.parent as SmartRefreshLayout).autoRefresh()
        val looper = shadowOf(Looper.getMainLooper())
        // The looper is stepped one task at a time, and stepping stops once the pull has emptied
        // the adapter (at most 10000 tasks), so the scroll lands between the clear and the new
        // answer.
        repeat(10000) { if (rv.adapter!!.itemCount > 0) looper.runOneTask() }
        rv.scrollBy(0, 5000)
        waitUntil { rv.adapter!!.itemCount == 8 }
        controller.pause().stop().destroy()
    }

    @Test
    fun aCourseListRefreshedWhileTheServerFailsShowsNoneOfItsClearedRowsAndSaysSo() {
        login(1)
        for ((fragment, count) in listOf(BuyCourseFragment.instance to 2, CoinCourseFragment.instance to 1)) {
            val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
            controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_list)
            waitUntil { rv.adapter!!.itemCount == count }
            // Idling one second lets a finisher still pending from the first answer run, as in
            // pullDownWhileRefused, and lays out the rows counted next.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(count, rv.childCount)
            // Both fragments read this path, so each pass refuses it here and gives it back at its
            // end.
            server.down("/api/myCourse", true)
            (rv.parent as SmartRefreshLayout).autoRefresh()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // After three idle seconds the pull has cleared the list, and no laid-out row of the
            // cleared data is left as a child.
            assertEquals(0, rv.childCount)
            waitUntil { ShadowToast.getTextOfLatestToast() == "请检查网络" }
            // Resetting the toast keeps the second pass from ending its toast wait on the first
            // pass's message.
            ShadowToast.reset()
            server.down("/api/myCourse", false)
            controller.pause().stop().destroy()
        }
    }
}
