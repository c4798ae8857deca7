/*
 * Exercises the topic screen, the topic categories and the image and video publish screens against
 * the stub server. It starts real activities with Robolectric and checks both what they show and
 * what the stub store holds afterwards. topicScreen opens a topic and waits for its head row plus
 * a given number of trends. forResult and returnTo stand in for the system's start-for-result
 * round trip: they take the intent a screen started, then feed the finished screen's result back
 * into the publish screen. Publishing tests sign a seed user in first, hand picked media straight
 * to the screens, and read uploads and new trends back from the store.
 */
package com.melbevio.fawn_health

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.base.activity.BaseActivity
import com.base.utils.DBHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.melbevio.fawn_health.activity.DraftsListActivity
import com.melbevio.fawn_health.activity.HotTopicActivity
import com.melbevio.fawn_health.activity.OpenVideoGalleryListener
import com.melbevio.fawn_health.activity.VideoGalleryResultCallback
import com.melbevio.fawn_health.activity.PublishImageActivity
import com.melbevio.fawn_health.activity.PublishVideoActivity
import com.melbevio.fawn_health.activity.TopicCateActivity
import com.melbevio.fawn_health.activity.TopicCreateActivity
import com.melbevio.fawn_health.activity.TopicDetailActivity
import com.melbevio.fawn_health.model.TopicModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Topics and publishing against the stub server: a topic's screen, the topic categories, the
 * publish screens with their topic, draft and upload steps.
 */
class TopicTest : ServerTestBase() {

    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the activity up to resumed and returns it; the controller is not kept, so the test
     * never destroys these screens.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    private fun topicScreen(topicId: Int, rows: Int): TopicDetailActivity {
        val screen = start(TopicDetailActivity::class.java, Intent(app, TopicDetailActivity::class.java).putExtra("topic_id", topicId))
        // rows counts the head row too, so a topic with four trends is waited for as 1 + 4.
        waitUntil { screen.findViewById<RecyclerView>(R.id.rv_topic_detail).adapter?.itemCount == rows }
        return screen
    }

    /**
     * The expected trends of a topic, newest first; createdAt is compared as text, so the order is
     * the order of its strings.
     */
    private fun threadsOfTopic(topicId: Int) = server.store().list("threads")
            .filter { t -> t.getAsJsonArray("topic").any { it.asJsonObject.get("topicId").asInt == topicId } }
            .sortedByDescending { it.get("createdAt").asString }

    /** Opens the screen [from] started for a result, as the app would. */
    private fun <T : Activity> forResult(from: Activity, cls: Class<T>, requestCode: Int): T {
        // Takes the started-for-result record, checks its target and request code, and starts the
        // target from that same intent so its extras reach it.
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(cls.name, started.intent.component!!.className)
        assertEquals(requestCode, started.requestCode)
        return start(cls, started.intent)
    }

    /** Hands the result of [done] back to [to]'s onActivityResult. */
    private fun returnTo(to: Activity, requestCode: Int, done: Activity) {
        // The screen must have finished, so the result read below is the one it handed back.
        assertTrue(done.isFinishing)
        (to as PublishImageActivity).onActivityResult(requestCode, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    }

    /**
     * Drafts live in the DBHelper database, which persists between tests; a null list means there
     * is nothing to delete.
     */
    private fun clearDrafts() = DBHelper.getPublishTempModelList()?.forEach { DBHelper.delPublishTempModel(it) }

    @Test
    fun topicShowsItsHeadAndTrendsPagedAndShares() {
        val list = server.store().list("threads")
        // Adds two copies of each of topic 2's trends under new ids, e.g. id X becomes 910X and
        // 920X; its four trends become twelve, which need two pages.
        val copies = threadsOfTopic(2).flatMap { t -> (1..2).map { t.deepCopy().apply { addProperty("threadsId", "9${it}0" + t.get("threadsId").asString) } } }
        list.addAll(copies)
        val trends = threadsOfTopic(2)
        // A first page holds ten trends, so the list shows the head plus ten.
        val screen = topicScreen(2, 1 + 10)
        val rv = screen.findViewById<RecyclerView>(R.id.rv_topic_detail)
        val head = row(rv, 0)
        assertEquals("#跑步日记#", text(head, R.id.tv_topic_name))
        // The head still counts four, although twelve trends now carry the topic.
        assertEquals("4人次参与", text(head, R.id.tv_num))
        assertEquals("和4人一起讨论", screen.findViewById<TextView>(R.id.tv_input).text.toString())
        assertEquals(trends[0].get("content").asString, text(row(rv, 1), R.id.tv_content))
        // A second of idling lets the first answer's delayed work finish; the load-more then
        // brings the remaining two trends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil { rv.adapter!!.itemCount == 1 + trends.size }

        screen.findViewById<View>(R.id.iv_share).performClick()
        // The share title is the topic's name without the # signs the head shows.
        assertEquals("跑步日记", screen.shareTitle)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // a pull empties the trends at once: the list is told before any answer
        assertTrue(pullDownWhileRefused(rv, screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout), "/api/apptopicThread") { screen.list!!.isEmpty() })
    }

