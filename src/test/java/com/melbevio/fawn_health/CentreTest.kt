/*
 * Drives the health centre screens under Robolectric against the stub server, whose store holds
 * the articles, categories, questions and collections that the app fetches. Activities are started
 * through start, which records each controller so close can tear them down after every test.
 * Fragments are hosted on a bare BaseActivity. Each test uses waitUntil until the server's answers
 * are bound, then checks the views, the intents the screens start, and the store or user state
 * that the requests changed.
 */
package com.melbevio.fawn_health

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.activity.CenterCateListActivity
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.activity.DailyQuestionActivity
import com.melbevio.fawn_health.activity.FoodCateActivity
import com.melbevio.fawn_health.activity.HotMore2Activity
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.MainActivity
import com.melbevio.fawn_health.activity.MfkVideoCateNewActivity
import com.melbevio.fawn_health.activity.QuestionListActivity
import com.melbevio.fawn_health.activity.SearchActivity
import com.melbevio.fawn_health.fragment.CenterFragment
import com.melbevio.fawn_health.fragment.MyCollectAllFragment
import com.melbevio.fawn_health.fragment.MyCollectArticleFragment
import com.melbevio.fawn_health.fragment.MyCollectFoodFragment
import com.melbevio.fawn_health.fragment.MyCollectMfkVideoFragment
import com.melbevio.fawn_health.fragment.MyCollectQAFragment
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.model.CateModel
import com.melbevio.fawn_health.widget.NoSlideViewpager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.Serializable
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * The health centre (MainActivity's third page), a centre category with its head and articles,
 * the daily question, an article with its comments, and the collections.
 */
class CentreTest : ServerTestBase() {

    /**
     * Holds every controller created by start, in order, so close can reach each one after the
     * test.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    @After
    fun close() {
        // Pause, stop, destroy is the teardown order from the resumed state that setup left each
        // activity in.
        started.forEach { it.pause().stop().destroy() }
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        // Without an intent, an explicit one for cls is built. Tests that pass an intent a screen
        // started reuse its extras unchanged.
        val controller = Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls))
        started += controller
        return controller.setup().get()
    }

    /**
     * The result of findViewById is used without a null check, so an id missing from the view
     * throws instead of returning false.
     */
    private fun visible(view: View, id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE

    private fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)

    private fun visible(activity: Activity, id: Int) = visible(activity.window.decorView, id)

    private fun store(list: String, idField: String, id: String) = server.store().find(list, idField, id)

    /**
     * Turns the stored article JSON into the ArticleModel that the detail screen receives as its
     * article extra.
     */
    private fun article(id: String) = Gson().fromJson(store("articles", "threadId", id).toString(), ArticleModel::class.java)

    /** CenterCateListActivity as the centre's category grid starts it. */
    private fun category(id: Int): CenterCateListActivity {
        // The category is read from the store and passed as the id and name extras, plus its head
        // list cast to Serializable under headList.
        val cate = Gson().fromJson(store("centerCategories", "id", id.toString()).toString(), CateModel::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), CenterCateListActivity::class.java)
                .putExtra("cate_id", cate.id).putExtra("cate_name", cate.name).putExtra("headList", cate.list as Serializable)
        return start(CenterCateListActivity::class.java, intent)
    }

    /**
     * BaseActivity serves as a plain host. The fragment goes into the content frame, and commitNow
     * makes its view exist before the caller looks it up.
     */
    private fun host(fragment: Fragment): BaseActivity {
        val activity = start(BaseActivity::class.java)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    @Test
    fun centrePageShowsTheCategoriesAndSectionsAndOpensTheirScreens() {
        // a shared object: start it as a new start of the app has it, so the wait below waits for this test's answers
        CenterFragment.instance.apply { currentPage = 1; cateList!!.clear(); bannerList!!.clear(); courseCategoryList!!.clear() }
        // The page extra 2 opens MainActivity on its third page, the centre.
        val main = start(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("page", 2))
        assertEquals(2, main.findViewById<NoSlideViewpager>(R.id.vp_page).currentItem)
        val page = CenterFragment.instance.requireView()
        val rv = page.findViewById<RecyclerView>(R.id.rv_course_cate)
        // The adapter holds one category row plus three section rows. Eight categories and three
        // banners must also have arrived before the checks run.
        waitUntil { rv.adapter!!.itemCount == 1 + 3 && CenterFragment.instance.cateList!!.size == 8 && CenterFragment.instance.bannerList!!.size == 3 }
        val sections = server.store().list("centerSections")
        // Row 0 is the category grid, so rows 1 and 2 show sections 0 and 1.
        val course = row(rv, 1)
        assertEquals(sections[0].getAsJsonArray("list")[0].asJsonObject.get("title").asString, text(course, R.id.tv_title_01))
        assertEquals(sections[1].getAsJsonArray("list")[1].asJsonObject.get("title").asString, text(row(rv, 2), R.id.tv_title_02))
        course.findViewById<View>(R.id.layout_01).performClick()
        // Tapping the first course of the first section opens it by threadId; 201 is that entry's
        // id in the stub data.
        assertEquals(201, shadowOf(main).nextStartedActivity.getIntExtra("threadId", 0))

        // The category grid is a nested RecyclerView inside row 0. Its first cell opens
        // CenterCateListActivity with id 1 and a two-item head list, and its fourth cell opens the
        // video category screen instead.
        val cates = row(rv, 0).findViewById<RecyclerView>(R.id.rv_cate)
        assertEquals("饮食营养", text(row(cates, 0), R.id.tv_name))
        row(cates, 0).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(CenterCateListActivity::class.java.name, opened.component!!.className)
        assertEquals(1, opened.getIntExtra("cate_id", 0))
        assertEquals(2, (opened.getSerializableExtra("headList") as List<*>).size)
        row(cates, 3).performClick()
        assertEquals(MfkVideoCateNewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        page.findViewById<View>(R.id.layout_center_search).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Idling for a second lets the first page settle before autoLoadMore. Loading more brings
        // the total to five sections, so row 5 shows section 4.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        (rv.parent as com.scwang.smart.refresh.layout.SmartRefreshLayout).autoLoadMore()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        waitUntil { rv.adapter!!.itemCount == 1 + 5 }
        assertEquals(sections[4].getAsJsonArray("list")[0].asJsonObject.get("title").asString, text(row(rv, 5), R.id.tv_question_content_01))
    }

    @Test
    fun categoryShowsEachKindOfHeadAndItsArticles() {
        // Gives article 104 an empty image list and adds 191, a copy with no imgUrls field at all,
        // so both image-less shapes reach the category's second tab.
        store("articles", "threadId", "104").add("imgUrls", JsonArray())
        server.store().list("articles").add(store("articles", "threadId", "104").deepCopy().apply {
            addProperty("threadId", "191"); remove("imgUrls")
        })
        // Category 1 has a daily-question head, and its list has two articles.
        val daily = category(1)
        waitUntil { visible(daily, R.id.layout_health_question) && daily.list.size == 2 }
        // The question text is split across two views, and their concatenation must equal the full
        // question.
        assertEquals("空腹喝牛奶会伤胃吗？", text(daily, R.id.tv_question_issue_0) + text(daily, R.id.tv_question_issue_2))
        assertTrue(visible(daily, R.id.layout_select))
        assertEquals("不会伤胃", text(daily, R.id.tv_option_02))
        val rv = daily.findViewById<RecyclerView>(R.id.rv_list)
        // Row 0 of rv_list is the head, so list item 0 is at row 1. The two row layouts hold the
        // title under different ids.
        assertEquals(store("articles", "threadId", "101").get("title").asString, text(row(rv, 1), R.id.tv_content))
        assertEquals(store("articles", "threadId", "102").get("title").asString, text(row(rv, 2), R.id.tv_title))
        row(rv, 2).performClick()
        assertEquals("102", (shadowOf(daily).nextStartedActivity.getSerializableExtra("article") as ArticleModel).threadId)
        // Selecting tab 1 reloads the list for that tab. The wait compares ids as a set, so it
        // does not check order.
        daily.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_cate).getTabAt(1)!!.select()
        waitUntil { daily.list.map { it.threadId }.toSet() == setOf("103", "104", "191") }
        // an article with an empty image list, or none at all, on a row that showed one with a
        // cover, shows no cover
        val adapter = rv.adapter!!
        // List positions are offset by one for the head row.
        val covered = 1 + daily.list.indexOfFirst { it.threadId == "103" }
        // One holder of the covered row's type is bound first to 103 and then to the bare article.
        // The GONE check therefore shows that the second bind resets the cover the first one
        // showed.
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(covered))
        for (id in listOf("104", "191")) {
            val bare = 1 + daily.list.indexOfFirst { it.threadId == id }
            adapter.bindViewHolder(holder, covered)
            adapter.bindViewHolder(holder, bare)
            assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.iv_cover).visibility)
        }

        // Category 4's head is a rumor choice with its own answer buttons, and this screen hides
        // the bottom bar.
        val rumor = category(4)
        waitUntil { visible(rumor, R.id.layout_rumor_select) }
        assertEquals("是谣言", text(rumor, R.id.btn_rumor_right))
        assertFalse(visible(rumor, R.id.layout_health_bottom))

        // Category 2's head is a single article, 105, and tapping it opens that article through
        // the article extra.
        val article = category(2)
        waitUntil { visible(article, R.id.layout_article) }
        assertEquals(store("articles", "threadId", "105").get("title").asString, text(article, R.id.tv_title))
        article.findViewById<View>(R.id.layout_article).performClick()
        assertEquals("105", (shadowOf(article).nextStartedActivity.getSerializableExtra("article") as ArticleModel).threadId)
        // a head article without images still binds and opens (cateId 0: in no list)
        server.store().list("articles").add(store("articles", "threadId", "105").deepCopy().apply {
            addProperty("threadId", "190"); addProperty("cateId", 0); remove("imgUrls")
        })
        // Points category 2's head at 190, so a new category screen must bind a head article that
        // has no images.
        server.store().list("articleHeads").first { it.get("cId").asInt == 2 }.getAsJsonObject("list").addProperty("threadId", "190")
        val bareHead = category(2)
        waitUntil { visible(bareHead, R.id.layout_article) }
        bareHead.findViewById<View>(R.id.layout_article).performClick()
        assertEquals("190", (shadowOf(bareHead).nextStartedActivity.getSerializableExtra("article") as ArticleModel).threadId)

        // Category 6's head is a banner with no question; tapping it opens the food category
        // screen.
        val banner = category(6)
        waitUntil { visible(banner, R.id.layout_banner) && banner.list.isNotEmpty() }
        assertFalse(visible(banner, R.id.layout_health_question))
        banner.findViewById<View>(R.id.iv_banner).performClick()
        assertEquals(FoodCateActivity::class.java.name, shadowOf(banner).nextStartedActivity.component!!.className)
    }

    @Test
    fun answeringTheDailyQuestionRecordsItAndShowsTheResult() {
        // Without a login, tapping an option must raise the login toast.
        val signedOut = category(1)
        waitUntil { visible(signedOut, R.id.layout_select) }
        signedOut.findViewById<View>(R.id.layout_choose_01).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请先登录" }

        // login(1) signs in user 1 and returns the user whose recorded answers and marks are read
        // below.
        val user = login(1)
        val activity = category(1)
        waitUntil { visible(activity, R.id.layout_select) }
        activity.findViewById<View>(R.id.layout_choose_02).performClick()
        waitUntil { visible(activity, R.id.layout_result) }
        // Answers are stored per question: question 1 maps to option 2, and that option's count on
        // the stored question reads 357.
        assertEquals(2, user.state<MutableMap<Int, Int>>("answers") { HashMap() }[1])
        assertEquals(357, store("dailyQuestions", "answerId", "1").get("twoCount").asInt)
        assertEquals("回答正确", ShadowToast.getTextOfLatestToast())
        assertFalse(visible(activity, R.id.layout_select))
        assertEquals("489人已参与", text(activity, R.id.tv_post_num))
        assertEquals("正确答案：不会伤胃    我的选择：不会伤胃", text(activity, R.id.tv_result_answer))
        // A second answer to the same question is refused with a toast, and option one's count
        // stays at 132.
        activity.postQuestionChoose(1, 1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "已经参与过了" }
        assertEquals(132, store("dailyQuestions", "answerId", "1").get("oneCount").asInt)

        // The detail link carries answerId 1. DailyQuestionActivity, opened with that same intent,
        // shows the result section for the answered question.
        activity.findViewById<View>(R.id.tv_answer_detail).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DailyQuestionActivity::class.java.name, detail.component!!.className)
        assertEquals(1, detail.getIntExtra("answerId", 0))
        val shown = start(DailyQuestionActivity::class.java, detail)
        waitUntil { visible(shown, R.id.layout_result) }
        assertEquals("空腹喝牛奶会伤胃吗？", text(shown, R.id.tv_question_issue_0))

        // The recent link opens QuestionListActivity with type 1. The list holds two past
        // questions, and row 1 shows the given title.
        activity.findViewById<View>(R.id.tv_recent).performClick()
        val recent = shadowOf(activity).nextStartedActivity
        assertEquals(1, recent.getIntExtra("type", 0))
        val past = start(QuestionListActivity::class.java, recent)
        waitUntil { past.list.size == 2 }
        assertEquals("水果可以代替蔬菜吗？", text(row(past.findViewById(R.id.rv_list), 1), R.id.tv_title))
    }

    @Test
    fun articleOpensWithBodyCommentsAndRecommendations() {
        // The article goes in as a Serializable ArticleModel extra, the form the list screens use
        // to open it.
        val activity = start(ArticleDetailActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity::class.java).putExtra("article", article("101") as Serializable))
        val rv = activity.findViewById<RecyclerView>(R.id.rv_article_comment_list)
        // Three adapter items are the header row plus two comment rows, and recommend must also
        // hold three items.
        waitUntil { rv.adapter?.itemCount == 3 && activity.recommend!!.size == 3 }
        val header = row(rv, 0)
        assertEquals(store("articles", "threadId", "101").get("title").asString, text(header, R.id.tv_title))
        assertEquals(3, header.findViewById<RecyclerView>(R.id.rv_recommend).adapter!!.itemCount)
        assertEquals("3", text(activity, R.id.tv_comment_count))
        // newest first: 4002 (not a member, one reply by the author), then 4001 (a member)
        val first = row(rv, 1)
        assertEquals("油和盐算不算在12种里面呀？", text(first, R.id.tv_content))
        assertFalse(visible(first, R.id.iv_vip))
        assertEquals("烹调油和调味品不计算在内哦。", text(first, R.id.tv_hot_content))
        assertTrue(visible(row(rv, 2), R.id.iv_vip))

        // Signed out, tapping the input opens LoginActivity instead, and tapping like leaves the
        // box unchecked.
        activity.findViewById<View>(R.id.tv_input).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val zan = activity.findViewById<CheckBox>(R.id.cb_zan)
        zan.performClick()
        assertFalse(zan.isChecked)
    }

    @Test
    fun commentLikeAndCollectReachTheServerAndTheArticleIsFetchedAgain() {
        val user = login(3)
        val activity = start(ArticleDetailActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity::class.java).putExtra("article", article("101") as Serializable))
        val rv = activity.findViewById<RecyclerView>(R.id.rv_article_comment_list)
        waitUntil { rv.adapter?.itemCount == 3 }
        // Tapping comment 4002's row makes the next sent text a reply to it, stored with replyId
        // 4002.
        row(rv, 1).performClick()
        activity.findViewById<EditText>(R.id.edt_comment).setText("谢谢解答")
        activity.findViewById<View>(R.id.tv_send).performClick()
        // A sent reply raises postCount to 4, and the shown count follows. The adapter must also
        // hold the activity's very article object, as assertSame checks, so both show the same
        // count.
        waitUntil { activity.adapter!!.articleModel.postCount == 4 && text(activity, R.id.tv_comment_count) == "4" }
        val reply = server.store().list("articleComments").last()
        assertEquals("谢谢解答", reply.get("content").asString)
        assertEquals(4002, reply.get("replyId").asInt)
        assertSame(activity.articleModel, activity.adapter!!.articleModel)
        // The newest comment's replyCount reaches 2: the author's earlier reply plus this one.
        waitUntil { activity.list!![0].replyCount == 2 }

        // After the input is tapped, the next text becomes a new comment: the list grows to three
        // and the new comment is first.
        activity.findViewById<View>(R.id.tv_input).performClick()
        activity.findViewById<EditText>(R.id.edt_comment).setText("收藏了")
        activity.findViewById<View>(R.id.tv_send).performClick()
        waitUntil { activity.list!!.size == 3 }
        assertEquals("收藏了", activity.list!![0].content)

        activity.findViewById<CheckBox>(R.id.cb_zan).performClick()
        activity.findViewById<CheckBox>(R.id.cb_collect).performClick()
        // The like is recorded under the key 3101, while the collect is recorded under the article
        // id 101.
        waitUntil { "3101" in user.marks("likesPost") && "101" in user.marks("collects") }
    }

    @Test
    fun collectedArticleIsListedAndCancellingRemovesIt() {
        val user = login(1)
        val detail = start(ArticleDetailActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity::class.java).putExtra("article", article("102") as Serializable))
        waitUntil { detail.adapter != null }
        // Collect is tapped on article 102's detail screen, and the mark must reach the user's
        // collects before the fragment lists it.
        detail.findViewById<CheckBox>(R.id.cb_collect).performClick()
        waitUntil { "102" in user.marks("collects") }

        // The fragment is a shared instance, so currentPage is reset to 1 to make it load from the
        // first page in this test.
        val articles = MyCollectArticleFragment.instance.apply { currentPage = 1 }
        host(articles)
        val rv = articles.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // Three collected articles are listed, with 102 first. Its delete button cancels the
        // collect, drops the row and clears the mark.
        waitUntil { articles.mixList!!.size == 3 }
        assertEquals(store("articles", "threadId", "102").get("title").asString, text(row(rv, 0), R.id.tv_title))
        row(rv, 0).findViewById<View>(R.id.iv_del).performClick()
        waitUntil { articles.mixList!!.size == 2 }
        assertFalse("102" in user.marks("collects"))
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachCollectionTabListsItsKindAndCancelsIt() {
        val user = login(1)
        val all = MyCollectAllFragment.instance.apply { currentPage = 1 }
        host(all)
        // All collections lists one row per mark. The distinct typeCat values, in order, show the
        // five kinds it mixes.
        waitUntil { all.mixList!!.size == user.marks("collects").size }
        assertEquals(listOf("mfkVideo", "mfkAsk", "course", "article", "thread"), all.mixList!!.map { it.typeCat }.distinct())

        // Each kind's tab lists only its own items: one video (401), one Q&A (303) and three
        // foods. Deleting a row removes both the row and the mark.
        val videos = MyCollectMfkVideoFragment.instance.apply { currentPage = 1 }
        host(videos)
        waitUntil { videos.mixList!!.size == 1 }
        row(videos.requireView().findViewById(R.id.rv_list), 0).findViewById<View>(R.id.iv_del).performClick()
        waitUntil { videos.mixList!!.isEmpty() }
        assertFalse("401" in user.marks("collects"))

        val qa = MyCollectQAFragment.getInstance().apply { currentPage = 1 }
        host(qa)
        waitUntil { qa.mixList!!.size == 1 }
        row(qa.requireView().findViewById(R.id.rv_list), 0).findViewById<View>(R.id.iv_del).performClick()
        waitUntil { qa.mixList!!.isEmpty() }
        assertFalse("303" in user.marks("collects"))

        val foods = MyCollectFoodFragment.instance.apply { currentPage = 1 }
        host(foods)
        waitUntil { foods.mixList!!.size == 3 }
        assertEquals(store("foods", "foodId", "11").get("name").asString, text(row(foods.requireView().findViewById(R.id.rv_list), 0), R.id.tv_food_name))
    }

    @Test
    fun recycledCollectionRowsKeepNothingOfTheRowBefore() {
        val user = login(1)
        // a question no doctor has answered yet
        server.store().list("qa").add(store("qa", "threadId", "303").deepCopy().apply { addProperty("threadId", 398); add("ask", JsonArray()) })
        // Replaces the collects with six ids: trends 3 and 4, questions 303 and 398, and articles
        // 101 and 107. Each row type is then bound twice.
        user.marks("collects").apply { clear(); addAll(listOf("3", "4", "303", "398", "101", "107")) }
        val all = MyCollectAllFragment.instance.apply { currentPage = 1 }
        host(all)
        waitUntil { all.mixList!!.size == 6 }
        val rv = all.requireView().findViewById<RecyclerView>(R.id.rv_list)
        val adapter = rv.adapter!!
        // Finds a row by id across the three shapes a mixed row can hold: a trend, a question or
        // an article.
        fun at(id: String) = all.mixList!!.indexOfFirst { (it.thread?.threadsId ?: it.mfkAsk?.threadId?.toString() ?: it.article?.threadId) == id }

        // trend 4 has two images, trend 3 three
        val images = adapter.createViewHolder(rv, adapter.getItemViewType(at("3")))
        // Each holder is bound first to the richer item and then to the sparser one, so every
        // check shows what the second bind hides or clears.
        adapter.bindViewHolder(images, at("3"))
        adapter.bindViewHolder(images, at("4"))
        // With two images, the third slot is hidden again.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.img_01, R.id.img_02, R.id.img_03).map { images.itemView.findViewById<View>(it).visibility })

        val qa = adapter.createViewHolder(rv, adapter.getItemViewType(at("303")))
        adapter.bindViewHolder(qa, at("303"))
        assertEquals("陈雪梅", text(qa.itemView, R.id.tv_doctor_name))
        adapter.bindViewHolder(qa, at("398"))
        // The unanswered question leaves every doctor field empty and hides the avatar.
        assertEquals(listOf("", "", "", ""), listOf(R.id.tv_doctor_name, R.id.tv_doctor_position, R.id.tv_hospital, R.id.tv_answer_content).map { text(qa.itemView, it) })
        assertFalse(visible(qa.itemView, R.id.iv_head))

        // article 107 has no image, 101 three
        val article = adapter.createViewHolder(rv, adapter.getItemViewType(at("101")))
        adapter.bindViewHolder(article, at("101"))
        adapter.bindViewHolder(article, at("107"))
        assertFalse(visible(article.itemView, R.id.iv_cover))
    }

    @Test
    fun cancellingRowsBeforeTheAnswersTakesOffJustTheRowsTapped() {
        val user = login(1)
        // the one Q&A row: a pull empties it at once (the list is told), and two taps on its delete
        val qa = MyCollectQAFragment.getInstance().apply { currentPage = 1 }
        host(qa)
        waitUntil { qa.mixList!!.size == 1 }
        val qaRows = qa.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // While the favourites endpoint is refused, a pull must empty the list. server.down with
        // false then restores the endpoint, and a refresh brings the row back.
        assertTrue(pullDownWhileRefused(qaRows, (qaRows.parent as SmartRefreshLayout), "/api/appfavoriteInfo") { qa.mixList!!.isEmpty() })
        server.down("/api/appfavoriteInfo", false)
        (qaRows.parent as SmartRefreshLayout).autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil { qa.mixList!!.size == 1 }
        // Two taps on the same delete before any answer must each produce a toast, and they leave
        // the list empty and the mark gone.
        val toasts = ShadowToast.shownToastCount()
        val del = row(qaRows, 0).findViewById<View>(R.id.iv_del)
        del.performClick()
        del.performClick()
        waitUntil { ShadowToast.shownToastCount() == toasts + 2 }
        assertTrue(qa.mixList!!.isEmpty())
        assertFalse("303" in user.marks("collects"))

        // two rows of all the collections, cancelled one after the other before either answer
        val all = MyCollectAllFragment.instance.apply { currentPage = 1 }
        host(all)
        waitUntil { all.mixList!!.size == 7 }
        val rv = all.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // The rows after the first two must remain in order. Although both answers arrive after
        // both taps, exactly the two tapped rows must go.
        val kept = all.mixList!!.drop(2)
        row(rv, 0).findViewById<View>(R.id.iv_del).performClick()
        row(rv, 1).findViewById<View>(R.id.iv_del).performClick()
        waitUntil { user.marks("collects").size == 5 && all.mixList!!.size == 5 }
        assertEquals(kept, all.mixList)
    }

    @Test
    fun moreOfTheCourseArticleAndTrialSectionsListsTheirItemsAndOpensThem() {
        CenterFragment.instance.currentPage = 1
        val main = start(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("page", 2))
        val rv = CenterFragment.instance.requireView().findViewById<RecyclerView>(R.id.rv_course_cate)
        waitUntil { rv.adapter!!.itemCount == 1 + 3 }
        // Each section row's more button starts HotMore2Activity, and starting it from the
        // recorded intent gives one screen per section.
        val more = (1..3).map {
            row(rv, it).findViewById<View>(R.id.v_more).performClick()
            start(HotMore2Activity::class.java, shadowOf(main).nextStartedActivity)
        }
        assertEquals(listOf("精品课程", "健康资讯", "课程试看"), more.map { it.titleText })
        waitUntil { more[0].courseList.size == 6 && more[1].articleList.size == 3 && more[2].courseList.size == 4 }
        // The trial list holds 4 courses, 201, 203, 204 and 206, out of the 6 in the course list.
        assertEquals(listOf(201, 203, 204, 206), more[2].courseList.map { it.threadId })
        assertEquals(setOf("105", "106", "107"), more[1].articleList.map { it.threadId }.toSet())
        val courses = more[0].findViewById<RecyclerView>(R.id.rv_list)
        // Row 5 shows course 206, and tapping it opens the course by threadId.
        assertEquals(store("courses", "threadId", "206").get("title").asString, text(row(courses, 5), R.id.tv_title_01))
        row(courses, 5).performClick()
        assertEquals(206, shadowOf(more[0]).nextStartedActivity.getIntExtra("threadId", 0))
        val articles = more[1].findViewById<RecyclerView>(R.id.rv_list)
        row(articles, 0).performClick()
        val article = shadowOf(more[1]).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, article.component!!.className)
        // Whatever order the three articles come in, the one opened from row 0 must be
        // articleList[0].
        assertEquals(more[1].articleList[0].threadId, (article.getSerializableExtra("article") as ArticleModel).threadId)
    }
}
