/*
 * Drives the search screen under Robolectric against the stub server and checks its hot keywords
 * and its four result tabs: topics, users, trends and articles. open builds the screen and waits
 * for its first empty answers. typeAndSearch or a hot-keyword button then starts a search, and
 * lists, counts and notData read each tab's list and empty state in tab order. Expected rows come
 * from the stub store, so the assertions follow the seed data plus the test's own edits to it.
 * Every controller that open starts is kept in started and torn down after each test.
 */
package com.melbevio.fawn_health

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.activity.SearchActivity
import com.melbevio.fawn_health.activity.TopicDetailActivity
import com.melbevio.fawn_health.activity.TrendDetail2Activity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.model.ArticleModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** SearchActivity (as IndexFragment opens it) and its four result tabs against the stub server. */
class SearchTest : ServerTestBase() {

    /**
     * Filled by open; close walks it after each test, so a screen from one test is not left
     * running into the next.
     */
    private val started = mutableListOf<ActivityController<SearchActivity>>()

    @After
    fun close() {
        // Steps each screen down in lifecycle order, pause then stop then destroy, the reverse of
        // what setup brought it up through.
        started.forEach { it.pause().stop().destroy() }
    }

    /** Opens the screen and waits for the hot keywords and the four tabs' first (empty-keyword) pages. */
    private fun open(): SearchActivity {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(SearchActivity::class.java, Intent(app, SearchActivity::class.java))
        started += controller
        // setup runs the screen up to resumed and visible, so the tab fragments have views before
        // the wait below reads them.
        val search = controller.setup().get()
        // Both conditions are needed: the eighth keyword button turning visible means the hot
        // keywords have arrived, and every tab showing its empty layout means its first answer
        // has. A fragment whose view is still null yields null, which is not VISIBLE, so the wait
        // goes on.
        waitUntil {
            search.findViewById<View>(R.id.btn_keyword_08).visibility == View.VISIBLE &&
                    search.fragmentList.all { it.view?.findViewById<View>(R.id.layout_loading_not_data)?.visibility == View.VISIBLE }
        }
        return search
    }

    /** The lists of the tabs topics, users, trends, articles. */
    private fun lists(search: SearchActivity): List<RecyclerView> =
            listOf(R.id.rv_topic_result, R.id.rv_list, R.id.rv_trend_result, R.id.rv_trend_result)
                    .mapIndexed { i, id -> search.fragmentList[i].requireView().findViewById(id) }

    /**
     * Item counts in tab order, e.g. [1, 1, 1, 1] when each tab has one match; an adapter not yet
     * set throws instead of counting as zero.
     */
    private fun counts(search: SearchActivity) = lists(search).map { it.adapter!!.itemCount }

    /**
     * Visibility of each tab's empty-state layout, in the same order as counts.
     */
    private fun notData(search: SearchActivity) =
            search.fragmentList.map { it.requireView().findViewById<View>(R.id.layout_loading_not_data).visibility }

