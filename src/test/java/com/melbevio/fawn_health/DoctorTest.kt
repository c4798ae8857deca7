/*
 * Drives the video, question, department, disease and doctor screens under Robolectric against the
 * stub server, and reads the expected values from the server's store, so each assertion compares
 * what a screen holds with the stored JSON. Every screen is opened through start, which builds the
 * activity from an intent carrying the extras the test supplies, runs it through setup and records
 * its controller; close tears each recorded controller down after the test. Tests change the store
 * or take server paths down before or between steps. They then wait for list sizes or toasts
 * rather than a fixed time, and they idle the main looper around pulls so that pending
 * refresh-layout finishers run first.
 */
package com.melbevio.fawn_health

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jzvd.JzvdStd
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.melbevio.fawn_health.activity.DepartDetailActivity
import com.melbevio.fawn_health.activity.DiseaseDetailActivity
import com.melbevio.fawn_health.activity.DoctorInfoActivity
import com.melbevio.fawn_health.activity.HotMore2Activity
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.MfkVideoActivity
import com.melbevio.fawn_health.activity.MfkVideoCateActivity
import com.melbevio.fawn_health.activity.MfkVideoCateNewActivity
import com.melbevio.fawn_health.activity.MfkVideoDetailActivity
import com.melbevio.fawn_health.activity.QACateNewActivity
import com.melbevio.fawn_health.activity.QADetailActivity
import com.melbevio.fawn_health.fragment.DepartQAFragment
import com.melbevio.fawn_health.fragment.DepartVideoFragment
import com.melbevio.fawn_health.fragment.DiseaseQAFragment
import com.melbevio.fawn_health.fragment.DiseaseVideoFragment
import com.melbevio.fawn_health.fragment.DoctorQAFragment
import com.melbevio.fawn_health.fragment.DoctorVideoFragment
import com.melbevio.fawn_health.model.MfkVideoColumnModel
import com.melbevio.fawn_health.model.SquareHotModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Videos, doctor Q&A, departments, diseases and doctors against the stub server: each screen started
 * with the extras its callers send.
 */
class DoctorTest : ServerTestBase() {

