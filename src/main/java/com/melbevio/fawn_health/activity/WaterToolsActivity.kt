/*
 * Drives the drinking-water screen. onCreate loads the reminders from local storage, then chains
 * two requests: today's totals first, then the per-crowd water list. Only when both succeed does
 * showToday draw the cups, so it relies on crowds being filled. A cup tap or a plan change posts
 * to the server, and the whole screen is redrawn from the totals it returns. Reminders never use
 * the network: adding, toggling and deleting write DrinkWarnModel rows of type WARN_TYPE through
 * DBHelper, and loadWarns rebuilds the list in the chosen edit mode.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.activity.BaseActivity
import com.base.utils.DBHelper
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.DrinkWarnTimeAdapter
import com.melbevio.fawn_health.model.DrinkWarnModel
import jsc.kit.wheel.base.WheelItem
import jsc.kit.wheel.dialog.ColumnWheelDialog
import kotlinx.android.synthetic.main.activity_water_tools.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * 喝水: today's drinking against the plan, a tap on a cup adds a drink, the plan follows the age
 * group chosen, and the reminder times are kept on the device.
 */
class WaterToolsActivity : BaseActivity() {
    /**
     * Stays empty until getWaterListByAge succeeds, and showPlanDialog does nothing while it is
     * empty.
     */
    private var crowds = JSONArray()
    /**
     * Taken from today's totals and used to pick the one crowd whose cups are drawn.
     */
    private var crowdId = 0
    /**
     * The adapter holds this same list, so loadWarns refills it in place instead of replacing it.
     */
    private val warnList: MutableList<DrinkWarnModel> = ArrayList()
    private lateinit var warnAdapter: DrinkWarnTimeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_water_tools)
        setTitleText("喝水")
        setLeft1Visibility(true)
        warnAdapter = DrinkWarnTimeAdapter(this, warnList)
        warnAdapter.setOnItemToggleListener { position, isOn ->
            warnList[position].setOpen(isOn)
            DBHelper.putDrinkWarnModel(warnList[position])
        }
        warnAdapter.setOnItemDelListener { position ->
            DBHelper.delDrinkWarnModelById(warnList[position].id)
            // The list reloads in edit mode, so the delete buttons stay visible after a removal.
            loadWarns(true)
        }
        rv_warn.layoutManager = LinearLayoutManager(this)
        rv_warn.adapter = warnAdapter
        tv_record.setOnClickListener { startActivity(Intent(this, DrinkRecordActivity::class.java)) }
        tv_set_plan.setOnClickListener { showPlanDialog() }
        tv_add_warn.setOnClickListener { showWarnDialog() }
        // With no row in edit mode, edit mode is turned on; otherwise it is turned off for all
        // rows.
        tv_edit_warn.setOnClickListener { loadWarns(warnList.none { it.isEdit() }) }
        loadWarns(false)
        // The crowd list is requested only after today's totals arrive. Its errors are ignored,
        // which leaves the cups undrawn.
        NetHelper.instance.getTodayDrinkInfo(callBack { today ->
            NetHelper.instance.getWaterListByAge(object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    crowds = responseInfo.dataArr!!
                    showToday(today)
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            })
        })
    }

    /** A callback that hands today's drinking ({ml, planMl, crowdId}) on, or shows the refusal. */
    private fun callBack(onToday: (JSONObject) -> Unit) = object : NetRequestCallBack {
        override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            onToday(responseInfo.dataObj!!)
        }

        override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            // When the server gives no message, the toast text is empty.
            showToastShort(responseInfo.message ?: "")
        }

        override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            showToastShort("请检查网络")
        }
    }

    private fun showToday(today: JSONObject) {
        tv_drink_ml.text = "今日已喝 ${today.optInt("ml")}ml"
        tv_plan_ml.text = "目标 ${today.optInt("planMl")}ml"
        crowdId = today.optInt("crowdId")
        // Cleared first because showToday runs again after each drink or plan change; without this
        // the cups would be added twice.
        layout_drinks.removeAllViews()
        for (i in 0 until crowds.length()) {
            val crowd = crowds.getJSONObject(i)
            // Only the crowd whose id equals crowdId is drawn. If none matches, no cups appear and
            // tv_crowd keeps its old text.
            if (crowd.optInt("id") != crowdId) continue
            tv_crowd.text = crowd.optString("name")
            val drinks = crowd.getJSONArray("drinks")
            for (j in 0 until drinks.length()) {
                val drink = drinks.getJSONObject(j)
                val cup = LayoutInflater.from(this).inflate(R.layout.item_drink_cup, layout_drinks, false) as TextView
                cup.text = "${drink.optString("name")}\n${drink.optInt("ml")}ml"
                cup.setOnClickListener {
                    // Sends the drink's id and ml, then redraws the whole screen from the totals
                    // that come back.
                    NetHelper.instance.addDrink(drink.optInt("id"), drink.optInt("ml"), callBack { showToday(it) })
                }
                layout_drinks.addView(cup)
            }
        }
    }

    private fun showPlanDialog() {
        if (crowds.length() == 0) return
        // Each label reads as the crowd name plus its daily ml, for example "name 1500ml".
        val items = Array(crowds.length()) {
            WheelItem(crowds.getJSONObject(it).optString("name") + " " + crowds.getJSONObject(it).optInt("ml") + "ml")
        }
        val dialog = ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>(this)
        dialog.show()
        dialog.setTitle("选择人群")
        dialog.setCancelButton("取消", null)
        dialog.setOKButton("确定") { _, crowdItem, _, _, _, _ ->
            val ml = crowds.getJSONObject(items.indexOf(crowdItem)).optInt("ml")
            NetHelper.instance.setDrinkPlan(ml, callBack { showToday(it) })
            false
        }
        // Only the first column is used.
        dialog.setItems(items, null, null, null, null)
    }

    private fun showWarnDialog() {
        // The hours run 00 to 23 and the minutes 00, 05 to 55 in steps of five, so reminders fall
        // on five-minute marks.
        val hours = Array(24) { WheelItem(String.format("%02d", it)) }
        val minutes = Array(12) { WheelItem(String.format("%02d", it * 5)) }
        val dialog = ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>(this)
        dialog.show()
        dialog.setTitle("提醒时间")
        dialog.setCancelButton("取消", null)
        dialog.setOKButton("确定") { _, hour, minute, _, _, _ ->
            val time = hour!!.showText + ":" + minute!!.showText
            // A time already in the list is not added twice.
            if (DBHelper.getDrinkWarnModelByTypeAndTime(WARN_TYPE, time) == null) {
                DBHelper.putDrinkWarnModel(DrinkWarnModel().apply {
                    type = WARN_TYPE
                    warnTime = time
                    setOpen(true)
                })
                loadWarns(false)
            }
            false
        }
        dialog.setItems(hours, minutes, null, null, null)
        // The wheels open at 08:00: hour index 8 and minute index 0.
        dialog.setSelectedIndex(8, 0, 0, 0, 0)
    }

    /** Reads the reminders again; in edit mode each shows its delete button. */
    private fun loadWarns(edit: Boolean) {
        warnList.clear()
        // A null from DBHelper is treated as an empty list.
        warnList.addAll(DBHelper.getDrinkWarnModelByType(WARN_TYPE) ?: emptyList())
        warnList.forEach { it.setEdit(edit) }
        // The button reads "完成" while the rows are being edited.
        tv_edit_warn.text = if (edit) "完成" else "编辑"
        warnAdapter.notifyDataSetChanged()
    }

    companion object {
        /** DrinkWarnModel.type of the drinking reminders. */
        const val WARN_TYPE = 1
    }
}