    private fun typeAndSearch(search: SearchActivity, keyword: String) {
        val edit = search.findViewById<EditText>(R.id.edt_search)
        edit.setText(keyword)
        // Sends the keyboard's search action after the text is set, so the screen searches for
        // exactly keyword.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Reads one field, as a string, of the store record whose idField equals id; a missing record
     * or field throws instead of giving null.
     */
    private fun field(list: String, idField: String, id: String, field: String) =
            server.store().find(list, idField, id).get(field).asString

    /**
     * The eight buttons must show the store's keywords in store order; the seventh (index 6) must
     * hold 瑜伽 in the seed data, and tapping it must fill the box, hide the hot list and bring
     * exactly one match to every tab.
     */
    @Test
    fun hotKeywordShowsTheMatchesOfEachTabAndNoOthers() {
        val search = open()
        val keywords = server.store().list("keywords").map { it.get("keyword").asString }
        // Ids are looked up by name, btn_keyword_01 to btn_keyword_08; the single zero padding
        // only fits numbers one to nine.
        val buttons = (1..8).map { search.findViewById<Button>(search.resources.getIdentifier("btn_keyword_0$it", "id", search.packageName)) }
        assertEquals(keywords, buttons.map { it.text.toString() })
        buttons[6].performClick()
        assertEquals("瑜伽", search.findViewById<EditText>(R.id.edt_search).text.toString())
        waitUntil { counts(search) == listOf(1, 1, 1, 1) }
        assertEquals(View.GONE, search.findViewById<View>(R.id.layout_hot).visibility)
        val (topics, users, trends, articles) = lists(search)
        // A topic row wraps its content in # signs, e.g. content X shows as #X#.
        assertEquals("#" + field("topics", "topicId", "5", "topicContent") + "#", text(row(topics, 0), R.id.tv_topic_content))
        assertEquals(server.store().user(7).getString("appNickname"), text(row(users, 0), R.id.tv_user_name))
        assertEquals(field("threads", "threadsId", "5", "content"), text(row(trends, 0), R.id.tv_content))
        assertEquals(field("articles", "threadId", "107", "title"), text(row(articles, 0), R.id.tv_title))
        // With a match in every tab, no tab may show its empty layout.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE), notData(search))
    }

    @Test
    fun emptyKeywordShowsTheEmptyState() {
        val search = open()
        // The first answers, for an empty keyword, leave every list empty.
        assertEquals(listOf(0, 0, 0, 0), counts(search))
        typeAndSearch(search, "瑜伽")
        waitUntil { counts(search) == listOf(1, 1, 1, 1) }
        // Clearing the box brings the hot keywords back and empties the tabs; the wait checks only
        // the first two tabs' empty layouts, while counts below checks all four lists.
        search.findViewById<View>(R.id.iv_del).performClick()
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.layout_hot).visibility)
        waitUntil { notData(search)[0] == View.VISIBLE && notData(search)[1] == View.VISIBLE }
        assertEquals(listOf(0, 0, 0, 0), counts(search))
        // searching with an empty box is refused (its empty answers, whenever they come, change nothing)
        typeAndSearch(search, "")
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tappingAResultOpensItsDetail() {
        val search = open()
        typeAndSearch(search, "瑜伽")
        waitUntil { counts(search) == listOf(1, 1, 1, 1) }
        val (topics, users, trends, articles) = lists(search)
        row(topics, 0).performClick()
        // Each read takes a started intent off the shadow's record, so every click is checked
        // against the intent it started.
        var next = shadowOf(search).nextStartedActivity
        assertEquals(TopicDetailActivity::class.java.name, next.component!!.className)
        // Each detail screen gets its id in a different form: an int topic_id, an int uid, a
        // string threads_id, and for articles the whole ArticleModel as a serializable extra.
        assertEquals(5, next.getIntExtra("topic_id", 0))
        row(users, 0).performClick()
        next = shadowOf(search).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, next.component!!.className)
        assertEquals(7, next.getIntExtra("uid", 0))
        row(trends, 0).performClick()
        next = shadowOf(search).nextStartedActivity
        assertEquals(TrendDetail2Activity::class.java.name, next.component!!.className)
        assertEquals("5", next.getStringExtra("threads_id"))
        row(articles, 0).performClick()
        next = shadowOf(search).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, next.component!!.className)
        assertEquals("107", (next.getSerializableExtra("article") as ArticleModel).threadId)
    }

    @Test
    fun longResultLoadsItsNextPage() {
        val search = open()
        // 的 matches more threads than one page of ten, so the trends tab has to page.
        typeAndSearch(search, "的")
        val trends = lists(search)[2]
        val refresh = trends.parent as SmartRefreshLayout
        waitUntil { trends.adapter!!.itemCount == 10 }
        // the first (empty-keyword) page was short and turned load-more off; pulling down turns it on
        refresh.autoRefresh()
        // Three seconds of main-looper idling let the refresh animation and its delayed work
        // finish before the answer is waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil { trends.adapter!!.itemCount == 10 }
        // One more second lets the delayed finishers of the last answer run before the load-more
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        refresh.autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The expected rows are every store thread whose content holds 的, in store order; the
        // final row must match the last of them, so the second page must follow on from the first.
        val all = server.store().list("threads").filter { it.get("content").asString.contains("的") }
        waitUntil { trends.adapter!!.itemCount == all.size }
        assertEquals(all.last().get("content").asString, text(row(trends, all.size - 1), R.id.tv_content))
    }

    /** Five more topics holding "的" (eleven in all), so that "的" has a second page of topics as it has of trends. */
    private fun moreTopics() {
        val topics = server.store().list("topics")
        // Each copy starts from a deep copy of the first topic, so changing its id and content
        // leaves that topic untouched; ids 11 to 15 are appended.
        val first = topics[0]
        (11..15).forEach { id -> topics += first.deepCopy().apply { addProperty("topicId", id); addProperty("topicContent", "坚持的第${id}天") } }
    }

    /** Pulls [rv]'s list down and, once the pull has emptied it and before the new answer comes, scrolls it. */
    private fun pullDownThenScroll(rv: RecyclerView) {
        (rv.parent as SmartRefreshLayout).autoRefresh()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs one main-looper task at a time only while the list still has rows, so it stops
        // right after the pull clears the list and before the answer is delivered; the 10000 bound
        // limits the work if the list never clears.
        repeat(10000) { if (rv.adapter!!.itemCount > 0) looper.runOneTask() }
        // Scrolls the emptied list by 5000 pixels while the answer is still pending.
        rv.scrollBy(0, 5000)
    }

    /** Pulls [refresh] up once the delayed finishers of the answer before have run. */
    private fun pullUp(refresh: SmartRefreshLayout) {
        // One second first, so nothing left over from the answer before cancels this load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        refresh.autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun scrollingBeforeTheAnswerOfANewSearchOrAPullDownKeepsTheLists() {
        // The extra topics give 的 ten rows in topics as well as in trends.
        moreTopics()
        val search = open()
        typeAndSearch(search, "的")
        val (topics, _, trends) = lists(search)
        // childCount above zero means rows are laid out, so the scrolls below move real rows.
        waitUntil { topics.adapter!!.itemCount == 10 && trends.adapter!!.itemCount == 10 && topics.childCount > 0 && trends.childCount > 0 }
        // a new search, the lists scrolled before its answers come
        typeAndSearch(search, "瑜伽")
        // The scrolls land between the new search and its answers; afterwards each list must show
        // only the new matches, e.g. trend 5's content in the first trend row.
        topics.scrollBy(0, 5000)
        trends.scrollBy(0, 5000)
        waitUntil { counts(search) == listOf(1, 1, 1, 1) }
        assertEquals(field("threads", "threadsId", "5", "content"), text(row(trends, 0), R.id.tv_content))
        // a pull down, the list scrolled before its answer comes
        typeAndSearch(search, "的")
        waitUntil { topics.adapter!!.itemCount == 10 && trends.adapter!!.itemCount == 10 }
        pullDownThenScroll(topics)
        // After its answer the pulled list must refill to its first page of ten.
        waitUntil { topics.adapter!!.itemCount == 10 }
        pullDownThenScroll(trends)
        waitUntil { trends.adapter!!.itemCount == 10 }
    }

    @Test
    fun aLongHotKeywordAfterAShortSearchLoadsItsNextPagesAndRetriesAFailedOne() {
        moreTopics()
        // The first hot keyword becomes 的 before open loads the keywords, so the first button
        // searches for it.
        server.store().list("keywords")[0].addProperty("keyword", "的")
        val search = open()
        typeAndSearch(search, "瑜伽")
        waitUntil { counts(search) == listOf(1, 1, 1, 1) }
        // the short answers turned load-more off; the long search turns it on again
        search.findViewById<Button>(R.id.btn_keyword_01).performClick()
        val (topics, _, trends) = lists(search)
        // Both lists hold a full first page of ten, so a pull up may load more.
        waitUntil { topics.adapter!!.itemCount == 10 && trends.adapter!!.itemCount == 10 }
        pullUp(topics.parent as SmartRefreshLayout)
        // Eleven topics hold 的, so the second page adds one row.
        waitUntil { topics.adapter!!.itemCount == 11 }
        // a next page that fails says so and is asked for again by the next pull
        server.down("/api/appsearchThread", true)
        pullUp(trends.parent as SmartRefreshLayout)
        waitUntil { ShadowToast.getTextOfLatestToast() == "请检查网络" }
        assertEquals(10, trends.adapter!!.itemCount)
        server.down("/api/appsearchThread", false)
        // With the path served again, one more pull must fetch the page that failed.
        pullUp(trends.parent as SmartRefreshLayout)
        val all = server.store().list("threads").filter { it.get("content").asString.contains("的") }
        waitUntil { trends.adapter!!.itemCount == all.size }
        // Every trend row, in order, must equal the matching store threads, so the retried page
        // neither repeats nor skips rows.
        assertEquals(all.map { it.get("content").asString }, (0 until all.size).map { text(row(trends, it), R.id.tv_content) })
    }
}