    /**
     * Holds each controller built by start, since one test may open several screens, all of which
     * close must tear down.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    @After
    fun close() {
        // Takes every screen the test opened through pause, stop and destroy in the lifecycle's
        // order, so that no activity carries over into the next test.
        started.forEach { it.pause().stop().destroy() }
    }

    /**
     * Builds an explicit intent for cls, applies extras to it as a receiver lambda (the default
     * adds none), and returns the activity once setup has created, started and resumed it. The
     * controller is recorded before setup runs.
     */
    private fun <T : Activity> start(cls: Class<T>, extras: Intent.() -> Unit = {}): T {
        val controller = Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply(extras))
        started += controller
        return controller.setup().get()
    }

    /**
     * Gives the threadIds of the items in server list list that pass keep, in store order;
     * comparing this with a screen's list also checks that the screen keeps the server's order.
     */
    private fun ids(list: String, keep: (JsonObject) -> Boolean) = server.store().list(list).filter(keep).map { it.get("threadId").asInt }

    /**
     * Marks the box pressed before the click, so that a listener checking isPressed treats it as a
     * user's tap; returns the box for further checks.
     */
    private fun press(box: CheckBox) = box.apply { isPressed = true; performClick() }

    @Test
    fun videoHomeShowsBannersColumnsAndVideos() {
        val home = start(MfkVideoActivity::class.java)
        // 8 videos, 6 columns and 3 banners are the store's counts, so the wait covers all three
        // requests the screen makes.
        waitUntil { home.list!!.size == 8 && home.columnList!!.size == 6 && home.bannerList!!.size == 3 }
        // Only the banners with property 14 belong on this screen, and their names must arrive in
        // store order.
        assertEquals(server.store().list("banners").filter { it.get("property").asInt == 14 }.map { it.get("name").asString }, home.bannerList!!.map { it.name })
        val rv = home.findViewById<RecyclerView>(R.id.rv_list)
        // 9 rows: the header row plus the 8 videos.
        assertEquals(9, rv.adapter!!.itemCount)
        val header = row(rv, 0)
        // realCount counts the banner items themselves, without the pages the banner library adds
        // for looping.
        assertEquals(3, header.findViewById<Banner<*, *>>(R.id.banner).adapter.realCount)
        // The sixth column tile must open the column screen, and the column model it passes must
        // carry id 6.
        header.findViewById<View>(R.id.iv_cate_06).performClick()
        val cate = shadowOf(home).nextStartedActivity
        assertEquals(MfkVideoCateActivity::class.java.name, cate.component!!.className)
        assertEquals(6, (cate.getSerializableExtra("cate") as MfkVideoColumnModel).id)
        val first = server.store().list("mfkVideos")[0]
        val video = row(rv, 1)
        assertEquals(first.get("title").asString, text(video, R.id.tv_title_01))
        video.performClick()
        // Tapping a video row passes that video's threadId as a String extra.
        assertEquals(first.get("threadId").asString, shadowOf(home).nextStartedActivity.getStringExtra("threadId"))

        // a pull empties the videos at once: the list is told before any answer
        assertTrue(pullDownWhileRefused(rv, home.findViewById<SmartRefreshLayout>(R.id.refreshLayout), "/api/mfkColumnList") { home.list!!.isEmpty() })
    }

    @Test
    fun videoHomeHeaderWithFewerThanSixColumns() {
        // subList(2, 6).clear() removes indexes 2 to 5, leaving only the first two columns.
        server.store().list("mfkColumns").subList(2, 6).clear()
        val home = start(MfkVideoActivity::class.java)
        waitUntil { home.columnList!!.size == 2 }
        val header = row(home.findViewById(R.id.rv_list), 0)
        // Tile 2 has a column to open, but tile 3 has none and must stay without a click listener.
        assertTrue(header.findViewById<View>(R.id.iv_cate_02).hasOnClickListeners())
        assertFalse(header.findViewById<View>(R.id.iv_cate_03).hasOnClickListeners())
    }

    @Test
    fun columnAndCategoryScreensListWhatTheirFiltersPick() {
        // The column screen gets its column as a serializable extra, with only id and name set.
        val column = start(MfkVideoCateActivity::class.java) { putExtra("cate", MfkVideoColumnModel().apply { id = 2; name = "控糖课堂" }) }
        waitUntil { column.list.size == 2 }
        // The screen must list exactly the videos of column 2, and its title must be the column's
        // name.
        assertEquals(ids("mfkVideos") { it.get("columnId").asInt == 2 }, column.list.map { it.threadId })
        assertEquals("控糖课堂", column.titleText)

        val videos = start(MfkVideoCateNewActivity::class.java)
        val departs = videos.findViewById<TabLayout>(R.id.tab_depart)
        // 7 department tabs, with the unfiltered 8 videos shown first.
        waitUntil { videos.list.size == 8 && departs.tabCount == 7 }
        // The assertion below expects tab index 3 to pick departmentId 3.
        departs.getTabAt(3)!!.select()
        waitUntil { videos.list.size == 1 }
        assertEquals(ids("mfkVideos") { it.get("departmentId").asInt == 3 }, videos.list.map { it.threadId })
        // Column tab 1 together with department 3 matches no video, so the list empties and the
        // no-data layout must show.
        videos.findViewById<TabLayout>(R.id.tab_column).getTabAt(1)!!.select()
        waitUntil { videos.list.isEmpty() }
        assertEquals(View.VISIBLE, videos.findViewById<View>(R.id.layout_loading_not_data).visibility)

        val qa = start(QACateNewActivity::class.java)
        val qaDeparts = qa.findViewById<TabLayout>(R.id.tab_depart)
        waitUntil { qa.list.size == 8 && qaDeparts.tabCount == 7 }
        // Same check for questions: tab index 2 must leave only the questions of departmentId 2.
        qaDeparts.getTabAt(2)!!.select()
        waitUntil { qa.list.size == 2 }
        assertEquals(ids("qa") { it.get("departmentId").asInt == 2 }, qa.list.map { it.threadId })
    }

    @Test
    fun videoDetailPlaysTheVideoAndLikesAndCollectsIt() {
        // Signed in as user 2; me gives access to that user's stored marks.
        val me = login(2)
        val stored = server.store().find("mfkVideos", "threadId", "401")
        val detail = start(MfkVideoDetailActivity::class.java) { putExtra("threadId", "401") }
        waitUntil { detail.videoModel != null }
        val player = detail.findViewById<JzvdStd>(R.id.jz_video)
        val attachment = stored.getAsJsonArray("videoArr")[0].asJsonObject
        // The player takes its url from the first entry of the stored videoArr and its title from
        // the video.
        assertEquals(attachment.get("url").asString, player.jzDataSource.currentUrl)
        assertEquals(stored.get("title").asString, player.jzDataSource.title)
        waitUntil { player.posterImageView.drawable != null }
        val zan = detail.findViewById<CheckBox>(R.id.cb_zan)
        // User 2 starts with this video liked, and the box shows 2 likes. The press takes the like
        // back, so the stored likeCount falls to 1 and post 5101 leaves the user's likesPost
        // marks.
        assertTrue(zan.isChecked)
        assertEquals("2", zan.text.toString())
        press(zan)
        waitUntil { stored.get("likeCount").asInt == 1 }
        assertFalse("5101" in me.marks("likesPost"))
        press(detail.findViewById(R.id.cb_collect))
        // Collecting succeeds with this toast, and thread 401 joins the user's collects.
        waitUntil { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        assertTrue("401" in me.marks("collects"))
    }

    @Test
    fun videoDetailSignedOutSendsToLoginAndUnknownVideoSaysSo() {
        val detail = start(MfkVideoDetailActivity::class.java) { putExtra("threadId", "401") }
        waitUntil { detail.videoModel != null }
        // Signed out, a press on collect must not leave the box checked; the login screen opens
        // instead.
        val collect = press(detail.findViewById(R.id.cb_collect))
        assertFalse(collect.isChecked)
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        // No video has threadId 999, so only the toast is expected.
        start(MfkVideoDetailActivity::class.java) { putExtra("threadId", "999") }
        waitUntil { ShadowToast.getTextOfLatestToast() == "内容不存在" }
    }

    @Test
    fun questionDetailShowsTheDoctorsAnswerWhichCanBeLiked() {
        // User 1 likes the doctor's answer; the stored answer's likeCount goes from 1 to 2 and
        // post 5003 is marked.
        val me = login(1)
        val stored = server.store().find("qa", "threadId", "303")
        val answer = stored.getAsJsonArray("ask")[0].asJsonObject
        val detail = start(QADetailActivity::class.java) { putExtra("threadId", "303") }
        val rv = detail.findViewById<RecyclerView>(R.id.rv_list)
        // header, the one answer, the other question of the department
        waitUntil { rv.adapter?.itemCount == 3 }
        val header = row(rv, 0)
        assertEquals(stored.get("title").asString, text(header, R.id.tv_title))
        // The header's count reflects the single stored answer.
        assertEquals("医生问答（1）", text(header, R.id.tv_answer_num))
        val answerRow = row(rv, 1)
        assertEquals(answer.getAsJsonObject("doctor").get("doctorName").asString, text(answerRow, R.id.tv_doctor_name))
        assertEquals(answer.get("content").asString, text(answerRow, R.id.tv_content))
        press(answerRow.findViewById(R.id.cb_zan))
        waitUntil { answer.get("likeCount").asInt == 2 }
        assertTrue("5003" in me.marks("likesPost"))
        answerRow.findViewById<View>(R.id.iv_head_img).performClick()
        val doctor = shadowOf(detail).nextStartedActivity
        assertEquals(DoctorInfoActivity::class.java.name, doctor.component!!.className)
        // Tapping the doctor's avatar opens the doctor screen with uid 102 as an Int extra.
        assertEquals(102, doctor.getIntExtra("uid", 0))
        // Row 2 shows thread 304, the department's other question.
        assertEquals(server.store().find("qa", "threadId", "304").get("title").asString, text(row(rv, 2), R.id.tv_question_content))
    }

    @Test
    fun recycledQuestionDetailRowsKeepNothingOfTheRowBefore() {
        val stored = server.store().find("qa", "threadId", "301")
        // A second answer without a doctor object, so binding it must clear what a doctor answer
        // left behind.
        stored.getAsJsonArray("ask").add(JsonObject().apply { addProperty("postId", 5999); addProperty("content", "补充"); addProperty("createdAt", "2024-01-01 10:00:00") })
        // the other question of the department again, without an answer
        server.store().list("qa").add(server.store().find("qa", "threadId", "302").deepCopy().apply { addProperty("threadId", 399); add("ask", JsonArray()) })
        // Rows are bound by hand into one holder, so the holder a row gets reused by the next is
        // certain and does not depend on RecyclerView's recycling.
        val detail = start(QADetailActivity::class.java) { putExtra("threadId", "301") }
        val rv = detail.findViewById<RecyclerView>(R.id.rv_list)
        // header, two answers (the second without a doctor), two other questions of the department
        waitUntil { rv.adapter?.itemCount == 5 }
        val adapter = rv.adapter!!
        val answer = adapter.createViewHolder(rv, adapter.getItemViewType(1))
        adapter.bindViewHolder(answer, 1)
        // The holder bound first to the doctor's answer, then to the doctorless one, must show a
        // blank name and the new content.
        adapter.bindViewHolder(answer, 2)
        assertEquals("", text(answer.itemView, R.id.tv_doctor_name))
        assertEquals("补充", text(answer.itemView, R.id.tv_content))
        val recommend = adapter.createViewHolder(rv, adapter.getItemViewType(3))
        // Only the first recommendation row shows the section title, and rebinding the same holder
        // to the second must hide it again.
        adapter.bindViewHolder(recommend, 3)
        assertEquals(View.VISIBLE, recommend.itemView.findViewById<View>(R.id.layout_title).visibility)
        adapter.bindViewHolder(recommend, 4)
        assertEquals(View.GONE, recommend.itemView.findViewById<View>(R.id.layout_title).visibility)
        // each recommendation shows as many doctors' avatars as it has answers, none left over
        val heads = listOf(R.id.iv_head1, R.id.iv_head2, R.id.iv_head3, R.id.iv_head4)
        // Rows 3 and 4 are recommendations 0 and 1 (hence i - 3). Going back and forth makes the
        // holder pass from a longer answer list to a shorter one and back, so any avatar left
        // visible by the row before would change the count.
        for (i in listOf(3, 4, 3, 4)) {
            adapter.bindViewHolder(recommend, i)
            assertEquals(detail.recommendList[i - 3].ask!!.size, heads.count { recommend.itemView.findViewById<View>(it).visibility == View.VISIBLE })
        }
    }

    @Test
    fun departmentDiseaseAndDoctorTabsListOnlyTheirOwnItems() {
        // Department 3 opens with its name. The tab fragments are read from
        // supportFragmentManager, where setup has already added them.
        val depart = start(DepartDetailActivity::class.java) { putExtra("departId", 3).putExtra("name", "骨科") }
        val dv = depart.supportFragmentManager.fragments.filterIsInstance<DepartVideoFragment>().first()
        val dq = depart.supportFragmentManager.fragments.filterIsInstance<DepartQAFragment>().first()
        // The wait also covers the description, which comes from a separate request.
        waitUntil { dv.list!!.isNotEmpty() && dq.qaList!!.isNotEmpty() && depart.findViewById<TextView>(R.id.tv_des).text.isNotEmpty() }
        assertEquals(ids("mfkVideos") { it.get("departmentId").asInt == 3 }, dv.list!!.map { it.threadId })
        assertEquals(ids("qa") { it.get("departmentId").asInt == 3 }, dq.qaList!!.map { it.threadId })
        // The description shown must be the stored des of department 3.
        assertEquals(server.store().find("departments", "id", "3").get("des").asString, depart.findViewById<TextView>(R.id.tv_des).text.toString())

        // page 1 must open the disease screen on its second tab (checked below through the
        // ViewPager).
        val disease = start(DiseaseDetailActivity::class.java) { putExtra("diseaseId", 4).putExtra("name", "甲状腺结节").putExtra("page", 1) }
        val sv = disease.supportFragmentManager.fragments.filterIsInstance<DiseaseVideoFragment>().first()
        val sq = disease.supportFragmentManager.fragments.filterIsInstance<DiseaseQAFragment>().first()
        waitUntil { sv.list!!.isNotEmpty() && sq.qaList!!.isNotEmpty() }
        assertEquals(ids("mfkVideos") { it.get("illnessId").asInt == 4 }, sv.list!!.map { it.threadId })
        assertEquals(ids("qa") { it.get("illnessId").asInt == 4 }, sq.qaList!!.map { it.threadId })
        assertEquals(1, disease.findViewById<ViewPager>(R.id.vp_detail).currentItem)

        // The doctor screen for uid 101, also opened on page 1.
        val doctor = start(DoctorInfoActivity::class.java) { putExtra("uid", 101).putExtra("page", 1) }
        val ov = doctor.supportFragmentManager.fragments.filterIsInstance<DoctorVideoFragment>().first()
        val oq = doctor.supportFragmentManager.fragments.filterIsInstance<DoctorQAFragment>().first()
        waitUntil { ov.list!!.isNotEmpty() && oq.qaList!!.isNotEmpty() && doctor.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        assertEquals(ids("mfkVideos") { it.getAsJsonObject("doctor").get("uid").asInt == 101 }, ov.list!!.map { it.threadId })
        // A question belongs to the doctor when any of its answers was written by doctor 101.
        assertEquals(ids("qa") { q -> q.getAsJsonArray("ask").any { it.asJsonObject.getAsJsonObject("doctor").get("uid").asInt == 101 } }, oq.qaList!!.map { it.threadId })
        assertEquals("王建国", doctor.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun departmentAndDiseaseListsPulledWhileTheServerFails() {
        // more than a page of the department's videos and questions
        for (name in listOf("mfkVideos", "qa")) {
            val items = server.store().list(name)
            val first = items.first { it.get("departmentId").asInt == 3 }
            // Ten copies of the department's first item, with threadIds 900 to 909, give
            // department 3 more than one page, so its first page shows only 10.
            repeat(10) { items.add(first.deepCopy().apply { addProperty("threadId", 900 + it) }) }
        }
        val depart = start(DepartDetailActivity::class.java) { putExtra("departId", 3).putExtra("name", "骨科") }
        val dv = depart.supportFragmentManager.fragments.filterIsInstance<DepartVideoFragment>().first()
        val dq = depart.supportFragmentManager.fragments.filterIsInstance<DepartQAFragment>().first()
        val disease = start(DiseaseDetailActivity::class.java) { putExtra("diseaseId", 4).putExtra("name", "甲状腺结节").putExtra("page", 1) }
        val sq = disease.supportFragmentManager.fragments.filterIsInstance<DiseaseQAFragment>().first()
        // Disease 4 has a single question, so its list is full after one page.
        waitUntil { dv.list!!.size == 10 && dq.qaList!!.size == 10 && sq.qaList!!.size == 1 }
        val lists = listOf(dv.requireView().findViewById<RecyclerView>(R.id.rv_video_list),
                dq.requireView().findViewById<RecyclerView>(R.id.rv_qa_list), sq.requireView().findViewById<RecyclerView>(R.id.rv_qa_list))
        // up chooses load more over refresh; the 3-second idle then lets the request and its
        // finisher run.
        val pull = { up: Boolean, rvs: List<RecyclerView> ->
            // a finishLoadMore still pending from the last answer would cancel the pull: let it run first
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            rvs.forEach { (it.parent as SmartRefreshLayout).apply { if (up) autoLoadMore() else autoRefresh() } }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        // a refresh that fails leaves none of the rows it cleared on screen
        assertTrue(lists.all { it.childCount > 0 })
        // Both list paths are down, so each refresh clears its rows and gets no answer back.
        server.down("/api/departmentList", true)
        server.down("/api/diseaseList", true)
        pull(false, lists)
        // No rows of the cleared items may stay on screen in any of the three lists.
        assertEquals(listOf(0, 0, 0), lists.map { it.childCount })
        server.down("/api/departmentList", false)
        // The department path is back, so refreshing its two lists restores their first page.
        pull(false, lists.take(2))
        waitUntil { dv.list!!.size == 10 && dq.qaList!!.size == 10 }

        // a next page that fails to come is asked for again at the next pull
        server.down("/api/departmentList", true)
        // The failed next page must leave currentPage at 1, so that the next pull asks for page 2
        // again.
        pull(true, lists.take(2))
        waitUntil { dv.currentPage == 1 && dq.currentPage == 1 }
        server.down("/api/departmentList", false)
        pull(true, lists.take(2))
        // 11: the department's whole list once the second page has come.
        waitUntil { dv.list!!.size == 11 && dq.qaList!!.size == 11 }
    }

    @Test
    fun hotEntryShowsTheItemsOfItsKind() {
        // Center sections 3 and 4 are the entries whose items come from the video and question
        // lists.
        for ((index, list) in listOf(3 to "mfkVideos", 4 to "qa")) {
            val section = server.store().list("centerSections")[index]
            // The screen gets the section as a SquareHotModel extra built from the stored id, type
            // and name.
            val hot = SquareHotModel().apply { id = section.get("id").asInt; type = section.get("type").asInt; name = section.get("name").asString }
            val more = start(HotMore2Activity::class.java) { putExtra("hot", hot) }
            val rv = more.findViewById<RecyclerView>(R.id.rv_list)
            // One row for each item in the matching server list, and the title is the section's
            // name.
            waitUntil { rv.adapter?.itemCount == server.store().list(list).size }
            assertEquals(section.get("name").asString, more.titleText)
        }
    }

    @Test
    fun aRefreshWhoseAnswerFailsShowsNoRowsOfTheItemsItDropped() {
        val disease = start(DiseaseDetailActivity::class.java) { putExtra("diseaseId", 4).putExtra("name", "甲状腺结节").putExtra("page", 1) }
        val doctor = start(DoctorInfoActivity::class.java) { putExtra("uid", 101).putExtra("page", 1) }
        val sv = disease.supportFragmentManager.fragments.filterIsInstance<DiseaseVideoFragment>().first()
        val ov = doctor.supportFragmentManager.fragments.filterIsInstance<DoctorVideoFragment>().first()
        val oq = doctor.supportFragmentManager.fragments.filterIsInstance<DoctorQAFragment>().first()
        waitUntil { sv.list!!.isNotEmpty() && ov.list!!.isNotEmpty() && oq.qaList!!.isNotEmpty() }
        // With the disease and doctor list paths down, every refresh below fails.
        server.down("/api/diseaseList", true)
        server.down("/api/mfkDoctorList", true)
        for (rv in listOf(sv.requireView().findViewById<RecyclerView>(R.id.rv_video_list), ov.requireView().findViewById(R.id.rv_video_list),
                oq.requireView().findViewById(R.id.rv_qa_list))) {
            // Idling first lets any finisher from the last answer run, so that it cannot cancel
            // the refresh.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(rv.childCount > 0)
            (rv.parent as SmartRefreshLayout).autoRefresh()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // After the failed refresh the rows on screen must match what the adapter reports, so
            // no row of a dropped item remains.
            assertEquals(rv.adapter!!.itemCount, rv.childCount)
        }
    }
}
