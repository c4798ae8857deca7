/*
 * Exercises the health tool screens under Robolectric against the stub server: drinking records,
 * steps ranking and rewards, tasks, sign-in, the archive wizard, body parts and food. Each test
 * logs a user in with login when the screen needs one and starts an activity through start. It
 * then polls with waitUntil until the asynchronous answers fill the views, clicks, and checks both
 * the views and the server's store. Dialogs are reached through ShadowDialog.getLatestDialog and
 * confirmed with ok, which searches the dialog's view tree for the confirm label. Activities
 * started here are not torn down, except in the archive edit test, which pauses, stops and
 * destroys its own controllers. The archive wizard's fragments are reached through static
 * instances, which a later wizard reuses.
 */
package com.melbevio.fawn_health.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.android.material.tabs.TabLayout
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ServerTestBase
import com.melbevio.fawn_health.fragment.ArchiveBaseInfoFragment
import com.melbevio.fawn_health.fragment.ArchiveDiseaseInfoFragment
import com.melbevio.fawn_health.fragment.ArchiveFamilyInfoFragment
import com.melbevio.fawn_health.model.ArchiveModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import jsc.kit.wheel.dialog.ColumnWheelDialog
import jsc.kit.wheel.dialog.DateTimeWheelDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/** The health tools against the stub server: drinking, steps, tasks, sign-in, archive, body parts, food. */
class HealthToolsTest : ServerTestBase() {

    /**
     * The reified type lets a test write start<X>(); setClass fixes the component on any intent
     * passed in, and only extras matter to the caller.
     */
    private inline fun <reified T : Activity> start(intent: Intent = Intent()): T =
        Robolectric.buildActivity(T::class.java, intent.setClass(RuntimeEnvironment.getApplication(), T::class.java)).setup().get()

    private fun RecyclerView.rowAt(pos: Int): View = row(this, pos)

    private fun View.textOf(id: Int) = text(this, id)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Depth-first and in child order, it returns the first TextView whose text equals the given
     * one exactly, or null when none does.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /**
     * The wheel dialogs confirm through a view labelled with the confirm text; !! fails the test
     * at once if the label is missing.
     */
    private fun Dialog.ok() = window!!.decorView.withText("确定")!!.performClick()

    private fun count(rv: RecyclerView) = rv.adapter!!.itemCount

    @Test
    fun drinkRecordsOfAPickedDate() {
        login(1)
        val act = start<DrinkRecordActivity>()
        val rv = act.findViewById<RecyclerView>(R.id.rv_list)
        // Today has three drink records for user 1.
        waitUntil { count(rv) == 3 }

        act.findViewById<View>(R.id.tv_time).performClick()
        val yesterday = LocalDate.now().minusDays(1)
        (ShadowDialog.getLatestDialog() as DateTimeWheelDialog).apply {
            // The picked date is yesterday at midnight in the system zone, the instant the date
            // wheel expects.
            updateSelectedDate(Date.from(yesterday.atStartOfDay(ZoneId.systemDefault()).toInstant()))
            ok()
        }
        // The date label shows the ISO form, for example 2024-05-09, which the reload below reads
        // back.
        assertEquals(yesterday.toString(), act.text(R.id.tv_time))
        waitUntil { count(rv) == 5 }
        // Yesterday has five records, newest first, so row 0 is the one at 20:00.
        val latest = rv.rowAt(0)
        assertEquals(listOf("一杯", "250ml", "20:00"),
            listOf(latest.textOf(R.id.tv_record_name), latest.textOf(R.id.tv_record_value), latest.textOf(R.id.tv_record_time)))

        // a day without drinks shows the empty view
        act.findViewById<TextView>(R.id.tv_time).text = yesterday.minusDays(5).toString()
        waitUntil { count(rv) == 0 && act.findViewById<View>(R.id.layout_loading_not_data).visibility == View.VISIBLE }
    }

    @Test
    fun addingADrinkShowsInTodaysTotalAndRecords() {
        login(1)
        val act = start<WaterToolsActivity>()
        val cups = act.findViewById<LinearLayout>(R.id.layout_drinks)
        waitUntil { cups.childCount == 3 }
        // User 1 has drunk 900ml of a 2000ml goal today.
        assertEquals("今日已喝 900ml", act.text(R.id.tv_drink_ml))
        assertEquals("目标 2000ml", act.text(R.id.tv_plan_ml))

        // The third cup is 400ml: 900 + 400 gives the 1300ml the label must reach.
        cups.getChildAt(2).performClick()
        waitUntil { act.findViewById<TextView>(R.id.tv_drink_ml).text == "今日已喝 1300ml" }

        val records = start<DrinkRecordActivity>().findViewById<RecyclerView>(R.id.rv_list)
        // The records screen now lists four entries, with the new 400ml cup on top.
        waitUntil { count(records) == 4 }
        assertEquals("400ml", records.rowAt(0).textOf(R.id.tv_record_value))
    }

