/*
 * Opens course screens by thread id against the stub server. The tests check what each screen
 * shows, which video taps play in place and which lead to buying, joining or an ad, and how
 * comments are posted and liked. open waits until the screen holds its courseModel. tapVideo
 * clicks a bound row of the video list, answers a dialog when one is expected, and returns the
 * next started screen, which is null when the video played on the spot. Tests that depend on the
 * start-up ad setting launch MainActivity through startApp, which records each controller in
 * started for the @After method to pause, stop and destroy.
 */
package com.melbevio.fawn_health.course

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.utils.DBHelper
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ServerTestBase
import com.melbevio.fawn_health.activity.AddOrderActivity
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.MainActivity
import com.melbevio.fawn_health.activity.OpenVipActivity
import com.melbevio.fawn_health.model.OrderModel
import com.melbevio.fawn_health.widget.CourseVideoPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class CourseDetailTest : ServerTestBase() {

    /**
     * Controllers of the home screens launched by startApp; they are torn down after each test so
     * that a started app does not outlive it.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun closeApp() {
        started.forEach { it.pause().stop().destroy() }
    }

    /** Starts the app from its launcher intent and waits until it has stored the server's ad setting. */
    private fun startApp(showAd: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        started += Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // Reading with the default !showAd means that a missing value never ends the wait; only
        // the value that start-up writes does.
        waitUntil { DBHelper.getBooleanData(DBHelper.IS_SHOW_AD, !showAd) == showAd }
    }

    private fun open(threadId: Int): CourseDetailActivity {
        val ctx = RuntimeEnvironment.getApplication()
        val a = Robolectric.buildActivity(CourseDetailActivity::class.java,
            Intent(ctx, CourseDetailActivity::class.java).putExtra("threadId", threadId)).setup().get()
        // The course loads asynchronously, so callers get the activity only once courseModel is
        // set.
        waitUntil { a.courseModel != null }
        return a
    }

    /** Taps video [position] in the list and, when a dialog asks, its right button; the screen started next. */
    private fun tapVideo(a: CourseDetailActivity, position: Int, dialogTitle: String?): Intent? {
        row(a.findViewById(R.id.rv_video_list), position).performClick()
        if (dialogTitle != null) {
            // When a dialog is expected, the latest dialog is taken as the one this tap opened,
            // and its right button is the one that goes on to buy or join.
            val d: Dialog = ShadowDialog.getLatestDialog()
            assertEquals(dialogTitle, d.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
            d.findViewById<View>(R.id.btn_dialog_right).performClick()
        }
        // nextStartedActivity takes the intent off the queue, so each tap is checked only against
        // what it started.
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun courseOpensWithItsVideos() {
        val a = open(202)
        assertEquals("21天控糖饮食训练营", text(a.window.decorView, R.id.tv_course_title))
        assertEquals("¥49.90", text(a.window.decorView, R.id.tv_price))
        val rv = a.findViewById<RecyclerView>(R.id.rv_video_list)
        assertEquals(4, rv.adapter!!.itemCount)
        assertEquals("第2节 主食怎么选、怎么吃", text(row(rv, 1), R.id.tv_video_name))
        // The first video is tagged free and the second carries the course price, the same text as
        // tv_price.
        assertEquals(listOf("免费", "¥49.90"), (0..1).map { text(row(rv, it), R.id.tv_video_tag) })
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_buy).visibility)
    }

    @Test
    fun freeVideoPlaysForAMemberAndIsRecorded() {
        val user = login(1)
        val a = open(201)
        // A null result means no screen was started: the video played here at position 0, with the
        // player's current URL set to the first video's.
        assertNull(tapVideo(a, 0, null))
        assertEquals(0, a.currentVideoPosition)
        assertEquals(a.courseModel!!.videoArr!![0].url, a.findViewById<CourseVideoPlayer>(R.id.jz_video).jzDataSource.currentUrl)
        // The recent-course record arrives after play starts, so the test waits for 201 to reach
        // the end of user 1's marks before it compares the whole list.
        waitUntil { user.marks("recentCourses").last() == "201" }
        assertEquals(listOf("203", "205", "201"), user.marks("recentCourses").toList())
    }

    @Test
    fun paidVideosAskToBuyOrJoinAndFreeOnesWaitForAnAd() {
        // Turning isShowAd on in the server's adConfig before startApp makes the app store true,
        // which the non-member's free-video tap below then meets.
        server.store().value("adConfig") { JsonObject() }.addProperty("isShowAd", true)
        startApp(showAd = true)
        login(3)
        val paidCourse = open(202)
        val order = tapVideo(paidCourse, 1, "购买课程可观看该视频")!!
        assertEquals(AddOrderActivity::class.java.name, order.component!!.className)
        val model = order.getSerializableExtra("order") as OrderModel
        // The buy dialog hands AddOrderActivity an order of type 6 for goods 202 at the course
        // price as text; currentVideoPosition stays -1 because nothing played.
        assertEquals(listOf(6, 202, "49.90"), listOf(model.type, model.goodsId, model.coursePrice))
        assertEquals(-1, paidCourse.currentVideoPosition)

        val memberCourse = open(201)
        // Course 201's second video asks the user to join instead, and it leads to
        // OpenVipActivity.
        assertEquals(OpenVipActivity::class.java.name, tapVideo(memberCourse, 1, "开通会员可免费观看该视频")!!.component!!.className)
        // with the ad setting on, a free video for a non-member needs a cached ad first, and the ad service fills none
        assertNull(tapVideo(memberCourse, 0, null))
        assertEquals(-1, memberCourse.currentVideoPosition)
    }

    @Test
    fun vipScreenListsTheOffers() {
        val a = Robolectric.buildActivity(OpenVipActivity::class.java).setup().get()
        val goods = a.findViewById<android.widget.LinearLayout>(R.id.layout_goods)
        waitUntil { goods.childCount == 3 }
        assertEquals(listOf("月度会员", "¥19.90"), listOf(text(goods.getChildAt(0), R.id.tv_name), text(goods.getChildAt(0), R.id.tv_price)))
    }

    @Test
    fun freeVideoPlaysForANonMemberWhenTheStartUpAdSettingIsOff() {
        // an earlier start stored the setting on; this start takes the server's (off in the seed)
        DBHelper.putBooleanData(DBHelper.IS_SHOW_AD, true)
        // With true stored just above, startApp's wait ends only once start-up has overwritten it
        // with the server's false; startFresh's false alone would end the wait at once.
        startApp(showAd = false)
        login(3)
        val a = open(201)
        assertNull(tapVideo(a, 0, null))
        assertEquals(0, a.currentVideoPosition)
        assertEquals(a.courseModel!!.videoArr!![0].url, a.findViewById<CourseVideoPlayer>(R.id.jz_video).jzDataSource.currentUrl)
    }

    @Test
    fun courseCommentsListAndAPostedOneIsStoredAndCounted() {
        login(3)
        val a = open(201)
        // Selecting the second tab is what loads the comment list.
        a.findViewById<TabLayout>(R.id.tab_course).getTabAt(1)!!.select()
        val rv = a.findViewById<RecyclerView>(R.id.rv_comment_list)
        waitUntil { a.commentList.size == 2 }
        // Row 0 holds the add-comment control, so comments are shifted by one: row 1 is the first
        // comment, with its hot reply.
        val first = row(rv, 1)
        assertEquals("第2节的测量姿势很有用，之前一直测得不准。", text(first, R.id.tv_content))
        assertEquals("同感，原来测之前要先静坐5分钟。", text(first, R.id.tv_hot_content))
        row(rv, 0).findViewById<View>(R.id.tv_add_comment).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("讲得很清楚")
        // The positive button posts the text; the new comment shows at row 1, the top, once
        // commentList has grown to 3.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { a.commentList.size == 3 }
        assertEquals("讲得很清楚", text(row(rv, 1), R.id.tv_content))
        val stored = server.store().list("courseComments").last()
        // The stored comment is a top-level one (replyId 0) by user 3 on thread 201, and the
        // course's postCount reads 4 afterwards.
        assertEquals(listOf("201", "0", "3", "讲得很清楚"), listOf("threadId", "replyId", "uid", "content").map { stored[it].asString })
        assertEquals(4, server.store().find("courses", "threadId", "201")!!["postCount"].asInt)
    }

    @Test
    fun aSignedOutCommentLikeOpensLoginOnlyOnATapAndIsUndone() {
        login(3).marks("likesPost").add("6001")
        val a = open(201)
        a.findViewById<TabLayout>(R.id.tab_course).getTabAt(1)!!.select()
        val rv = a.findViewById<RecyclerView>(R.id.rv_comment_list)
        waitUntil { a.commentList.size == 2 }
        // Signing out after the comments loaded leaves 6001 bound as liked while the app has no
        // user.
        BaseInfo.doExitLogin()
        // Adapter positions are list indices plus one because of the header row.
        val liked = 1 + a.commentList.indexOfFirst { it.postId == 6001 }
        val other = 1 + a.commentList.indexOfFirst { it.postId == 6002 }
        val adapter = rv.adapter!!
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(liked))
        adapter.bindViewHolder(holder, liked)
        // a row bound again to a comment of another like state is no tap
        adapter.bindViewHolder(holder, other)
        assertNull(shadowOf(a).nextStartedActivity)
        val box = holder.itemView.findViewById<CheckBox>(R.id.cb_zan)
        // The pressed state is set only around this click, which sets it apart from the rebinding
        // above that changed the box unpressed and must start nothing.
        box.isPressed = true
        box.performClick()
        box.isPressed = false
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The tap is undone, so the box is unchecked, and the server's likeCount for 6002 is 1
        // afterwards.
        assertFalse(box.isChecked)
        assertEquals(1, server.store().find("courseComments", "postId", "6002")!!["likeCount"].asInt)
    }
}
