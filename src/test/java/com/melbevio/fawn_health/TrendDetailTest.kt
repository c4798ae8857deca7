/*
 * Drives the trend detail screen and its reply list under Robolectric against the stub server,
 * checking both what the views show and what the server's store holds afterwards. Each test either
 * logs a user in with login or stays logged out. It then opens trend 1 through open, which starts
 * the activity with a "threads_id" extra and polls with waitUntil until the trend and its first
 * comment page exist. After that it clicks views and polls again for the asynchronous answers.
 * Every controller built through start is recorded in started so that close can tear it down after
 * the test; a test that reopens the screen mid-way calls close and clears the list itself.
 */
package com.melbevio.fawn_health

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.DBHelper
import com.base.view.SlideButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.ReplyListActivity
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A trend's detail (TrendDetail2Activity, as the feeds open it with "threads_id") and a comment's
 * replies (ReplyListActivity) against the stub server.
 */
class TrendDetailTest : ServerTestBase() {

    /**
     * Controllers of every activity started through start, in start order, so close can take each
     * one down after the test.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun close() {
        // Pause, stop and destroy walk each activity back down the lifecycle that setup raised it
        // through, so no screen from one test stays resumed into the next.
        started.forEach { it.pause().stop().destroy() }
    }

    /**
     * The controller is recorded before setup runs, so close still reaches it if setup throws.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent)
        started += controller
        // setup drives create, start, resume and visible; get returns the live activity for the
        // test to click on.
        return controller.setup().get()
    }

    /** Opens trend [id] and waits until it and its first page of comments are shown. */
    private fun open(id: String): TrendDetail2Activity {
        val app = RuntimeEnvironment.getApplication()
        val a = start(TrendDetail2Activity::class.java, Intent(app, TrendDetail2Activity::class.java).putExtra("threads_id", id))
        // Both halves are needed: a set adapter alone does not mean the comment fragment has its
        // first page, and several tests read rows of that page right after open.
        waitUntil { a.adapter != null && a.trendCommentListFragment.list.isNotEmpty() }
        return a
    }

    /**
     * Row 0 of the activity's own list carries the trend itself; the tests read its text, comment
     * sum, delete button and follow button from it.
     */
    private fun content(a: TrendDetail2Activity) = row(a.findViewById(R.id.rv_comment_list), 0)
    /**
     * The comments live in the fragment's rv_list, a different list from the activity's
     * rv_comment_list.
     */
    private fun comments(a: TrendDetail2Activity): RecyclerView = a.trendCommentListFragment.requireView().findViewById(R.id.rv_list)
    /**
     * Tab 0 is the likes tab and tab 1 the comments tab; each title ends in its count, so tests
     * compare whole titles.
     */
    private fun tab(a: TrendDetail2Activity, i: Int) = a.findViewById<TabLayout>(R.id.tab_trend).getTabAt(i)!!.text.toString()
    /**
     * Finds a stored comment by exact content, or null when the server never received it, as the
     * logged-out test expects.
     */
    private fun comment(content: String): JsonObject? = server.store().list("comments").firstOrNull { it.get("content").asString == content }

    /**
     * Fills the shared comment box and presses send; the screen decides from its own state whether
     * this is a comment or a reply.
     */
    private fun send(a: Activity, text: String) {
        a.findViewById<EditText>(R.id.edt_comment).setText(text)
        a.findViewById<View>(R.id.tv_send).performClick()
    }

    /**
     * Unlike a plain performClick, this marks the box pressed first; it returns the box so callers
     * can check isChecked afterwards.
     */
    private fun tap(box: CheckBox) = box.apply { isPressed = true; performClick() }