    @Test
    fun stepRankingAndMyRank() {
        login(1)
        val act = start<StepsRankActivity>()
        val rv = act.findViewById<RecyclerView>(R.id.rv_list)
        // Seven ranked users, with user 1 in fifth place.
        waitUntil { count(rv) == 7 && act.findViewById<TextView>(R.id.tv_rank).text == "5" }
        val first = rv.rowAt(0)
        assertEquals("跑步的阿敏", first.textOf(R.id.tv_name))
        assertEquals("15230", first.textOf(R.id.tv_step_num))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.iv_rank).visibility)
        assertEquals("6832", act.text(R.id.tv_my_step_num))
        assertEquals("10240", act.text(R.id.tv_yesterday_step_num))
        // user 1 has taken the new-user reward: the doubling reminder shows instead of it
        assertEquals(View.GONE, act.findViewById<View>(R.id.layout_new_reward).visibility)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.layout_double_remind).visibility)
        // seven days of steps in a row: yesterday's 20 coins are doubled
        assertEquals("+40", act.text(R.id.tv_coin))
        waitUntil { act.findViewById<TextView>(R.id.tv_coin_num).text == "320" }

        // liking someone else's steps
        val third = rv.rowAt(2)
        assertEquals("营养师小周", third.textOf(R.id.tv_name))
        third.findViewById<CheckBox>(R.id.cb_zan).performClick()
        // The third row is steps entry 14; liking it raises its count from 0 to 1 and records the
        // id among the user's step likes.
        waitUntil { server.store().find("steps", "id", "14")!!.get("likeCount").asInt == 1 }
        assertTrue(server.store().user(1).marks("likesWalk").contains("14"))

        // a user who has not taken the new-user reward is offered it
        login(2)
        val fresh = start<StepsRankActivity>()
        waitUntil { fresh.findViewById<TextView>(R.id.tv_my_step_num).text == "4510" }
        val newReward = fresh.findViewById<View>(R.id.layout_new_reward)
        assertEquals(View.VISIBLE, newReward.visibility)
        newReward.performClick()
        // Taking the reward hides its panel and stores the novice mark for user 2.
        waitUntil { newReward.visibility == View.GONE }
        assertTrue(server.store().user(2).marks("stepRewards").contains("novice"))
    }

    @Test
    fun theDaysStepRewardIsTakenOnce() {
        login(1)
        val act = start<StepsRankActivity>()
        val receive = act.findViewById<View>(R.id.layout_receive)
        waitUntil { receive.visibility == View.VISIBLE }
        receive.performClick()
        waitUntil { act.findViewById<View>(R.id.layout_receive_yes).visibility == View.VISIBLE }
        assertEquals("领取成功，获得40健康币", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_title).text)
        // The day's reward adds 40 to the 320 coins, giving 360.
        assertEquals(360, server.store().user(1).getInt("coin"))

        receive.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "今日奖励已经领取过了" }
        // The second claim is refused with a toast, and the balance stays at 360.
        assertEquals(360, server.store().user(1).getInt("coin"))
    }

    @Test
    fun taskListShowsDailyAndNoviceTasksWithTheirState() {
        login(1)
        val rv = start<TaskCenterActivity>().findViewById<RecyclerView>(R.id.rv_task_list)
        // Eleven rows: rows 0 to 5 are daily tasks and rows 6 to 10 novice tasks; only the first
        // row of each group shows its section title.
        waitUntil { count(rv) == 11 }
        assertEquals("每日任务", rv.rowAt(0).textOf(R.id.tv_section))
        assertEquals("未完成", rv.rowAt(0).textOf(R.id.tv_task_state))
        assertEquals("发布动态", rv.rowAt(1).textOf(R.id.tv_task_title))
        assertEquals("已完成", rv.rowAt(1).textOf(R.id.tv_task_state))
        assertEquals("新手任务", rv.rowAt(6).textOf(R.id.tv_section))
        assertEquals(View.GONE, rv.rowAt(7).findViewById<View>(R.id.tv_section).visibility)
    }

    @Test
    fun signingInOnceADay() {
        // 5 short of grade 6: the sign-in's experience reaches it, so the level-up dialog shows
        login(1).data.addProperty("experience", 495)
        val act = start<SignDetailActivity>()
        val rv = act.findViewById<RecyclerView>(R.id.rv_shop_list)
        // Row 0 is the sign-in header with coins and streak, and the other two rows are shop
        // courses.
        waitUntil { count(rv) == 3 && rv.rowAt(0).textOf(R.id.tv_coin_num) == "我的健康币：320" && rv.rowAt(0).textOf(R.id.tv_sign_count) == "已连续签到3天" }

        rv.rowAt(0).findViewById<View>(R.id.tv_sign).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_level)?.text == "当前:LV6" }
        // Signing in raises the streak from 3 to 4 days and the coins from 320 to 330, then marks
        // the day as signed.
        assertEquals(listOf("已连续签到4天", "我的健康币：330", "今日已签到"),
            listOf(rv.rowAt(0).textOf(R.id.tv_sign_count), rv.rowAt(0).textOf(R.id.tv_coin_num), rv.rowAt(0).textOf(R.id.tv_sign)))
        // Done-task marks join the task id and the ISO date, so the same task can be marked again
        // on another day.
        assertTrue(server.store().user(1).marks("tasksDone").contains("6@" + LocalDate.now()))

        rv.rowAt(0).findViewById<View>(R.id.tv_sign).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "今天已经签到过了" }
        // The second sign-in is refused, and the balance stays at 330.
        assertEquals(330, server.store().user(1).getInt("coin"))

        // a course of the coin shop opens its detail
        rv.rowAt(1).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, next.component!!.className)
        // The course row passes its thread id and a health flag of 1 to the course screen.
        assertEquals(207, next.getIntExtra("threadId", 0))
        assertEquals(1, next.getIntExtra("isHealth", 0))

        // a pull empties the shop list at once: the list is told before any answer
        assertTrue(pullDownWhileRefused(rv, act.findViewById<SmartRefreshLayout>(R.id.refreshLayout), "/api/courseCategory") { count(rv) == 1 })
    }

    @Test
    fun archiveWizardRefusesAMissingFieldAndSubmitsACompleteArchive() {
        login(2)
        val act = start<ArchiveCreateActivity>()
        // The fragment is a static instance shared with earlier wizards, which is why the wait
        // below also checks this activity's type list.
        val disease = ArchiveDiseaseInfoFragment.instance
        // the shared pages may still hold an earlier wizard's options: wait for this one's
        waitUntil { act.typeList!!.isNotEmpty() && disease.list!!.size == 7 && ArchiveFamilyInfoFragment.instance.view != null }
        val base = ArchiveBaseInfoFragment.instance.requireView()

        // Validation runs in order: the relation first, then the name and sex.
        base.findViewById<View>(R.id.layout_submit).performClick()
        assertEquals("请选择档案关系", ShadowToast.getTextOfLatestToast())
        base.findViewById<View>(R.id.edt_rel).performClick()
        (ShadowDialog.getLatestDialog() as ColumnWheelDialog<*, *, *, *, *>).ok()
        base.findViewById<EditText>(R.id.edt_name).setText("李医生")
        base.findViewById<View>(R.id.layout_submit).performClick()
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast())
        base.findViewById<View>(R.id.edt_sex).performClick()
        (ShadowDialog.getLatestDialog() as ColumnWheelDialog<*, *, *, *, *>).apply { setSelectedIndex(1, 0, 0, 0, 0); ok() }
        base.findViewById<View>(R.id.edt_birth).performClick()
        (ShadowDialog.getLatestDialog() as DateTimeWheelDialog).ok()
        assertTrue(base.findViewById<Button>(R.id.btn_next).isEnabled)

        // step 2: ticking two diseases and unticking one keeps only the other
        val rvDisease = disease.requireView().findViewById<RecyclerView>(R.id.rv_disease_list)
        // Row n of the disease list stands for id 10n here: rows 1 and 2 tick 101 and 102, and
        // unticking row 2 leaves only "101".
        rvDisease.rowAt(1).findViewById<CheckBox>(R.id.cb_disease).performClick()
        rvDisease.rowAt(2).findViewById<CheckBox>(R.id.cb_disease).performClick()
        rvDisease.rowAt(2).findViewById<CheckBox>(R.id.cb_disease).performClick()
        assertEquals("101", act.archiveModel.diseaseIds)

        val family = ArchiveFamilyInfoFragment.instance.requireView()
        val submit = family.findViewById<Button>(R.id.btn_submit)
        family.findViewById<RecyclerView>(R.id.rv_allergy_list).rowAt(0).findViewById<CheckBox>(R.id.cb_disease).performClick()
        // One allergy is not enough; submit stays disabled until a family row is also ticked.
        assertFalse(submit.isEnabled)
        // Family row 1 is id 301, while allergy row 0 was 200.
        family.findViewById<RecyclerView>(R.id.rv_family_list).rowAt(1).findViewById<CheckBox>(R.id.cb_disease).performClick()
        submit.performClick()
        // A stored archive finishes the wizard, so the test then reads the last archive in the
        // store.
        waitUntil { act.isFinishing }

        val saved = server.store().list("archives").last()
        assertEquals(2, saved.get("uid").asInt)
        assertEquals(listOf("李医生", "0", "1", "1980-01-01", "101", "200", "301"),
            listOf("amlUsername", "rel", "sex", "datebirth", "diseaseIds", "allergyIds", "familyIds").map { saved.get(it).asString })
    }

    @Test
    fun editingAnArchiveStartsFromItsOwnHeightAndBirthDateAndTheNextWizardFromNoDisease() {
        login(2)
        val archive = ArchiveModel().apply {
            // A 2022 birth date requires the date wheel to reach a year after 2020.
            amlUsername = "李医生"; datebirth = "2022-03-15"; height = 172f; weight = 68f; marriage = 1
            diseaseIds = "102"; allergyIds = "200"; familyIds = "300"
        }
        val app = RuntimeEnvironment.getApplication()
        val edit = Robolectric.buildActivity(ArchiveCreateActivity::class.java,
                Intent(app, ArchiveCreateActivity::class.java).putExtra("isEdit", true).putExtra("archiveModel", archive)).setup()
        val disease = ArchiveDiseaseInfoFragment.instance
        waitUntil { disease.list!!.size == 7 && ArchiveFamilyInfoFragment.instance.view != null }
        val base = ArchiveBaseInfoFragment.instance.requireView()
        // the pickers start on the stored height and birth date (a child born after 2020)
        base.findViewById<View>(R.id.edt_height).performClick()
        (ShadowDialog.getLatestDialog() as ColumnWheelDialog<*, *, *, *, *>).ok()
        assertEquals(172f, edit.get().archiveModel.height)
        base.findViewById<View>(R.id.edt_birth).performClick()
        (ShadowDialog.getLatestDialog() as DateTimeWheelDialog).ok()
        assertEquals("2022-03-15", edit.get().archiveModel.datebirth)
        // This controller is taken down by hand because the wizard fragments are shared with the
        // next one.
        edit.pause().stop().destroy()

        // a new archive starts with no disease of the one edited before
        val create = Robolectric.buildActivity(ArchiveCreateActivity::class.java).setup()
        waitUntil { disease.view != null && create.get().typeList!!.isNotEmpty() }
        disease.requireView().findViewById<RecyclerView>(R.id.rv_disease_list).rowAt(3).findViewById<CheckBox>(R.id.cb_disease).performClick()
        // Ticking row 3 gives only "103": the 102 of the edited archive does not carry over to the
        // new wizard.
        assertEquals("103", create.get().archiveModel.diseaseIds)
        create.pause().stop().destroy()
    }

    @Test
    fun bodyPartsWithTheirDiseases() {
        // Part id 3 selects the tab at index 2 and the pager page at index 2.
        val act = start<BodyDiseaseListActivity>(Intent().putExtra("partId", 3))
        val tabs = act.findViewById<RecyclerView>(R.id.rv_tab)
        waitUntil { count(tabs) == 7 }
        assertEquals("腹部", (tabs.rowAt(2) as TextView).text)
        assertEquals(2, act.findViewById<ViewPager2>(R.id.vp2_topicList).currentItem)
        assertTrue(act.bodyPartList!![2].check)

        // ViewPager2 keeps its pages in an inner RecyclerView, its first child.
        val pages = act.findViewById<ViewPager2>(R.id.vp2_topicList).getChildAt(0) as RecyclerView
        val illness = pages.rowAt(2).findViewById<LinearLayout>(R.id.layout_illness)
        // Each illness line holds the department first and then the disease; clicking the disease
        // opens its detail page with diseaseId 3.
        assertEquals(listOf("内分泌科", "糖尿病"), (0..1).map { (illness.getChildAt(it) as TextView).text.toString() })
        illness.getChildAt(1).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(DiseaseDetailActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("diseaseId", 0))

        // Choosing another tab moves the pager and moves the check flag, leaving exactly one part
        // checked.
        tabs.rowAt(4).performClick()
        assertEquals(4, act.findViewById<ViewPager2>(R.id.vp2_topicList).currentItem)
        assertTrue(act.bodyPartList!![4].check && !act.bodyPartList!![2].check)
    }

    @Test
    fun aFoodCategoryAndAFoodsDetail() {
        val act = start<FoodCateActivity>()
        val tabs = act.findViewById<TabLayout>(R.id.tab_food)
        val rv = act.findViewById<RecyclerView>(R.id.rv_list)
        // Four categories, with the first one holding four foods.
        waitUntil { tabs.tabCount == 4 && count(rv) == 4 }
        assertEquals("主食谷物", tabs.getTabAt(0)!!.text)
        assertEquals(listOf("燕麦", "377千卡/", "推荐"), listOf(R.id.tv_food_name, R.id.tv_calory, R.id.tv_state).map { rv.rowAt(0).textOf(it) })
        // Selecting the fourth category reloads the list with its two foods.
        tabs.getTabAt(3)!!.select()
        waitUntil { count(rv) == 2 && rv.rowAt(0).textOf(R.id.tv_food_name) == "苹果" }
        rv.rowAt(1).performClick()
        assertEquals(12, shadowOf(act).nextStartedActivity.getIntExtra("foodId", 0))

        // The food list works logged out; the detail needs user 1 to show the collected state.
        login(1)
        val detail = start<FoodDetailActivity>(Intent().putExtra("foodId", 5))
        val collect = detail.findViewById<CheckBox>(R.id.cb_collect)
        waitUntil { detail.findViewById<TextView>(R.id.tv_food_name).text == "鸡蛋" && collect.isChecked }
        assertEquals("144千卡/100克", detail.text(R.id.tv_calory))
        // The nutrition text begins with protein per 100 grams.
        assertTrue(detail.findViewById<TextView>(R.id.tv_nutrition).text.startsWith("蛋白质 13.3克"))
        collect.performClick()
        // Food 5 starts collected; unticking it removes the id from the user's collected foods.
        waitUntil { ShadowToast.getTextOfLatestToast() == "已取消收藏" }
        assertFalse(server.store().user(1).marks("collectsFood").contains("5"))
    }

    @Test
    fun aLikeAndAnArchiveSaveShowInTheCoinRecordsAndTheTaskList() {
        val me = login(3)
        // four likes earlier today: this one reaches the daily like task (5 a day)
        me.state<MutableMap<String, Int>>("dailyCounts") { HashMap() }["like@" + LocalDate.now()] = 4
        val trend = start<TrendDetail2Activity>(Intent().putExtra("threads_id", "1"))
        waitUntil { trend.adapter != null }
        trend.findViewById<CheckBox>(R.id.cb_zan).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "点赞成功 健康币+5经验+5" }
        // the request the archive wizard's last step sends
        var reward = 0
        // Calls the network helper directly with a minimal archive instead of driving the wizard;
        // the reward comes back in the response's task.
        NetHelper.instance.addArchive(ArchiveModel().apply { amlUsername = "阿敏"; datebirth = "1992-03-08" }, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) { reward = responseInfo.task!!.addCoin }
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
        waitUntil { reward == 30 }

        val records = start<CoinDetailActivity>().findViewById<RecyclerView>(R.id.rv_list)
        waitUntil { count(records) == 2 }
        assertEquals(setOf("点赞 +5", "创建健康档案 +30"),
            (0..1).map { records.rowAt(it).textOf(R.id.tv_record_name) + " " + records.rowAt(it).textOf(R.id.tv_record_value) }.toSet())
        // User 3 starts with 56 coins: 56 + 5 for the like + 30 for the archive gives 91.
        assertEquals(56 + 5 + 30, me.getInt("coin"))
        val tasks = start<TaskCenterActivity>().findViewById<RecyclerView>(R.id.rv_task_list)
        waitUntil { count(tasks) == 11 }
        // Rows 3 and 8 are the like task among the daily tasks and the archive task among the
        // novice tasks.
        assertEquals(listOf("点赞 已完成", "创建健康档案 已完成"),
            listOf(3, 8).map { tasks.rowAt(it).textOf(R.id.tv_task_title) + " " + tasks.rowAt(it).textOf(R.id.tv_task_state) })
    }
}
