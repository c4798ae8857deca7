/*
 * Drives the profile screens through Robolectric against the test server: a user's profile with
 * its tabs, the follow and fans lists, the blacklist, recommended users and sharing. Each test
 * opens an activity or hosts a fragment, waits with waitUntil until the asynchronous lists have
 * been filled, then taps follow boxes or dialog buttons and checks both the rows and the user
 * records in the server's store. Follow boxes are tapped through tap(), which presses them first.
 * The last test uses the main looper task by task, so it can act on a list between the clearing
 * caused by a pull-down and the answer that refills it.
 */
package com.melbevio.fawn_health.profile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ServerTestBase
import com.melbevio.fawn_health.activity.MineAllActivity
import com.melbevio.fawn_health.activity.RecommendUserListActivity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.fragment.BlackListFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Profiles, follows and fans, the blacklist and recommended users, against the stub server. */
class ProfileTest : ServerTestBase() {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The uid extra chooses which profile to show; 0 opens one's own.
     */
    private fun userInfo(uid: Int) =
            Robolectric.buildActivity(UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).putExtra("uid", uid)).setup().get()

    /**
     * The type extra chooses which tab of the screen opens, and the tests read the fragment at the
     * same index.
     */
    private fun mineAll(type: Int) =
            Robolectric.buildActivity(MineAllActivity::class.java, Intent(app, MineAllActivity::class.java).putExtra("type", type)).setup().get()

    /**
     * Fragment views are nullable, so the list is looked up only once the fragment has its view.
     */
    private fun list(host: View?, id: Int) = host!!.findViewById<RecyclerView>(id)

    /** A user's tap on a follow box (the adapters act only on pressed boxes). */
    private fun tap(box: View) {
        // performClick alone does not set the pressed state, so without this line the adapters
        // would ignore the click.
        box.isPressed = true
        box.performClick()
    }

    /**
     * The right-hand button is the confirming one in the app's dialogs.
     */
    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_right).performClick()

    @Test
    fun profileShowsTheUsersDataAndTabsFromTheServer() {
        login(1)
        val other = server.store().user(2)
        val screen = userInfo(2)
        val header = screen.findViewById<View>(R.id.layout_header)
        // Waits for the header and for every tab to have rows, since the header and the tabs load
        // through separate requests.
        waitUntil { text(header, R.id.tv_user_name) == "李医生" && screen.fragmentList.all { list(it.view, rvOf(it.javaClass.simpleName)).adapter!!.itemCount > 0 } }
        // The fans count is derived on the server, while the follow count is simply the size of
        // the user's follow list.
        assertEquals("${server.store().fansCount(other)} 粉丝", text(header, R.id.tv_fans_num))
        assertEquals("${other.follows.size} 关注", text(header, R.id.tv_follow_num))
        assertEquals("lv${other.grade()}", text(header, R.id.user_level))
        // users 1 and 2 follow each other
        assertEquals("⇌ 已互关", text(header, R.id.cb_follow))
        // The edit button is hidden on another user's profile.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_edit).visibility)
        val articles = server.store().list("articles").count { it.get("uid").asString == "2" }
        val trends = server.store().list("threads").count { it.get("uid").asString == "2" }
        // The tabs are in the order articles, threads, topics, and each must show every item of
        // this user that the store holds.
        assertEquals(listOf(articles, trends, other.marks("topics").size),
                screen.fragmentList.map { list(it.view, rvOf(it.javaClass.simpleName)).adapter!!.itemCount })

        // one's own profile (uid 0): the edit button instead of the follow box
        val own = userInfo(0)
        waitUntil { text(own.findViewById(R.id.layout_header), R.id.tv_user_name) == "健康小达人" }
        assertEquals(View.VISIBLE, own.findViewById<View>(R.id.tv_edit).visibility)
        assertEquals(View.GONE, own.findViewById<View>(R.id.cb_follow).visibility)
    }

    /**
     * The topic tab has its own list id; the article and thread tabs share one.
     */
    private fun rvOf(fragment: String) = if (fragment == "UserTopicFragment") R.id.rv_topic_result else R.id.rv_trend_result

    @Test
    fun followThenUnfollowChangesTheServerAndTheFollowAndFansScreens() {
        val me = login(2)
        // fans of 2: 1 (followed back), 3, 4, 5
        val fansScreen = mineAll(2)
        // Type 2 opens the fans tab, which is the fragment at index 2.
        val fans = list(fansScreen.fragmentList!![2].view, R.id.rv_my_follow_list)
        waitUntil { fans.adapter!!.itemCount == 5 }
        // Only the first four rows are searched for the fan who is not followed back yet.
        val fan3 = (0 until 4).map { row(fans, it) }.first { text(it, R.id.tv_user_name) == "跑步的阿敏" }
        assertEquals("关注", text(fan3, R.id.btn_follow))
        tap(fan3.findViewById(R.id.btn_follow))
        waitUntil { 3 in me.follows }
        // Following a fan back turns the button into the mutual label.
        assertEquals("已互关", text(fan3, R.id.btn_follow))

        val followScreen = mineAll(1)
        // Type 1 opens the follow tab, the fragment at index 1.
        val follows = list(followScreen.fragmentList!![1].view, R.id.rv_my_follow_list)
        waitUntil { follows.adapter!!.itemCount == 3 }
        val followed = (0 until 2).map { row(follows, it) }
        // The first two followed users both follow back, so each row shows the mutual label.
        assertEquals(listOf("⇌已互关", "⇌已互关"), followed.map { text(it, R.id.btn_follow) })
        val i = followed.indexOfFirst { text(it, R.id.tv_username) == "跑步的阿敏" }
        // Unfollowing goes through a plain click and a confirmation dialog, unlike the follow box,
        // which needs tap().
        followed[i].findViewById<View>(R.id.btn_follow).performClick()
        confirmDialog()
        waitUntil { 3 !in me.follows }
        // The unfollowed user's row is removed from the list, leaving two rows.
        assertEquals(2, follows.adapter!!.itemCount)
        assertEquals("健康小达人", text(row(follows, 0), R.id.tv_username))
    }

    @Test
    fun myTopicsAndRecommendedUsersComeFromTheServer() {
        val me = login(1)
        val topics = list(mineAll(0).fragmentList!![0].view, R.id.rv_topic_result)
        waitUntil { topics.adapter!!.itemCount == me.marks("topics").size }

        val recommend = Robolectric.buildActivity(RecommendUserListActivity::class.java).setup().get()
        val rv = recommend.findViewById<RecyclerView>(R.id.rv_list)
        // everyone but oneself, the four one follows and the one one blocks
        waitUntil { rv.adapter!!.itemCount == 2 }
        // Compared as a set, since the order of recommended users is not fixed.
        val names = (0 until 2).map { text(row(rv, it), R.id.tv_user_name) }.toSet()
        assertEquals(setOf("养生王阿姨", "瑜伽晴晴"), names)
    }

    @Test
    fun followingABlockedUserLiftsTheBlock() {
        val me = login(1)
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // The fragment comes from BlackListFragment.instance and is hosted in a bare BaseActivity.
        val fragment = BlackListFragment.instance
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val rv = list(fragment.view, R.id.rv_my_follow_list)
        waitUntil { rv.adapter!!.itemCount == 1 }
        val blocked = row(rv, 0)
        assertEquals("控糖日记", text(blocked, R.id.tv_user_name))
        val box = blocked.findViewById<CheckBox>(R.id.btn_follow)
        // A blocked user's follow box starts unchecked.
        assertFalse(box.isChecked)
        tap(box)
        waitUntil { me.marks("blacklist").isEmpty() }
        // Following user 8 both removes the block and adds 8 to the follows on the server.
        assertTrue(8 in me.follows)
    }

    @Test
    fun sharingAProfileToQqReachesTheShare() {
        // No one is signed in here; the profile and its share button still work.
        val screen = userInfo(2)
        waitUntil { text(screen.findViewById(R.id.layout_header), R.id.tv_user_name) == "李医生" }
        screen.findViewById<View>(R.id.iv_share).performClick()
        // The share goes to Platform.share, which reports an error through the listener on the
        // main looper.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_qq).performClick()
        // the share stand-in reports that no app could take it
        waitUntil { ShadowToast.getTextOfLatestToast() == "分享失败" }
    }

    /** Pulls [rv]'s list down and, once the pull has emptied it and before the new answer comes, scrolls it. */
    private fun pullDownThenScroll(rv: RecyclerView) {
        (rv.parent as SmartRefreshLayout).autoRefresh()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs main-looper tasks one at a time until the pull has emptied the adapter, then stops,
        // so the refill task has not run yet; the 10000 steps only bound the loop.
        repeat(10000) { if (rv.adapter!!.itemCount > 0) looper.runOneTask() }
        // Scrolls the empty list while the answer is still pending.
        rv.scrollBy(0, 5000)
    }

    @Test
    fun scrollingAProfileTabBeforeTheAnswerOfAPullDownKeepsItsList() {
        val screen = userInfo(2)
        // Both of the first two tabs keep their list under the same id.
        val (articles, trends) = screen.fragmentList.take(2).map { list(it.view, R.id.rv_trend_result) }
        val count = { name: String -> server.store().list(name).count { it.get("uid").asString == "2" } }
        // The childCount checks make sure rows have been laid out, so the pull starts from a list
        // that is really on screen.
        waitUntil { articles.adapter!!.itemCount == count("articles") && trends.adapter!!.itemCount == count("threads") && articles.childCount > 0 && trends.childCount > 0 }
        pullDownThenScroll(articles)
        // After the scroll the answer must still refill the list to the full count held by the
        // server.
        waitUntil { articles.adapter!!.itemCount == count("articles") }
        pullDownThenScroll(trends)
        waitUntil { trends.adapter!!.itemCount == count("threads") }
    }
}