    @Test
    fun trendShowsItsTextLikesAndCommentsFromTheServer() {
        // Blanking the avatar URL of comment 2001 gives the recycling check below an author with
        // no image.
        server.store().find("comments", "postId", "2001").addProperty("avatarUrl", "")
        val a = open("1")
        val thread = server.store().find("threads", "threadsId", "1")
        assertEquals(thread.get("content").asString, text(content(a), R.id.tv_content))
        // Trend 1 starts with 2 likes and 3 comments.
        assertEquals("赞2", tab(a, 0))
        assertEquals("评论3", tab(a, 1))
        // its comments, newest first, each with its first reply as a preview
        val rv = comments(a)
        // Two rows against a count of 3: the third comment is reply 2003, shown only as the
        // preview under 2002 rather than as its own row.
        assertEquals(2, rv.adapter!!.itemCount)
        val newest = row(rv, 0)
        assertEquals(server.store().find("comments", "postId", "2002").get("content").asString, text(newest, R.id.tv_content))
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.layout_hot).visibility)
        assertEquals(server.store().find("comments", "postId", "2003").get("content").asString, text(newest, R.id.tv_hot_content))
        assertEquals("1回复", text(newest, R.id.tv_replay_list))
        assertEquals(View.GONE, row(rv, 1).findViewById<View>(R.id.layout_hot).visibility)

        // the older comment's author has no avatar: on a row that showed another's, it is replaced
        val adapter = rv.adapter!!
        // A single holder bound first to row 0 and then to row 1 stands in for a recycled row.
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        val head = holder.itemView.findViewById<ImageView>(R.id.iv_head_img)
        waitUntil { head.drawable != null }
        val theirs = head.drawable
        adapter.bindViewHolder(holder, 1)
        // The identity check requires a new drawable object, so the avatar of comment 2002 must
        // not stay on the row of the author without one.
        waitUntil { head.drawable != null && head.drawable !== theirs }
    }

    @Test
    fun likesTabListsTheUsersWhoLiked() {
        val a = open("1")
        val fragment = a.trendZanListFragment!!
        // The liker list loads after open, so the test waits for both likers, users 5 and 6.
        waitUntil { fragment.list!!.size == 2 }
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_list)
        assertEquals(listOf(5, 6).map { server.store().user(it).getString("appNickname") }, (0..1).map { text(row(rv, it), R.id.tv_user_name) })
        row(rv, 1).performClick()
        // Clicking a liker's row opens that user's profile, passing the id as the "uid" int extra.
        val next = shadowOf(a).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, next.component!!.className)
        assertEquals(6, next.getIntExtra("uid", 0))
    }

    @Test
    fun postingACommentOrAReplyShowsItAndTheServerHoldsIt() {
        login(7)
        val a = open("1")
        // A single space counts as empty: a toast refuses it and nothing reaches the server.
        send(a, " ")
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())

        send(a, "每天两升水")
        waitUntil { a.trendCommentListFragment.list.firstOrNull()?.content == "每天两升水" }
        val posted = comment("每天两升水")!!
        assertEquals(7, posted.get("uid").asInt)
        assertEquals(0, posted.get("replyId").asInt)
        // The new comment raises the count from 3 to 4, both on the tab and in the content row's
        // sum.
        waitUntil { tab(a, 1) == "评论4" }
        assertEquals("4条", text(content(a), R.id.tv_comment_sum))

        // a tap on a comment answers it; the reply shows as that comment's preview
        val rv = comments(a)
        // The new comment pushed the list down, so the rows are now the new one, 2002 and then
        // 2001.
        row(rv, 2).performClick()
        assertEquals("回复 晨练老张", a.findViewById<EditText>(R.id.edt_comment).hint.toString())
        send(a, "同感")
        waitUntil { comment("同感") != null }
        assertEquals(2001, comment("同感")!!.get("replyId").asInt)
        // The reply raises the reply count of comment 2001 and becomes that row's preview text.
        waitUntil { a.trendCommentListFragment.list[2].replyCount == 1 }
        assertEquals("同感", text(row(rv, 2), R.id.tv_hot_content))
    }

    @Test
    fun likingCollectingAndFollowingChangeTheServer() {
        val me = login(7)
        val a = open("1")
        assertEquals(View.GONE, a.right2.visibility)
        a.findViewById<CheckBox>(R.id.cb_zan).performClick()
        waitUntil { tab(a, 0) == "赞3" && a.trendZanListFragment!!.list!!.size == 3 }
        assertTrue("1001" in me.marks("likesPost"))
        assertEquals(3, server.store().find("threads", "threadsId", "1").get("likeCount").asInt)
        assertTrue(a.adapter!!.dataTrend.isLiked)

        val collect = a.findViewById<CheckBox>(R.id.cb_collect)
        collect.performClick()
        waitUntil { "1" in me.marks("collects") }
        collect.performClick()
        waitUntil { "1" !in me.marks("collects") }

        tap(content(a).findViewById(R.id.btn_follow))
        waitUntil { 1 in me.follows }

        // Without the new comment the list is 2002 then 2001, so row 1 is comment 2001.
        tap(row(comments(a), 1).findViewById(R.id.cb_zan))
        waitUntil { server.store().find("comments", "postId", "2001").get("likeCount").asInt == 1 }
        assertTrue("2001" in me.marks("likesPost"))
    }

    @Test
    fun loggedOutActionsOpenLoginAndChangeNothing() {
        val a = open("1")
        val zan = a.findViewById<CheckBox>(R.id.cb_zan)
        zan.performClick()
        // Logged out, the like box falls back to unchecked and the login screen opens instead.
        assertFalse(zan.isChecked)
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        send(a, "你好")
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val subscribe = tap(a.findViewById(R.id.cb_subscribe))
        assertFalse(subscribe.isChecked)
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The like count is still the seeded 2, and the comment was never stored.
        assertEquals(2, server.store().find("threads", "threadsId", "1").get("likeCount").asInt)
        assertNull(comment("你好"))
    }

    @Test
    fun subscribingToTheTopicChangesTheServerAndTheBox() {
        val me = login(7)
        val a = open("1")
        val box = a.findViewById<CheckBox>(R.id.cb_subscribe)
        assertEquals("+ 订阅", box.text.toString())
        tap(box)
        waitUntil { box.text.toString() == "已订阅" }
        assertTrue("1" in me.marks("topics"))
        // The user's topic count follows the subscription, going up to 1 and back down to 0.
        assertEquals(1, me.getInt("topicCount"))
        tap(box)
        waitUntil { box.text.toString() == "+ 订阅" }
        assertFalse("1" in me.marks("topics"))
        assertEquals(0, me.getInt("topicCount"))
    }

    @Test
    fun theAuthorDeletesTheTrendAndOthersReportIt() {
        login(7)
        var a = open("1")
        content(a).findViewById<View>(R.id.iv_del).performClick()
        // For user 7, who is not the author, the delete icon offers report reasons; item 0 files a
        // report for the trend.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        waitUntil { server.store().list("reports").isNotEmpty() }
        val report = server.store().list("reports")[0]
        assertEquals(listOf("1", "1001", "垃圾广告", "7"), listOf("threadId", "postId", "reason", "uid").map { report.get(it).asString })
        // Closing and clearing by hand keeps the After hook from tearing these controllers down a
        // second time.
        close()
        started.clear()

        // User 1 is the author of trend 1.
        login(1)
        a = open("1")
        assertEquals(View.VISIBLE, a.right2.visibility)
        a.right2.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_right).performClick()
        waitUntil { a.isFinishing }
        // Once deleted the trend is gone from the store, so find returns null.
        assertNull(server.store().find("threads", "threadsId", "1"))
    }

    @Test
    fun moreDialogChangesTheTextSize() {
        val a = open("1")
        // right1 opens the more dialog, and its font button opens a second dialog holding the
        // slider.
        a.right1.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_font).performClick()
        val slide = ShadowDialog.getLatestDialog().findViewById<SlideButton>(R.id.slide_font)
        // Position 3 gives 22sp text, compared in pixels through the same display metrics.
        slide.setCheck(3)
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22f, a.resources.displayMetrics)
        assertEquals(size, content(a).findViewById<TextView>(R.id.tv_content).textSize, 0.01f)

        // the thumb dragged past either end and let go there takes that end's size
        drag(slide, -100f)
        val smallest = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, a.resources.displayMetrics)
        assertEquals(smallest, content(a).findViewById<TextView>(R.id.tv_content).textSize, 0.01f)
        // The stored text style becomes 1 once the thumb is dropped at the left end; the 2 is only
        // the default returned when nothing is stored.
        assertEquals(1, DBHelper.getIntData(DBHelper.KEY_TEXT_STYLE, 2))
        drag(slide, 100000f)
        assertEquals(size, content(a).findViewById<TextView>(R.id.tv_content).textSize, 0.01f)
        // Dropped at the right end, the thumb stores 4 and the text goes back to 22sp.
        assertEquals(4, DBHelper.getIntData(DBHelper.KEY_TEXT_STYLE, 2))
    }

    /**
     * Down, move and up all arrive at the same x and at y 10, so the thumb is released exactly
     * where it was pressed.
     */
    private fun drag(slide: SlideButton, x: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
        }
    }

    @Test
    fun repliesScreenShowsACommentsRepliesAndTakesNewOnes() {
        login(7)
        val a = open("1")
        // Row 0 is comment 2002, the comment whose preview shows one reply.
        row(comments(a), 0).findViewById<View>(R.id.tv_replay_list).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(ReplyListActivity::class.java.name, intent.component!!.className)
        // Robolectric only records the started intent, so the test launches the reply screen
        // itself from it.
        val replies = start(ReplyListActivity::class.java, intent)
        val rv = replies.findViewById<RecyclerView>(R.id.rv_reply_list)
        // The reply list shows the comment itself first, then its one reply, 2003.
        waitUntil { rv.adapter!!.itemCount == 2 }
        assertEquals(listOf("2002", "2003").map { server.store().find("comments", "postId", it).get("content").asString },
                (0..1).map { text(row(rv, it), R.id.tv_content) })

        // answering a reply puts the answer under the same comment
        row(rv, 1).performClick()
        send(replies, "不客气")
        waitUntil { rv.adapter!!.itemCount == 3 }
        assertEquals(2003, comment("不客气")!!.get("replyId").asInt)
        assertEquals("不客气", text(row(rv, 2), R.id.tv_content))
    }

    @Test
    fun moreBeforeTheTrendHasLoadedOpensNothing() {
        // the server has no trend 999 (404), so it never loads
        val a = start(TrendDetail2Activity::class.java, Intent(RuntimeEnvironment.getApplication(), TrendDetail2Activity::class.java).putExtra("threads_id", "999"))
        a.right1.performClick()
        // The safe call covers the case where no dialog has been shown at all.
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_font))
        // the 404 closes the progress dialog the screen opened for it
        val end = System.currentTimeMillis() + 1500
        waitUntil { System.currentTimeMillis() > end }
        assertFalse(a.mProgressDialog.isShowing)
    }

    @Test
    fun aFailedLikesPullDownSaysSo() {
        val a = open("1")
        val fragment = a.trendZanListFragment!!
        waitUntil { fragment.list!!.size == 2 }
        // a finisher still pending from the last answer would cancel the pull: let it run first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // From here on the liker endpoint refuses, so the pull started next must fail.
        server.down("/api/appLikedUser", true)
        (fragment.requireView().findViewById<RecyclerView>(R.id.rv_list).parent as SmartRefreshLayout).autoRefresh()
        // Idling the main looper for 3 seconds lets the refresh layout's timed steps and the
        // failure toast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil { ShadowToast.getTextOfLatestToast() == "请检查网络" }
    }
}