    @Test
    fun ownTrendIsDeletedAndAFollowReachesEveryRowOfThatAuthor() {
        val me = login(1)
        val screen = topicScreen(2, 1 + 4)
        val rv = screen.findViewById<RecyclerView>(R.id.rv_topic_detail)
        // list holds only trends, while the RecyclerView has the head at position 0, hence own + 1
        // for the row.
        val own = screen.list!!.indexOfFirst { it.uid == "1" }
        val id = screen.list!![own].threadsId
        row(rv, own + 1).findViewById<View>(R.id.iv_del).performClick()
        // The right-hand dialog button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_right).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" }
        assertNull(server.store().find("threads", "threadsId", id))
        // Four trends less the deleted one.
        assertEquals(3, screen.list!!.size)

        // the three left are all user 3's
        row(rv, 1).findViewById<CheckBox>(R.id.btn_follow).apply { isPressed = true; performClick() }
        // The server must record user 3 as followed; then every row, not only the tapped one, must
        // show the follow.
        waitUntil { 3 in me.follows }
        waitUntil { screen.list!!.all { it.followState == 1 } }
    }

    @Test
    fun aTrendRowBoundAgainShowsOnlyItsOwnImages() {
        // trend 4 (two images) in the topic of trend 3 (three images)
        server.store().find("threads", "threadsId", "4").add("topic", server.store().find("threads", "threadsId", "3").get("topic").deepCopy())
        // Trend 4's topic array is replaced by a copy of trend 3's, so topic 2 now lists five
        // trends.
        val screen = topicScreen(2, 1 + 5)
        val rv = screen.findViewById<RecyclerView>(R.id.rv_topic_detail)
        val adapter = rv.adapter!!
        // The +1 skips the head row.
        val three = 1 + screen.list!!.indexOfFirst { it.threadsId == "3" }
        val two = 1 + screen.list!!.indexOfFirst { it.threadsId == "4" }
        // One holder is bound first to the three-image trend and then to the two-image one, as a
        // recycled row would be; the third image view must be hidden again.
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(three))
        adapter.bindViewHolder(holder, three)
        adapter.bindViewHolder(holder, two)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.img_01, R.id.img_02, R.id.img_03).map { holder.itemView.findViewById<View>(it).visibility })
    }

    @Test
    fun subscribingFromTheTopicHeadChangesTheServer() {
        val me = login(3)
        val rv = topicScreen(2, 1 + 4).findViewById<RecyclerView>(R.id.rv_topic_detail)
        val box = row(rv, 0).findViewById<CheckBox>(R.id.cb_subscribe)
        assertFalse(box.isChecked)
        box.apply { isPressed = true; performClick() }
        waitUntil { ShadowToast.getTextOfLatestToast() == "订阅成功" }
        // The store records the subscription and topicCount goes from 0 to 1; the second tap
        // undoes both.
        assertTrue("2" in me.marks("topics"))
        assertEquals(1, me.getInt("topicCount"))
        box.apply { isPressed = true; performClick() }
        waitUntil { ShadowToast.getTextOfLatestToast() == "已取消" }
        assertFalse("2" in me.marks("topics"))
        assertEquals(0, me.getInt("topicCount"))
    }

    @Test
    fun categoryScreenShowsCategoriesAndTheirTopics() {
        val intent = Intent(app, TopicCateActivity::class.java)
        // Checked first, so a screen missing from the manifest fails with this message.
        assertNotNull("TopicCateActivity is not in the manifest", app.packageManager.resolveActivity(intent, 0))
        val screen = start(TopicCateActivity::class.java, intent)
        val tabs = screen.findViewById<RecyclerView>(R.id.rv_tab)
        waitUntil { tabs.adapter!!.itemCount == 4 }
        assertEquals("运动健身", text(row(tabs, 0), R.id.tv_name))
        row(tabs, 2).performClick()
        val pager = screen.findViewById<ViewPager2>(R.id.vp2_topicList)
        // Tapping the third tab moves the pager to page 2 and marks that category selected.
        assertEquals(2, pager.currentItem)
        assertTrue(screen.topicCateList!![2].isSelect)
        // The pager's first child is its inner RecyclerView; binding its row 2 gives the third
        // category's page, itself a RecyclerView of topics.
        val topics = (row(pager.getChildAt(0) as RecyclerView, 2) as RecyclerView)
        assertEquals(2, topics.adapter!!.itemCount)
        assertEquals("控糖生活", text(row(topics, 0), R.id.tv_topic_name))
    }

    @Test
    fun publishingTextWithAnImageIntoATopicLandsOnTheServerAndShowsInTheTopic() {
        val me = login(3)
        val topic = topicScreen(2, 1 + 4)
        topic.findViewById<View>(R.id.tv_input).performClick()
        // Tapping the input line starts the publish screen with the topic already chosen; that
        // intent is reused to start it.
        val publish = start(PublishImageActivity::class.java, shadowOf(topic).nextStartedActivity)
        assertEquals("跑步日记", publish.findViewById<TextView>(R.id.tv_topic_01).text.toString())

        // A real 16 by 16 PNG in a temp file, so the upload carries image bytes.
        val image = File.createTempFile("run", ".png").apply { ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", this) }
        // The picked path is handed to the screen under request code 188, packed as
        // PictureSelector packs its result.
        publish.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = image.path })))
        waitUntil { ShadowToast.getTextOfLatestToast() == "上传成功" }
        // Exactly one attachment must be stored, and the bytes kept under its path (the url
        // without the server prefix) must equal the file's; uploads is read with an empty map as
        // default.
        val attachment = server.store().list("attachments").single()
        val url = attachment.get("url").asString
        assertArrayEquals(image.readBytes(), server.store().value<Map<String, ByteArray>>("uploads") { HashMap() }[url.substringAfter(server.url())])

        publish.findViewById<EditText>(R.id.edt_content).setText("今天跑了5公里")
        publish.right1!!.performClick()
        waitUntil { publish.isFinishing }
        // The test expects a new trend at the front of the store list, so index 0 is the one just
        // published.
        val trend = server.store().list("threads")[0]
        assertEquals("今天跑了5公里", trend.get("content").asString)
        assertEquals(me.uid.toString(), trend.get("uid").asString)
        assertEquals(url, trend.getAsJsonArray("imgUrls")[0].asString)
        assertEquals(2, trend.getAsJsonArray("topic")[0].asJsonObject.get("topicId").asInt)

        // Reopening the topic shows five trends with the count going from four to five and the new
        // trend first.
        val rv = topicScreen(2, 1 + 5).findViewById<RecyclerView>(R.id.rv_topic_detail)
        assertEquals("5人次参与", text(row(rv, 0), R.id.tv_num))
        assertEquals("今天跑了5公里", text(row(rv, 1), R.id.tv_content))
    }

    @Test
    fun aFailedUploadClosesTheProgressDialog() {
        val me = login(1)
        val publish = start(PublishImageActivity::class.java)
        // Signing in again on the server makes the upload below be refused.
        server.store().signIn(me) // the app's pc token is now an old one
        val image = File.createTempFile("img", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        publish.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = image.path })))
        // The failure must close the very dialog the screen showed, and no attachment may be
        // stored.
        waitUntil { ShadowDialog.getLatestDialog() === publish.mProgressDialog && !publish.mProgressDialog.isShowing }
        assertTrue(server.store().list("attachments").isEmpty())

        // a publish that cannot reach the server closes its dialog too
        server.down("/api/apprelease", true)
        publish.findViewById<EditText>(R.id.edt_content).setText("今天跑了5公里")
        publish.right1!!.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请检查网络" }
        // Keeps idling one more second, so any delayed dialog work has run before checking that
        // the dialog stays closed and the send button is enabled again.
        val end = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > end }
        assertFalse(publish.mProgressDialog.isShowing)
        assertTrue(publish.right1!!.isEnabled)
    }

    @Test
    fun anEmptyPostIsRefusedWithTheScreensMessage() {
        login(1)
        val count = server.store().list("threads").size
        val publish = start(PublishImageActivity::class.java)
        publish.findViewById<EditText>(R.id.edt_content).setText("")
        publish.right1!!.performClick()
        assertEquals(publish.getString(R.string.tips_activity_publish_null_data), ShadowToast.getTextOfLatestToast())
        // Nothing is sent: the screen stays open and the store's thread count is unchanged.
        assertFalse(publish.isFinishing)
        assertEquals(count, server.store().list("threads").size)
    }

    @Test
    fun choosingOrCreatingATopicReturnsItToThePublishScreen() {
        val me = login(1)
        val publish = start(PublishImageActivity::class.java)
        publish.findViewById<View>(R.id.layout_choose_topic).performClick()
        // The publish screen asks for a topic under request code 201, and topic creation returns
        // under the same code.
        val hot = forResult(publish, HotTopicActivity::class.java, 201)
        val rv = hot.findViewById<RecyclerView>(R.id.rv_list)
        waitUntil { rv.adapter!!.itemCount == 10 }
        // a topic subscribed from the list shows subscribed when its row is bound again
        val i = (0 until 10).first { !row(rv, it).findViewById<CheckBox>(R.id.cb_subscribe).isChecked }
        val subscribed = me.marks("topics").size
        row(rv, i).findViewById<CheckBox>(R.id.cb_subscribe).apply { isPressed = true; performClick() }
        waitUntil { me.marks("topics").size == subscribed + 1 }
        // Binding the row again must show the subscription the server now holds.
        assertTrue(row(rv, i).findViewById<CheckBox>(R.id.cb_subscribe).isChecked)
        // the topic with the newest trend comes first
        val newest = server.store().list("threads").filter { it.getAsJsonArray("topic").size() > 0 }.maxByOrNull { it.get("createdAt").asString }!!
        // The newest trend with a topic is found by createdAt compared as text; its first topic
        // must head the list.
        val name = newest.getAsJsonArray("topic")[0].asJsonObject.get("topicContent").asString
        assertEquals(name, text(row(rv, 0), R.id.tv_topic_name))
        row(rv, 0).performClick()
        // Tapping the row finishes the hot list with its topic as the result, which is then fed
        // back to the publish screen.
        returnTo(publish, 201, hot)
        assertEquals(name, publish.findViewById<TextView>(R.id.tv_topic_01).text.toString())

        // Removes the chosen topic, then opens topic creation.
        publish.findViewById<View>(R.id.iv_del).performClick()
        publish.findViewById<View>(R.id.tv_tip).performClick()
        val create = forResult(publish, TopicCreateActivity::class.java, 201)
        create.findViewById<EditText>(R.id.edt_topic_name).setText("护眼小知识")
        create.right1!!.performClick()
        waitUntil { create.isFinishing }
        returnTo(publish, 201, create)
        assertEquals("护眼小知识", publish.findViewById<TextView>(R.id.tv_topic_01).text.toString())
        assertEquals(View.VISIBLE, publish.findViewById<View>(R.id.layout_topic).visibility)
        // The new topic is stored once.
        assertEquals(1, server.store().list("topics").count { it.get("topicContent").asString == "护眼小知识" })

        // a name taken already is refused with the server's word
        val again = start(TopicCreateActivity::class.java)
        again.findViewById<EditText>(R.id.edt_topic_name).setText("护眼小知识")
        again.right1!!.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "话题已存在" }
        // The refusal leaves the create screen open.
        assertFalse(again.isFinishing)
    }

    @Test
    fun aSavedDraftReopensWithItsTextAndARemovedTopicStaysRemoved() {
        // Drafts saved by earlier tests would otherwise add rows to the draft list.
        clearDrafts()
        login(1)
        val topic = TopicModel().apply { topicId = 2; topicContent = "跑步日记" }
        val first = start(PublishImageActivity::class.java, Intent(app, PublishImageActivity::class.java).putExtra("topicModel", topic))
        first.findViewById<EditText>(R.id.edt_content).setText("晨跑草稿")
        first.onBackPressed()
        // Going back with text brings a dialog; its right-hand button saves the draft and closes
        // the screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_right).performClick()
        assertTrue(first.isFinishing)

        val second = start(PublishImageActivity::class.java)
        // right2 opens the draft list for result 300 with type 3.
        second.right2!!.performClick()
        val drafts = forResult(second, DraftsListActivity::class.java, 300)
        assertEquals(3, drafts.intent.getIntExtra("type", 0))
        val rv = drafts.findViewById<RecyclerView>(R.id.rv_list)
        // Only the draft just saved is listed, and its row shows its topic's name.
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("跑步日记", text(row(rv, 0), R.id.btn_topic))
        row(rv, 0).performClick()
        // Picking the draft returns it, and the screen fills its text and topic from it.
        returnTo(second, 300, drafts)
        assertEquals("晨跑草稿", second.findViewById<EditText>(R.id.edt_content).text.toString())
        assertEquals("跑步日记", second.findViewById<TextView>(R.id.tv_topic_01).text.toString())

        second.findViewById<View>(R.id.iv_del).performClick()
        second.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_right).performClick()
        // Removing the topic and saving again leaves one draft whose topicId is 0, so the removed
        // topic does not come back on reopen.
        assertEquals(0, DBHelper.getPublishTempModelList()!!.single().topicId)

        // 编辑, pick the draft, 删除
        val list = start(DraftsListActivity::class.java, Intent(app, DraftsListActivity::class.java).putExtra("type", 3))
        list.right1!!.performClick()
        row(list.findViewById(R.id.rv_list), 0).performClick()
        list.right1!!.performClick()
        // After the delete no drafts remain, and the list shows its empty state.
        assertTrue(DBHelper.getPublishTempModelList().isNullOrEmpty())
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.layout_loading_not_data).visibility)
    }

    @Test
    fun aPickedVideoIsUploadedAndPublished() {
        login(6)
        val publish = start(PublishVideoActivity::class.java)
        // 256 bytes of content that the test compares byte for byte with what the server stored.
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(256) { (it * 7).toByte() }) }
        // Feeds the picked video through the same callback chain the gallery calls, so the screen
        // starts its upload.
        VideoGalleryResultCallback(OpenVideoGalleryListener(publish)).onResult(listOf(LocalMedia().apply { path = video.path }))
        // The first entry reaching progress 100 marks the upload done before publishing.
        waitUntil { publish.photoList!![0].progress == 100 }
        publish.findViewById<EditText>(R.id.edt_content).setText("今天的晨练视频")
        publish.right1!!.performClick()
        waitUntil { publish.isFinishing }
        val trend = server.store().list("threads")[0]
        // The video trend is stored with type 2, and its file's URL is read from attachmentsUrl.
        assertEquals(2, trend.get("type").asInt)
        assertEquals("今天的晨练视频", trend.get("content").asString)
        val url = trend.get("attachmentsUrl").asString
        assertArrayEquals(video.readBytes(), server.store().value<Map<String, ByteArray>>("uploads") { HashMap() }[url.substringAfter(server.url())])
    }
}
