/*
 * Shows a paged list of drink records for one chosen date, fetched ten at a time through NetHelper
 * into a RecyclerView inside a pull-to-refresh layout. The mutable list, the current page and the
 * date string are shared state. Refresh, load-more and any change to the date text each adjust
 * page or date and then call getDrinkRecord, whose success callback resets or appends to the list.
 * Picking a date in the wheel dialog writes it into tv_time, and the text watcher on tv_time turns
 * that into a reload from page one.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.activity.BaseActivity
import com.base.utils.TimeUtils
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.DrinkRecordAdapter
import com.melbevio.fawn_health.model.DrinkRecordModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import jsc.kit.wheel.dialog.DateTimeWheelDialog
import kotlinx.android.synthetic.main.activity_drink_record.*
import org.xutils.common.util.LogUtil
import java.util.Calendar
import java.util.Date

class DrinkRecordActivity : BaseActivity() {

    /**
     * Filled in place by getDrinkRecord and handed to the adapter once at creation; every change
     * is followed by notifyDataSetChanged.
     */
    lateinit var drinkRecordList: MutableList<DrinkRecordModel>
    lateinit var adapter: DrinkRecordAdapter
    /**
     * One-based page number sent with each request; reset to 1 whenever the list starts over.
     */
    var currentPage = 1
    /**
     * Date string sent as the query filter; starts as TimeUtils.getNowDate() and later takes the
     * text of tv_time after each non-empty change.
     */
    var date = TimeUtils.getNowDate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drink_record)
        setTitleText("喝水记录")
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        drinkRecordList = ArrayList()
        adapter = DrinkRecordAdapter(getActivity(), drinkRecordList)
        rv_list.layoutManager = LinearLayoutManager(getActivity())
        rv_list.adapter = adapter
        // The initial date is set here, before initData adds the text watcher, so it does not
        // start a second load beside the explicit getDrinkRecord call.
        tv_time.text = TimeUtils.getNowDate()
    }

    private fun setListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(getActivity()))
        refreshLayout.setRefreshFooter(ClassicsFooter(getActivity()))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                drinkRecordList.clear()
                currentPage = 1
                getDrinkRecord()
                // The refresh animation ends after a fixed 200 ms delay, not when the request
                // returns.
                refreshLayout.finishRefresh(200)
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Only page 1 clears the list in the success callback, so the records of this next
                // page are appended after the existing ones.
                currentPage++
                getDrinkRecord()
                refreshLayout.finishLoadMore(1000)
            }
        })

        tv_time.setOnClickListener {
            // In showDateDialog, type 3 maps to dialog mode 2.
            showDateDialog(3, tv_time)
        }
    }

    private fun initData() {
        getDrinkRecord()

        tv_time.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text is ignored, so clearing tv_time leaves the date and the list
                // unchanged.
                if (s!!.toString().isNotEmpty()) {
                    date = s.toString()
                    drinkRecordList.clear()
                    currentPage = 1
                    getDrinkRecord()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun showDateDialog(type: Int, edit: TextView): DateTimeWheelDialog? {
        val minCalendar = Calendar.getInstance()
        // Lower bound of the selectable range is 1 January 2020 at 00:00; Calendar.MONTH is
        // zero-based, so 0 is January.
        minCalendar[Calendar.YEAR] = 2020
        minCalendar[Calendar.MONTH] = 0
        minCalendar[Calendar.DATE] = 1
        minCalendar[Calendar.HOUR_OF_DAY] = 0
        minCalendar[Calendar.MINUTE] = 0
        val earlyDate = minCalendar.time
        val toDayCalendar = Calendar.getInstance()
        // Only the year is set, to the current year, so the upper bound stays at the current
        // moment.
        toDayCalendar[Calendar.YEAR] = TimeUtils.getNowYear().toInt()
        val toDay = toDayCalendar.time
        val dialog = DateTimeWheelDialog(getActivity()!!)
        dialog.show()
        dialog.setTitle("选择时间")
        LogUtil.e("$earlyDate  ---$toDay")

        // Map the requested type to the dialog's display mode
        val mode = when (type) {
            // Types 1 to 4 become modes 0 to 3, and any other value, such as 0 or 5, becomes mode
            // 4.
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 3
            else -> 4
        }
        dialog.configShowUI(mode, 0)
        dialog.setCancelButton("取消", null)
        // Pressing OK writes the formatted selection into edit; when edit is tv_time, this also
        // fires the text watcher, which resets to page one and reloads.
        dialog.setOKButton("确定") { v, selectedDate ->
            edit.text = TimeUtils.timesToDate(selectedDate.time)
            date = edit.text.toString()
            false
        }
        dialog.setDateArea(earlyDate, toDay, true)
        // The wheel opens on the date already shown in edit, or on today's date when edit is
        // empty.
        var time = if (edit.text.toString().isNotEmpty()) {
            edit.text.toString()
        } else {
            TimeUtils.getNowDate()
        }
        var stamp = TimeUtils.dateNewToStamp(time)
        dialog.updateSelectedDate(Date(stamp))
        stamp = TimeUtils.dateNewToStamp(time)
        dialog.updateSelectedDate(Date(stamp))

        return dialog
    }

    private fun getDrinkRecord() {
        showProgressDialog(true)
        // The page size is fixed at 10 and also drives the no-more-data check below.
        NetHelper.getInstance().getDrinkRecordList(date, currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                val arr = responseInfo.dataArr
                val model =
                    Gson().fromJson<MutableList<DrinkRecordModel>>(arr.toString(),
                        object : TypeToken<List<DrinkRecordModel>>() {}.type)
                LogUtil.e("size==" + model.size)

                // Clearing on page 1 here makes a first-page response replace the rows rather than
                // append to them, whatever the caller did beforehand.
                if (currentPage == 1) {
                    drinkRecordList.clear()
                    adapter.notifyDataSetChanged()
                }

                // A page shorter than the page size ends paging: if page 3 returns 7 records,
                // finishLoadMoreWithNoMoreData is called, while 10 records leave load-more
                // enabled.
                if (model.size < 10) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore()
                }

                // An empty later page adds nothing and leaves the current rows and the empty view
                // as they were.
                if (model.isNotEmpty()) {
                    layout_loading_not_data.visibility = View.GONE
                    drinkRecordList.addAll(model)
                    LogUtil.e("size==" + drinkRecordList.size)
                    adapter.notifyDataSetChanged()
                } else {
                    //如果当前页码为第一页 则显示空页面
                    if (currentPage == 1) {
                        layout_loading_not_data.visibility = View.VISIBLE
                    }
                }
            }

            // Errors and failures only close the progress dialog; the list, the page number and
            // the refresh state are left as they are.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
            }
        })
    }
}
