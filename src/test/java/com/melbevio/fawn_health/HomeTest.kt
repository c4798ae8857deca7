/*
 * Drives the app's start and its home screens under Robolectric against the stub server:
 * MainActivity launched from its launcher intent or with a page extra, the home tabs inside
 * IndexFragment2's pager, and the expert page held by IndexFragment. The home fragments are shared
 * singletons, so freshHome resets their pages and lists before each test, and closeApp tears down
 * every launched activity afterwards. Helpers show a tab and wait for its row count, pull a list's
 * header or footer after idling the looper so pending finishers cannot cancel the pull, and grow
 * server lists past one page. Tests then check rows, the intents that taps start and the server
 * store after likes, follows and deletes.
 */
package com.melbevio.fawn_health

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.PhotoScaleActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.activity.MainActivity
import com.melbevio.fawn_health.activity.MfkVideoDetailActivity
import com.melbevio.fawn_health.activity.PublishImageActivity
import com.melbevio.fawn_health.activity.PublishVideoActivity
import com.melbevio.fawn_health.activity.QADetailActivity
import com.melbevio.fawn_health.activity.SearchActivity
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.fragment.IndexChannelFragment
import com.melbevio.fawn_health.fragment.IndexCircleFragment
import com.melbevio.fawn_health.fragment.IndexFollowFragment
import com.melbevio.fawn_health.fragment.IndexFragment
import com.melbevio.fawn_health.fragment.IndexFragment2
import com.melbevio.fawn_health.fragment.IndexMfkVideoFragment
import com.melbevio.fawn_health.fragment.IndexRecommendFragment
import com.melbevio.fawn_health.fragment.IndexTrendFragment
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.widget.NoSlideViewpager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.time.Duration
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start and the home screens against the stub server: MainActivity from its launcher intent,
 * the home tabs (IndexFragment2's pager) and the 专家圈 page (IndexFragment).
 */
class HomeTest : ServerTestBase() {

    /**
     * Each MainActivity controller launch built, kept so closeApp can destroy them all.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    /**
     * The home fragments are shared objects: put back what a new start of the app has (empty
     * lists too, so that a wait for a list's rows waits for this test's answer).
     */
    @Before
    fun freshHome() {
        // needUpdatePosition -1 is the value the trend test expects once a pending row reload has
        // finished.
        IndexRecommendFragment.instance.apply { currentPage = 1; needUpdatePosition = -1; list!!.clear() }
        IndexTrendFragment.instance.apply { currentPage = 1; needUpdatePosition = -1; list!!.clear() }
        IndexCircleFragment.instance.apply { currentPage = 1; needUpdatePosition = -1; list!!.clear() }
        // The follow feed pages its followed items and its recommended items separately, so both
        // counters and the followLoadFinish flag go back to their start.
        IndexFollowFragment.instance.apply { currentFollowPage = 1; currentRecPage = 1; followLoadFinish = false; listFollow!!.clear() }
        IndexChannelFragment.getInstance().apply { currentPage = 1; list!!.clear() }
        // Resets the expert page's three page counters and three lists, and sets its checked
        // category back to 1.
        IndexFragment.instance.apply { currentPage = 1; currentRecPage = 1; currentChannelPage = 1; categoryId = 1; list!!.clear(); listRecommend!!.clear(); listChannel!!.clear() }
    }

    @After
    fun closeApp() {
        // Pauses, stops and destroys every launched activity, so that fragments holding views of a
        // finished test do not outlive it.
        started.forEach { it.pause().stop().destroy() }
    }

    /**
     * Without an intent it uses the package manager's launch intent, the same one a launcher
     * sends.
     */
    private fun launch(intent: Intent? = null): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName))
        started += controller
        // setup takes the activity through create, start and resume before it is returned.
        return controller.setup().get()
    }

    /** Shows home tab [i] and waits until its list holds [count] rows. */
    private fun tab(i: Int, rvId: Int, count: Int): RecyclerView {
        // The home tab pager is reached through the IndexFragment2 singleton.
        val pager = IndexFragment2.instance.vp_main!!
        pager.currentItem = i
        // The list is read from the fragment that getItem returns for this position, so the wait
        // relies on that being the fragment the pager shows.
        val page = (pager.adapter as FragmentPagerAdapter).getItem(i)
        // Safe calls keep the wait going while the page has no view or no adapter yet.
        waitUntil { page.view?.findViewById<RecyclerView>(rvId)?.adapter?.itemCount == count }
        return page.requireView().findViewById(rvId)
    }

    /** Pulls the list's footer up, as a user does at the end of the list. */
    private fun loadMore(rv: RecyclerView) {
        // a finishLoadMore still pending from the last answer would cancel the pull: let it run first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (rv.parent as SmartRefreshLayout).autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    /** Pulls the list's header down, as a user does to refresh it. */
    private fun refresh(rv: RecyclerView) {
        // a finishLoadMore or finishRefresh still pending from the last answer would cancel the pull: let it run first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (rv.parent as SmartRefreshLayout).autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    private fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /** Makes list [name] of the server [extra] items longer, copies of its first items under new ids. */
    private fun grow(name: String, idField: String, extra: Int) {
        // Copies list[0] up to list[extra - 1], so the list must hold at least extra items; the
        // new ids run from 900 upward.
        val list = server.store().list(name)
        repeat(extra) { list.add(list[it].deepCopy().apply { addProperty(idField, 900 + it) }) }
    }

    @Test
    fun launcherStartsTheHomeWithTheRecommendedFeed() {
        val main = launch()
        // Tab 0 is the recommended feed, and its first row shows the article of the first stored
        // recommendation.
        val rv = tab(0, R.id.rv_recommend, 5)
        val first = server.store().list("recommend")[0].getAsJsonObject("article")
        assertEquals(first.get("title").asString, text(row(rv, 0), R.id.tv_title))
        assertEquals("推荐", main.findViewById<TabLayout>(R.id.tab_main).getTabAt(0)!!.text)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rb_center).visibility)
        // Without a page extra, the main pager stays on page 0.
        assertEquals(0, main.findViewById<NoSlideViewpager>(R.id.vp_page).currentItem)
    }

    @Test
    fun pageExtraPicksTheMainPageThatExists() {
        val app = RuntimeEnvironment.getApplication()
        // page 2 must select the main pager's page 2.
        assertEquals(2, launch(Intent(app, MainActivity::class.java).putExtra("page", 2)).findViewById<NoSlideViewpager>(R.id.vp_page).currentItem)
    }

    @Test
    fun eachHomeTabShowsItsListAndLoadsTheSecondPage() {
        // Growing circles, questions and videos pushes each of those tabs past one page.
        login(1)
        grow("circles", "threadId", 3)
        grow("qa", "threadId", 4)
        grow("mfkVideos", "threadId", 4)
        launch()
        // tab, list, first page and then two pages (headers counted)
        val tabs = listOf(
                Triple(0, R.id.rv_recommend, 5 to 8),
                Triple(1, R.id.rv_follow, 6 to 11),
                Triple(2, R.id.rv_trend, 5 to 10),
                Triple(3, R.id.rv_circle, 6 to 9),
                Triple(4, R.id.rv_qa_list, 10 to 12),
                Triple(5, R.id.rv_video_list, 10 to 12),
                Triple(6, R.id.rv_trend, 5 to 6))
        // For each tab the first page must arrive, and one load-more must bring its count to the
        // second figure.
        for ((i, rvId, counts) in tabs) {
            val rv = tab(i, rvId, counts.first)
            loadMore(rv)
            waitUntil { rv.adapter!!.itemCount == counts.second }
        }
        // the follow feed holds only what the users followed by user 1 wrote
        val follows = server.store().user(1).follows.map { it.toString() }
        val feed = IndexFollowFragment.instance.listFollow!!
        // An item carries either a thread or an article, and the uid is taken from whichever is
        // present.
        assertTrue(feed.all { (it.thread?.uid ?: it.article!!.uid) in follows })
    }

    @Test
    fun expertPageShowsEachCategoryAndPagesTheCheckedOne() {
        val main = launch()
        // Main page 1 is the expert page.
        main.findViewById<NoSlideViewpager>(R.id.vp_page).currentItem = 1
        val rv = IndexFragment.instance.requireView().findViewById<RecyclerView>(R.id.rv_trend)
        // 2 header rows (the second is the category RadioGroup) plus 5 trends, and the category
        // channel must have loaded too.
        waitUntil { rv.adapter!!.itemCount == 2 + 5 && IndexFragment.instance.listChannel!!.isNotEmpty() }
        (row(rv, 1) as RadioGroup).check(R.id.rb_category_3)
        // Category 3's threads, newest first by createdAt, are expected in that order.
        val channel = server.store().list("threads").filter { it.get("categoryId").asString == "3" }.sortedByDescending { it.get("createdAt").asString }
        assertEquals(channel[0].get("content").asString, text(row(rv, 2), R.id.tv_content))
        loadMore(rv)
        // One load-more must bring in the rest of category 3's threads.
        waitUntil { rv.adapter!!.itemCount == 2 + channel.size }
    }

    @Test
    fun expertPagePublishChooserAndSearchOpenTheirScreens() {
        val main = launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("page", 1))
        val page = IndexFragment.instance.requireView()
        // Opening the publish chooser hides the bottom bar.
        page.findViewById<View>(R.id.layout_publish).performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layout_publish_type).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.rg_bottom).visibility)
        // Choosing video opens the video publisher, closes the chooser and brings the bottom bar
        // back.
        page.findViewById<View>(R.id.layout_publish_video).performClick()
        assertEquals(PublishVideoActivity::class.java.name, nextStarted(main).component!!.className)
        assertEquals(View.GONE, page.findViewById<View>(R.id.layout_publish_type).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rg_bottom).visibility)
        page.findViewById<View>(R.id.layout_publish).performClick()
        page.findViewById<View>(R.id.layout_publish_image).performClick()
        assertEquals(PublishImageActivity::class.java.name, nextStarted(main).component!!.className)
        // The search entry opens the search screen.
        page.findViewById<View>(R.id.layout_index_search).performClick()
        assertEquals(SearchActivity::class.java.name, nextStarted(main).component!!.className)
    }

    @Test
    fun tappingARowOpensItsDetail() {
        val main = launch()
        // Tapping the first recommended row passes its article as a serializable ArticleModel.
        row(tab(0, R.id.rv_recommend, 5), 0).performClick()
        val article = nextStarted(main)
        assertEquals(ArticleDetailActivity::class.java.name, article.component!!.className)
        assertEquals(server.store().list("recommend")[0].getAsJsonObject("article").get("threadId").asString,
                (article.getSerializableExtra("article") as ArticleModel).threadId)
        // Rows 1 of the trend and circle tabs lie past those tabs' header rows.
        row(tab(2, R.id.rv_trend, 5), 1).performClick()
        assertEquals(TrendDetail2Activity::class.java.name, nextStarted(main).component!!.className)
        row(tab(3, R.id.rv_circle, 6), 1).performClick()
        assertEquals(ArticleDetailActivity::class.java.name, nextStarted(main).component!!.className)
        // Question row 2 maps to stored question 2, which the threadId extra must match.
        row(tab(4, R.id.rv_qa_list, 8), 2).performClick()
        val qa = nextStarted(main)
        assertEquals(QADetailActivity::class.java.name, qa.component!!.className)
        assertEquals(server.store().list("qa")[2].get("threadId").asString, qa.getStringExtra("threadId"))
        // Video row 0 maps to stored video 0.
        row(tab(5, R.id.rv_video_list, 8), 0).performClick()
        val video = nextStarted(main)
        assertEquals(MfkVideoDetailActivity::class.java.name, video.component!!.className)
        assertEquals(server.store().list("mfkVideos")[0].get("threadId").asString, video.getStringExtra("threadId"))
    }

    @Test
    fun trendTapOpensItsDetailAndTheRowIsReloadedOnReturn() {
        val main = launch()
        val rv = tab(2, R.id.rv_trend, 5)
        row(rv, 1).performClick()
        val detail = nextStarted(main)
        // The tapped trend's threads_id extra names the thread whose postCount changes next.
        assertEquals(IndexTrendFragment.instance.list!![1].threadsId, detail.getStringExtra("threads_id"))
        server.store().find("threads", "threadsId", detail.getStringExtra("threads_id")).addProperty("postCount", 42)
        // pause and resume stand in for coming back from the detail; the row at needUpdatePosition
        // is reloaded and the position reset.
        started.last().pause().resume()
        waitUntil { IndexTrendFragment.instance.list!![1].postCount == 42 }
        assertEquals(-1, IndexTrendFragment.instance.needUpdatePosition)
    }

    @Test
    fun followingAndLikingFromATrendRowChangeTheServer() {
        // User 7 does not yet follow the author of trend row 1.
        val me = login(7)
        launch()
        val rv = tab(2, R.id.rv_trend, 5)
        val thread = server.store().list("threads").first { it.get("threadsId").asString == IndexTrendFragment.instance.list!![1].threadsId }
        val author = thread.get("uid").asInt
        assertFalse(author in me.follows)
        val view = row(rv, 1)
        view.findViewById<CheckBox>(R.id.btn_follow).apply { isPressed = true; performClick() }
        waitUntil { author in me.follows }
        // Every row by that author, not only the tapped one, must end with followState 1.
        waitUntil { IndexTrendFragment.instance.list!!.filter { it.uid == author.toString() }.all { it.followState == 1 } }

        val likes = thread.get("likeCount").asInt
        view.findViewById<CheckBox>(R.id.cb_zan).apply { isPressed = true; performClick() }
        // A like raises the stored likeCount by exactly one and marks the thread's postId in
        // likesPost.
        waitUntil { thread.get("likeCount").asInt == likes + 1 }
        assertTrue(thread.get("postId").asString in me.marks("likesPost"))
    }

    @Test
    fun unfollowingFromTheFollowFeedAsksFirst() {
        val me = login(1)
        launch()
        val rv = tab(1, R.id.rv_follow, 6)
        // The feed item index is offset by one when finding its row, since the follow list starts
        // with a header row.
        val item = IndexFollowFragment.instance.listFollow!!.indexOfFirst { it.thread != null }
        val author = IndexFollowFragment.instance.listFollow!![item].thread!!.uid.toInt()
        val follow = row(rv, item + 1).findViewById<CheckBox>(R.id.btn_follow)
        follow.apply { isPressed = true; performClick() }
        // Before the dialog is confirmed, the box stays checked and the follow still exists on the
        // server.
        assertTrue(follow.isChecked)
        assertTrue(author in me.follows)
        // The dialog's right button confirms, and only then is the follow removed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_right).performClick()
        waitUntil { author !in me.follows }
    }

    @Test
    fun followTabSignedOutShowsTheRecommendedTrends() {
        launch()
        // Signed out, the list shows a header, a title item and 5 recommended trends.
        tab(1, R.id.rv_follow, 1 + 1 + 5)
        val feed = IndexFollowFragment.instance.listFollow!!
        assertEquals("title", feed[0].typeCat)
        val mostRead = server.store().list("threads").maxByOrNull { it.get("viewCount").asInt }!!
        // The first trend after the title is the stored thread with the highest viewCount.
        assertEquals(mostRead.get("threadsId").asString, feed[1].thread!!.threadsId)
    }

    @Test
    fun ownTrendCanBeDeletedOthersOnlyReported() {
        login(1)
        launch()
        val rv = tab(2, R.id.rv_trend, 5)
        // The first trend written by user 1, the signed-in user.
        val own = IndexTrendFragment.instance.list!!.indexOfFirst { it.uid == "1" }
        val id = IndexTrendFragment.instance.list!![own].threadsId
        // a delete the server does not take leaves the row where it is
        server.down("/api/appdeletePost", true)
        row(rv, own).findViewById<View>(R.id.iv_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_right).performClick()
        assertEquals(id, IndexTrendFragment.instance.list!![own].threadsId)
        server.down("/api/appdeletePost", false)
        row(rv, own).findViewById<View>(R.id.iv_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_right).performClick()
        // Once the path is back, the thread leaves the store and the list, and the adapter goes
        // from 5 rows to 4.
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" }
        assertNull(server.store().find("threads", "threadsId", id))
        assertTrue(IndexTrendFragment.instance.list!!.none { it.threadsId == id })
        assertEquals(4, rv.adapter!!.itemCount)

        val other = IndexTrendFragment.instance.list!!.first { it.uid != "1" }
        row(rv, IndexTrendFragment.instance.list!!.indexOf(other)).findViewById<View>(R.id.iv_del).performClick()
        // On someone else's trend the same button opens an AlertDialog instead of a delete, and
        // the item stays.
        assertTrue(ShadowDialog.getLatestDialog() is android.app.AlertDialog)
        assertTrue(other in IndexTrendFragment.instance.list!!)
    }

    @Test
    fun aFailedTrendPageIsAskedForAgainAndARefreshTellsTheListItsRowsAreGone() {
        launch()
        val trends = tab(2, R.id.rv_trend, 5)
        // A failed page brings the toast, leaves currentPage at 1 and must not leave the layout
        // stuck loading.
        server.down("/api/appthreads", true)
        loadMore(trends)
        waitUntil { ShadowToast.getTextOfLatestToast() == "请检查网络" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, IndexTrendFragment.instance.currentPage)
        assertNotEquals(RefreshState.Loading, (trends.parent as SmartRefreshLayout).state)
        server.down("/api/appthreads", false)
        loadMore(trends)
        // The retry asks for page 2 and doubles the rows from 5 to 10.
        waitUntil { trends.adapter!!.itemCount == 10 }
        assertEquals(2, IndexTrendFragment.instance.currentPage)

        // the recommended rows are emptied at the pull, before any answer: the list is told at once
        val recommended = tab(0, R.id.rv_recommend, 5)
        // a finisher still pending from the last answer would cancel the pull: let it run first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Set once the adapter reports a change while it holds no items, which shows the list was
        // told of the clearing.
        var told = false
        recommended.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { if (recommended.adapter!!.itemCount == 0) told = true }
        })
        // With the path down, no answer can refill the list, so only the clearing at the pull can
        // set told.
        server.down("/api/apppush", true)
        (recommended.parent as SmartRefreshLayout).autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // (an earlier page-1 answer still on its way may fill the list again afterwards)
        waitUntil { told }
    }

    @Test
    fun theLikeThatReachesTheDailyTargetEarnsTheTask() {
        val me = login(3)
        val task = server.store().list("tasks").first { it.get("action").asString == "like" }
        // The day's like count is keyed "like@" plus today's date and set one short of the task's
        // target, so the next like reaches it.
        me.state<MutableMap<String, Int>>("dailyCounts") { HashMap() }["like@" + LocalDate.now()] = task.get("target").asInt - 1
        val coins = me.getInt("coin")
        launch()
        val rv = tab(2, R.id.rv_trend, 5)
        val unliked = IndexTrendFragment.instance.list!!.indexOfFirst { !it.isLiked }
        row(rv, unliked).findViewById<CheckBox>(R.id.cb_zan).apply { isPressed = true; performClick() }
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("点赞成功") == true }
        // Reaching the target adds the task's coin to the user's coin, and marks task id plus "@"
        // plus the date in tasksDone.
        assertEquals(coins + task.get("coin").asInt, me.getInt("coin"))
        assertTrue(task.get("id").asString + "@" + LocalDate.now() in me.marks("tasksDone"))
    }

    @Test
    fun expertPageRowOpensItsTrend() {
        // The page extra opens the expert page directly.
        val main = launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("page", 1))
        val rv = IndexFragment.instance.requireView().findViewById<RecyclerView>(R.id.rv_trend)
        waitUntil { rv.adapter!!.itemCount == 2 + 5 }
        // Row 2 + 1 is list item 1, past the 2 header rows.
        row(rv, 2 + 1).performClick()
        val detail = nextStarted(main)
        assertEquals(TrendDetail2Activity::class.java.name, detail.component!!.className)
        assertEquals(IndexFragment.instance.list!![1].threadsId, detail.getStringExtra("threads_id"))
    }

    @Test
    fun tappingAFeedImageOpensTheViewerAtThatImage() {
        val main = launch()
        val rv = tab(2, R.id.rv_trend, 5)
        val list = IndexTrendFragment.instance.list!!
        // The first trend with more than one image, so that img_02 exists.
        val i = list.indexOfFirst { it.imgUrls!!.size > 1 }
        row(rv, i).findViewById<View>(R.id.img_02).performClick()
        val viewer = nextStarted(main)
        assertEquals(PhotoScaleActivity::class.java.name, viewer.component!!.className)
        assertEquals(1, viewer.getIntExtra("position", 0))
        // The viewer opens at index 1 with the trend's full image list.
        assertEquals(list[i].imgUrls, viewer.getStringArrayExtra("imgUrls")!!.toList())
    }

    @Test
    fun aRefreshWhoseAnswerFailsShowsNoRowsOfTheItemsItDropped() {
        launch()
        // tab, list, first page (headers counted), the paths its refresh asks
        val tabs = listOf(
                Triple(3, R.id.rv_circle, 6) to listOf("/api/circle", "/api/apptopicInfo"),
                Triple(4, R.id.rv_qa_list, 8) to listOf("/api/doctorAskList"),
                Triple(5, R.id.rv_video_list, 8) to listOf("/api/mfkColumnList"))
        for ((tab, paths) in tabs) {
            val rv = tab(tab.first, tab.second, tab.third)
            assertTrue(rv.childCount > 1)
            paths.forEach { server.down(it, true) }
            refresh(rv)
            // The failed answer shows this toast; reset clears the toast count, so the next tab's
            // wait needs a toast of its own.
            waitUntil { ShadowToast.shownToastCount() > 0 && ShadowToast.getTextOfLatestToast() == "请检查网络" }
            ShadowToast.reset()
            // The rows on screen must match what the adapter reports, with none left from the
            // dropped items.
            assertEquals(rv.adapter!!.itemCount, rv.childCount)
        }
    }

    @Test
    fun aLoadMoreThatFailsAsksForTheSamePageAgain() {
        login(1)
        grow("circles", "threadId", 3)
        grow("mfkVideos", "threadId", 4)
        val main = launch()
        // tab, list, the path it pages, its page counter, first page and then the second (headers counted)
        val tabs = listOf(
                Triple(1, R.id.rv_follow, "/api/followThreadList") to ({ IndexFollowFragment.instance.currentFollowPage } to (6 to 11)),
                Triple(3, R.id.rv_circle, "/api/circle") to ({ IndexCircleFragment.instance.currentPage } to (6 to 9)),
                Triple(5, R.id.rv_video_list, "/api/mfkColumnList") to ({ IndexMfkVideoFragment.instance!!.currentPage } to (10 to 12)),
                Triple(6, R.id.rv_trend, "/api/appthreads") to ({ IndexChannelFragment.getInstance().currentPage } to (5 to 6)))
        for ((tab, paged) in tabs) {
            val (page, counts) = paged
            val rv = tab(tab.first, tab.second, counts.first)
            server.down(tab.third, true)
            loadMore(rv)
            // The failed load-more leaves the counter at 1, and the next pull must fetch page 2.
            waitUntil { page() == 1 }
            server.down(tab.third, false)
            loadMore(rv)
            waitUntil { rv.adapter!!.itemCount == counts.second }
        }
        // and the 专家圈 page's checked category
        main.findViewById<NoSlideViewpager>(R.id.vp_page).currentItem = 1
        val rv = IndexFragment.instance.requireView().findViewById<RecyclerView>(R.id.rv_trend)
        waitUntil { rv.adapter!!.itemCount == 2 + 5 && IndexFragment.instance.listChannel!!.isNotEmpty() }
        (row(rv, 1) as RadioGroup).check(R.id.rb_category_3)
        // The expert page's checked category pages through currentChannelPage, checked the same
        // way.
        val channel = server.store().list("threads").filter { it.get("categoryId").asString == "3" }
        server.down("/api/appthreads", true)
        loadMore(rv)
        waitUntil { IndexFragment.instance.currentChannelPage == 1 }
        server.down("/api/appthreads", false)
        loadMore(rv)
        waitUntil { rv.adapter!!.itemCount == 2 + channel.size }
    }

    @Test
    fun leavingTabsBeforeTheirAnswersArriveKeepsTheAppRunning() {
        login(1)
        launch()
        tab(0, R.id.rv_recommend, 5)
        val pager = IndexFragment2.instance.vp_main!!
        // the follow tab asks for its feed as it shows, and the video tab for its first page; each is
        // dropped by the pager (with its view) before the answer
        pager.setCurrentItem(1, false)
        pager.setCurrentItem(5, false)
        assertNull(IndexFollowFragment.instance.view)
        pager.setCurrentItem(3, false)
        assertNull(IndexMfkVideoFragment.instance!!.view)
        // the circle tab asked last
        waitUntil { IndexCircleFragment.instance.list!!.size == 5 }
        // Going back to the video and follow tabs must load them afresh.
        tab(5, R.id.rv_video_list, 8)
        tab(1, R.id.rv_follow, 6)
    }

    @Test
    fun theFollowTabReloadsItsFeedFromTheFirstPageOnReturn() {
        login(1)
        launch()
        // The controller of this launch, used to pause and resume the app.
        val controller = started.last()
        val rv = tab(1, R.id.rv_follow, 6)
        loadMore(rv)
        waitUntil { rv.adapter!!.itemCount == 11 }
        // On resume the follow feed starts again from page 1, so 11 rows fall back to 6.
        controller.pause().resume()
        waitUntil { rv.adapter!!.itemCount == 6 }
        // The same list object is checked after later reloads, so this relies on the fragment
        // clearing listFollow rather than replacing it.
        val feed = IndexFollowFragment.instance.listFollow!!

        // signed out, the recommended trends under their title
        BaseInfo.doExitLogin()
        controller.pause().resume()
        waitUntil { rv.adapter!!.itemCount == 1 + 1 + 5 }
        loadMore(rv)
        waitUntil { rv.adapter!!.itemCount > 1 + 1 + 5 }
        controller.pause().resume()
        // After a load-more, resuming again must return to the first page of recommended trends,
        // with the title item first.
        waitUntil { rv.adapter!!.itemCount == 1 + 1 + 5 && feed[0].typeCat == "title" }
    }
}
