/*
 * Walks the buying flow against the stub server. It runs from a course's buy button to
 * AddOrderActivity, through coupon and coin choices to a submitted order, and then covers the
 * order list, the order detail, the finish screen and a membership offer. orderScreen builds the
 * course screen, taps buy, and builds the order screen from the intent that tap started, waiting
 * until coupons and coins are loaded. chooseCoupon and confirmDialog drive the dialogs that the
 * order screen opens. The checks compare the shown amounts with the orders and coupons read back
 * from server.store(), where orders filters them by user and goods.
 */
package com.melbevio.fawn_health.course

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ServerTestBase
import com.melbevio.fawn_health.activity.AddOrderActivity
import com.melbevio.fawn_health.activity.CourseDetailActivity
import com.melbevio.fawn_health.activity.MainActivity
import com.melbevio.fawn_health.activity.OrderFinishActivity
import com.melbevio.fawn_health.activity.OrderInfoActivity
import com.melbevio.fawn_health.activity.OrderListActivity
import com.melbevio.fawn_health.activity.OpenVipActivity
import com.melbevio.fawn_health.fragment.CenterFragment
import com.melbevio.fawn_health.fragment.IndexFragment2
import com.melbevio.fawn_health.fragment.MyOrderAllFragment
import com.melbevio.fawn_health.fragment.MyOrderNoPayFragment
import com.melbevio.fawn_health.model.OrderModel
import com.melbevio.fawn_health.widget.NoSlideViewpager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class OrderTest : ServerTestBase() {
    /**
     * A getter rather than a stored value, so each use reads the application that Robolectric has
     * for the running test.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    /** The order screen as the course detail's buy button opens it, with its coupons and coins loaded. */
    private fun orderScreen(threadId: Int, isHealth: Int = 0): AddOrderActivity {
        val course = Robolectric.buildActivity(CourseDetailActivity::class.java,
            Intent(ctx, CourseDetailActivity::class.java).putExtra("threadId", threadId).putExtra("isHealth", isHealth)).setup().get()
        waitUntil { course.courseModel != null }
        course.findViewById<View>(R.id.tv_buy).performClick()
        // The order screen is built from the intent the buy tap started, so it receives the same
        // extras the app passes.
        val a = Robolectric.buildActivity(AddOrderActivity::class.java, shadowOf(course).nextStartedActivity).setup().get()
        // The health-coin exchange (isHealth 1) is not waited on; other orders wait until the
        // coupon line has left its initial text and the coin line shows its full-width comma.
        waitUntil { isHealth == 1 || text(a, R.id.tv_coupon) != "暂未选择" && text(a, R.id.tv_coin).contains("，") }
        return a
    }

    /**
     * Reads by activity, beside the base class's view-based text.
     */
    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Taps entry [position] of the coupon dialog. */
    private fun chooseCoupon(a: AddOrderActivity, position: Int) {
        a.findViewById<View>(R.id.layout_coupon).performClick()
        val flow = ShadowDialog.getLatestDialog().findViewById<TagFlowLayout>(R.id.flow_coupon)
        // Each flow child wraps one coupon entry, and its layout_content is the part that takes
        // the tap.
        flow.getChildAt(position).findViewById<View>(R.id.layout_content).performClick()
    }

    private fun confirmDialog(title: String) {
        val d = ShadowDialog.getLatestDialog()
        assertEquals(title, d.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        d.findViewById<View>(R.id.btn_dialog_right).performClick()
    }

    /**
     * Matches on both uid and goodsId, because the store holds the orders of several users.
     */
    private fun orders(uid: Int, goodsId: Int): List<JsonObject> =
        server.store().list("orders").filter { it["uid"].asInt == uid && it["goodsId"].asInt == goodsId }

    @Test
    fun buyingWithCouponAndCoinsChargesWhatTheScreenShows() {
        login(1)
        val a = orderScreen(202)
        assertEquals("2张可用", text(a, R.id.tv_coupon))
        // Coins are on before the coupon is chosen: user 1's 320 coins count as 300, that is
        // ¥3.00, so with coupon 2's ¥20.00 the price of ¥49.90 falls to ¥26.90.
        a.findViewById<View>(R.id.cb_coin).performClick()
        chooseCoupon(a, 0)
        assertEquals("-¥20.00", text(a, R.id.tv_coupon))
        assertEquals("¥26.90", text(a, R.id.tv_pay_amount))
        a.findViewById<View>(R.id.tv_submit).performClick()
        // Peeking leaves the intent queued for the nextStartedActivity read below, and the order
        // is read only after the submit's answer has started a screen.
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val order = orders(1, 202)[0]
        // The stored order holds that amount, the 300 coins, coupon 2 and status 0 (unpaid), and
        // coupon 2 is now marked with state 1.
        assertEquals(listOf("26.90", "300", "2", "0"), listOf("amount", "coin", "couponId", "status").map { order[it].asString })
        assertEquals(1, server.store().find("coupons", "id", "2")["state"].asInt)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(OrderInfoActivity::class.java.name, next.component!!.className)
        assertEquals(order["orderSn"].asString, (next.getSerializableExtra("order") as OrderModel).orderSn)
    }

    @Test
    fun couponChoiceKeepsOneSelectionAndThePayAmountCurrent() {
        login(1)
        // 3500 coins are worth ¥35.00, which alone leaves ¥14.90 of the ¥49.90.
        server.store().user(1).data.addProperty("coin", 3500)
        val a = orderScreen(202)
        a.findViewById<View>(R.id.cb_coin).performClick()
        assertEquals("¥14.90", text(a, R.id.tv_pay_amount))
        // coins and coupon together exceed the price: the coins are cut to what the coupon leaves
        chooseCoupon(a, 0)
        // With the ¥20.00 coupon, ¥29.90 is left; the coins are cut to ¥29.00, so ¥0.90 remains to
        // pay.
        assertEquals("-¥ 29.00", text(a, R.id.tv_coin_reduce))
        assertEquals("¥0.90", text(a, R.id.tv_pay_amount))
        // a smaller coupon lets the coins back up to their maximum
        chooseCoupon(a, 1)
        // Entry 1 leaves room for the full ¥35.00 of coins, and ¥4.90 to pay means it takes
        // ¥10.00.
        assertEquals("-¥ 35.00", text(a, R.id.tv_coin_reduce))
        assertEquals("¥4.90", text(a, R.id.tv_pay_amount))
        chooseCoupon(a, 2)
        // Only the last chosen entry is checked, and with it the pay amount is back at the
        // coins-only ¥14.90.
        assertEquals(listOf(false, false, true), a.list!!.map { it.isChecked })
        assertEquals("¥14.90", text(a, R.id.tv_pay_amount))
        chooseCoupon(a, 0)
        // Choosing entry 0 again after the others shows its ¥20.00 once more.
        assertEquals("-¥20.00", text(a, R.id.tv_coupon))
    }

    @Test
    fun zeroPriceOrderAsksToPayWithCoins() {
        login(1)
        val a = orderScreen(205)
        // Course 205 comes to ¥0.00, so submitting asks in a dialog to exchange with health coins
        // instead of paying.
        assertEquals("¥0.00", text(a, R.id.tv_pay_amount))
        a.findViewById<View>(R.id.tv_submit).performClick()
        confirmDialog("是否使用健康币兑换该课程")
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val finish = shadowOf(a).nextStartedActivity
        assertEquals(OrderFinishActivity::class.java.name, finish.component!!.className)
        // The finish screen is built from the started intent, and it shows the stored order's
        // number and a zero amount.
        val done = Robolectric.buildActivity(OrderFinishActivity::class.java, finish).setup().get()
        assertEquals(orders(1, 205)[0]["orderSn"].asString, text(done, R.id.tv_order_code))
        assertEquals("￥0.00", text(done, R.id.tv_order_money))
        // nothing to pay in money: the order is settled and the course is the user's
        assertEquals(1, orders(1, 205)[0]["status"].asInt)

        // an exchange of the health-coin shop needs the course's coinPrice in coins: 990, user 1 has 320
        val exchange = orderScreen(208, isHealth = 1)
        // The exchange screen shows the price in coins, and its submit is confirmed through a
        // dialog with its own title.
        assertEquals("990健康币", text(exchange, R.id.tv_course_price))
        exchange.findViewById<View>(R.id.tv_submit).performClick()
        confirmDialog("是否使用活动币兑换该课程")
        // Once the toast reports too few coins, the store holds no order for course 208.
        waitUntil { ShadowToast.getTextOfLatestToast() == "健康币不足" }
        assertTrue(orders(1, 208).isEmpty())
    }

    @Test
    fun orderListShowsOrdersByStateAndCancellingRemovesOne() {
        login(1)
        val controller = Robolectric.buildActivity(OrderListActivity::class.java).setup()
        val all = MyOrderAllFragment.instance
        val noPay = MyOrderNoPayFragment.instance
        // User 1's seed orders number five in the all list, with one in the unpaid list; both
        // fragments belong to the list screen and load together.
        waitUntil { all.list!!.size == 5 && noPay.list!!.size == 1 }
        assertEquals("100003", noPay.list!![0].orderSn)
        val rv = noPay.requireView().findViewById<RecyclerView>(R.id.rv_list)
        val holder = rv.adapter!!.createViewHolder(rv, 0)
        rv.adapter!!.bindViewHolder(holder, 0)
        assertEquals("待付款", holder.itemView.findViewById<TextView>(R.id.tv_order_status).text.toString())
        // Tapping the row opens the order detail, which carries its order number in the "order"
        // extra.
        holder.itemView.performClick()
        val info = shadowOf(controller.get()).nextStartedActivity
        assertEquals("100003", (info.getSerializableExtra("order") as OrderModel).orderSn)

        // Cancelling needs a confirmation, and once confirmed the order is removed from the store
        // entirely.
        holder.itemView.findViewById<View>(R.id.tv_cancel).performClick()
        confirmDialog("是否取消订单")
        waitUntil { noPay.list!!.isEmpty() }
        assertNull(server.store().find("orders", "orderSn", "100003"))

        // a pull empties the list at once, before any answer (here a failure): the list is told
        val allRows = all.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // The helper reports whether the adapter was told of a change, and it must be, because the
        // pull empties the list before the refused answer arrives.
        assertTrue(pullDownWhileRefused(allRows, (allRows.parent as SmartRefreshLayout), "/api/appordersList") { all.list!!.isEmpty() })
        assertEquals(0, allRows.adapter!!.itemCount)
        controller.pause().stop().destroy()
    }

    @Test
    fun payingAnUnpaidOrderReportsItUnpaid() {
        login(1)
        // The detail screen gets only an order number and loads the rest from the server.
        val a = Robolectric.buildActivity(OrderInfoActivity::class.java,
            Intent(ctx, OrderInfoActivity::class.java).putExtra("order", OrderModel().apply { orderSn = "100003" })).setup().get()
        waitUntil { text(a, R.id.tv_order_status) == "待付款" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_pay).visibility)
        // The pay tap leaves order 100003 unpaid: the screen reports the payment unfinished, and
        // the store still holds status 0.
        a.findViewById<View>(R.id.tv_pay_wechat).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        assertEquals(0, server.store().find("orders", "orderSn", "100003")["status"].asInt)
    }

    @Test
    fun backToTheHomeFromAFinishedOrderShowsTheHealthCentre() {
        // A home screen started from the launcher stands for the one the order flow began from.
        val old = Robolectric.buildActivity(MainActivity::class.java, ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)).setup()
        val done = Robolectric.buildActivity(OrderFinishActivity::class.java,
            Intent(ctx, OrderFinishActivity::class.java).putExtra("order", OrderModel().apply { orderSn = "100003" })).setup().get()
        done.findViewById<View>(R.id.tv_return_index).performClick()
        // as Android does: the new home screen is up before the old one is destroyed
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(done).nextStartedActivity).setup()
        assertTrue(old.get().isFinishing)
        old.pause().stop().destroy()
        val main = home.get()
        val pager = main.findViewById<NoSlideViewpager>(R.id.vp_page)
        // Page 2 of the new screen's pager is the health centre, which hosts CenterFragment's
        // view.
        assertEquals(2, pager.currentItem)
        val page = CenterFragment.instance.requireView()
        // assertSame checks that the fragment's view sits in the new screen's pager, not in the
        // destroyed one's.
        assertSame(pager, page.parent)
        waitUntil { CenterFragment.instance.cateList!!.size == 8 }
        // The first category row nests its own list, and the first entry of that list is checked.
        val cates = row(page.findViewById(R.id.rv_course_cate), 0).findViewById<RecyclerView>(R.id.rv_cate)
        assertEquals("饮食营养", text(row(cates, 0), R.id.tv_name))
        main.findViewById<View>(R.id.rb_index).performClick()
        // Switching tabs puts IndexFragment2's view into the same pager, and the trend tab moves
        // the pager to page 1.
        assertSame(pager, IndexFragment2.instance.requireView().parent)
        main.findViewById<View>(R.id.rb_trend).performClick()
        assertEquals(1, pager.currentItem)
        home.pause().stop().destroy()
    }

    @Test
    fun aVipOfferIsOrderedAtItsPriceAndLeftUnpaid() {
        val user = login(3)
        val vip = Robolectric.buildActivity(OpenVipActivity::class.java).setup().get()
        val goods = vip.findViewById<LinearLayout>(R.id.layout_goods)
        // Three offers load; the second, tapped here, opens the order screen with its name and
        // price.
        waitUntil { goods.childCount == 3 }
        goods.getChildAt(1).performClick()
        val a = Robolectric.buildActivity(AddOrderActivity::class.java, shadowOf(vip).nextStartedActivity).setup().get()
        assertEquals(listOf("季度会员", "¥49.90"), listOf(text(a, R.id.tv_course_name), text(a, R.id.tv_pay_amount)))
        // A membership order has no coupon row.
        assertEquals(View.GONE, a.findViewById<View>(R.id.layout_coupon).visibility)
        a.findViewById<View>(R.id.tv_submit).performClick()
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val order = server.store().list("orders").last()
        // The order is stored for user 3 as type 1, goods 2, at ¥49.90 with status 0; because it
        // is unpaid, user 3's isMember stays 0.
        assertEquals(listOf("3", "1", "2", "49.90", "0"), listOf("uid", "type", "goodsId", "amount", "status").map { order[it].asString })
        assertEquals(order["orderSn"].asString, (shadowOf(a).nextStartedActivity.getSerializableExtra("order") as OrderModel).orderSn)
        assertEquals(0, user.getInt("isMember"))
    }
}
