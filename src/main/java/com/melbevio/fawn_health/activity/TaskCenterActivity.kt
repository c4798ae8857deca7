/*
 * Shows a task page whose title sits below a transparent status bar, with a RecyclerView whose
 * TaskAdapter receives two lists and is refreshed from the network. onCreate runs initView,
 * setListener and then initData, and the order matters: setListener and the request callback both
 * dereference the adapter that initView creates. The success callback parses the "noviceTask" and
 * "dayTask" arrays from the response with Gson and refills the same list objects the adapter was
 * given before calling notifyDataSetChanged. Error and failure responses change nothing.
 */
package com.melbevio.fawn_health.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.TaskAdapter
import com.melbevio.fawn_health.model.TaskModel
import com.melbevio.fawn_health.utils.ActivityManagerUtil
import com.parfoismeng.slidebacklib.registerSlideBack

/**
 * 任务中心
 */
class TaskCenterActivity: FragmentActivity() {
    var adapter: TaskAdapter? = null
    /**
     * Refilled in place, never reassigned, so the adapter keeps holding these same instances.
     */
    var dayTaskList: MutableList<TaskModel>? = ArrayList()
    var noviceTaskList: MutableList<TaskModel>? = ArrayList()
    var currentPage:Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_center)
        ImmersionBar.with(this).transparentStatusBar().init()
        initView()
        setListener()
        initData()
    }
    /**
     * Looks up the platform dimen by name and returns it in pixels; if the lookup yields id 0,
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }
    private fun initView(){
        // Slide-back gesture closes the page; haveScroll keeps the library's default
        registerSlideBack {
            finish()
        }
        val layoutTitle = findViewById<LinearLayout>(R.id.layout_title)
        // The cast assumes the title's parent is a FrameLayout; the top margin keeps the title out
        // from under the transparent status bar.
        val lp: FrameLayout.LayoutParams = layoutTitle.layoutParams as FrameLayout.LayoutParams
        lp.topMargin = getStatusBarHeight(this)
        layoutTitle.setLayoutParams(lp)
        // Sizes the status placeholder to the same height; this runs before the first layout pass,
        // so no extra requestLayout is needed.
        findViewById<View>(R.id.view_status).layoutParams.height = getStatusBarHeight(this)
        adapter = TaskAdapter(this, dayTaskList!!,noviceTaskList!!)
        findViewById<RecyclerView>(R.id.rv_task_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_task_list).adapter = adapter
    }
    private fun setListener(){
        adapter!!.setOnItemListener { }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
    private fun initData(){
        getTaskList()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManagerUtil.getInstance().popActivity()
    }

    fun getTaskList(){
        NetHelper.getInstance().getTaskList(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val type = object : TypeToken<List<TaskModel>?>() {}.type
                val gson = Gson()
                // A missing key makes optJSONArray return null, which Kotlin's toString turns into
                // "null". Gson parses that as null, so the let block below is skipped.
                val noviceTasks: List<TaskModel>? = gson.fromJson(responseInfo.dataObj!!.optJSONArray("noviceTask").toString(), type)
                val dayTasks: List<TaskModel>? = gson.fromJson(responseInfo.dataObj!!.optJSONArray("dayTask").toString(), type)
                noviceTasks?.let {
                    // An empty array keeps the previous entries instead of clearing the list.
                    if (it.isNotEmpty()) {
                        noviceTaskList!!.clear()
                        noviceTaskList!!.addAll(it)
                    }
                }
                dayTasks?.let {
                    if (it.isNotEmpty()) {
                        dayTaskList!!.clear()
                        dayTaskList!!.addAll(it)
                    }
                }
                // Notified once, after both lists are updated.
                adapter!!.notifyDataSetChanged()

            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }


        })
    }


}
