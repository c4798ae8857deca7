/*
 * Shows the user's sign-in status and a paged list of shop courses in one RecyclerView whose
 * adapter reads a shared SignInfoModel and course list. onCreate sets up the views, then the
 * listeners, then starts three independent network requests. Each request callback changes the
 * shared model or list in place and then calls notifyDataSetChanged. Pull-to-refresh goes back to
 * page 1, load-more moves to the next page, and the adapter's sign callback sends the sign-in
 * request. isFront stops a second course-detail launch until this screen resumes.
 */
package com.melbevio.fawn_health.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.SignDetailShopListAdapter
import com.melbevio.fawn_health.model.CourseModel
import com.melbevio.fawn_health.model.SignInfoModel
import com.melbevio.fawn_health.utils.ActivityManagerUtil
import com.parfoismeng.slidebacklib.registerSlideBack
import com.scwang.smart.refresh.header.ClassicsHeader

import kotlinx.android.synthetic.main.activity_sign_detail.*

import org.json.JSONObject
import org.xutils.common.util.LogUtil

import java.lang.reflect.Type

class SignDetailActivity : FragmentActivity() {


    /**
     * 1-based page index sent with each course request; a response that arrives while it is 1
     * replaces the list instead of appending to it.
     */
    var currentPage = 1
    /**
     * The same instance is handed to the adapter in initView and is only mutated here, never
     * reassigned, so field updates followed by notifyDataSetChanged reach the adapter.
     */
    var signInfoModel = SignInfoModel()
    /**
     * Passed to the adapter and only cleared or appended to, never reassigned, so the !!
     * dereferences in this class hold.
     */
    var courseList: MutableList<CourseModel>? = ArrayList()
    var adapter: SignDetailShopListAdapter? = null

    /**
     * Set to false when course detail is launched and back to true in onResume, so repeated taps
     * open only one detail screen.
     */
    var isFront = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManagerUtil.getInstance().pushActivity(this)
        setContentView(R.layout.activity_sign_detail)
        ImmersionBar.with(this)
            .transparentStatusBar()
            .init()
        LogUtil.e("执行中")
        // Order matters: initView creates the adapter that setListener and the initData callbacks
        // dereference with !!.
        initView()
        setListener()
        initData()
    }

    private fun initView() {
        // 状态栏适配
        val params = layout_title.layoutParams as FrameLayout.LayoutParams
        // The transparent status bar from ImmersionBar lets content draw underneath it, so the
        // title bar is pushed down by exactly the status bar height.
        params.topMargin = getStatusBarHeight(this)
        layout_title.layoutParams = params

        adapter = SignDetailShopListAdapter(this, signInfoModel, courseList!!)
        rv_shop_list.layoutManager = LinearLayoutManager(this)
        rv_shop_list.adapter = adapter

        // 侧滑返回
        registerSlideBack(false) {
            finish()
        }
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the dimen is missing, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        val resources = context.resources
        return resources.getDimensionPixelSize(
            resources.getIdentifier("status_bar_height", "dimen", "android")
        )
    }

    private fun setListener() {
        // 下拉刷新 上拉加载更多
        val header: ClassicsHeader = ClassicsHeader(this)
        refreshLayout.setRefreshHeader(header)
        //setRefreshFooter：设置自定义上拉加载
        refreshLayout.setRefreshFooter(footer)
        // 刷新监听
        refreshLayout.setOnRefreshListener { refreshlayout ->
            courseList!!.clear()
            adapter!!.notifyDataSetChanged()
            currentPage = 1
            getShopCourseList()
            // finishRefresh(500) ends the refresh animation after a delay, whether or not the
            // asynchronous request has returned yet.
            refreshlayout.finishRefresh(500)
        }
        // 加载更多监听
        refreshLayout.setOnLoadMoreListener {
            // Advances the page before requesting, so the response is appended after the rows
            // already shown.
            currentPage++
            getShopCourseList()
            it.finishLoadMore(500)
        }
        // 签到
        adapter!!.setOnSignListener {
            doSign()
        }
        iv_back.setOnClickListener {
            finish()
        }
        // 跳转课程详情
        adapter!!.setOnItemListener { position ->
            if (isFront){
                isFront = false
                startActivity(
                    Intent(
                        this@SignDetailActivity,
                        CourseDetailActivity::class.java
                    ).putExtra("threadId",courseList!![position].threadId).putExtra("isHealth",1))
            }
        }
    }

    override fun onResume() {
        // Re-enables item clicks once the user comes back from course detail.
        isFront = true
        super.onResume()
    }


    private fun initData() {
        // The three requests run independently, and their callbacks may finish in any order. Each
        // one updates its own fields and redraws.
        getMyUserInfo()
        getSignInfo()
        getShopCourseList()
    }

    /**
     * 获取签到信息
     */
    fun getSignInfo() {
        // Same endpoint as doSign but with "wicr" instead of "sign"; here only the returned
        // signCount and status are read.
        NetHelper.getInstance().doSign(
            "wicr",
            object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // optInt gives 0 when the key is absent.
                    signInfoModel.signCount = responseInfo.dataObj!!.optInt("signCount")
                    signInfoModel.status = responseInfo.dataObj!!.optInt("status")
                    adapter!!.notifyDataSetChanged()
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }
            })

    }

    /**
     * 签到
     */
    fun doSign() {
        NetHelper.getInstance().doSign(
            "sign",
            object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // Updates the count and status locally instead of fetching the sign info
                    // again.
                    signInfoModel.signCount++
                    responseInfo.task?.let { signInfoModel.coinNum = it.coin }
                    signInfoModel.status = 1
                    adapter!!.notifyDataSetChanged()
                    if (responseInfo.task != null) {
                        // Example: grade 5 with originalGrade 4 gives a difference of 1, so the
                        // level-up dialog shows "LV5". With no grade change, a toast lists the
                        // coins and experience gained. If task is null, neither is shown.
                        if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                            createLevelUpDialog(responseInfo.task!!.grade.toString(), this@SignDetailActivity)
                        } else {
                            Toast.makeText(
                                this@SignDetailActivity,
                                "签到成功 健康币+" + responseInfo.task!!.addCoin + "经验+" + responseInfo.task!!.addExperience,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // Only onError shows feedback, using the server's message.
                    Toast.makeText(this@SignDetailActivity, responseInfo.message, Toast.LENGTH_LONG)
                        .show()
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }
            })
    }

    /**
     * 分页获取商城商品
     */
    fun getShopCourseList() {
        NetHelper.getInstance().getCenterCourseCategoryList(
            1,
            currentPage,
            10,
            object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    // The courses sit in the courseArr field of the first element of dataArr; that
                    // element is re-parsed as a JSONObject, and Gson maps the array to
                    // CourseModel.
                    val dataArr = responseInfo.dataArr!!.get(0).toString()
                    val courseArr = JSONObject(dataArr).optJSONArray("courseArr")
                    val type: Type = object : TypeToken<List<CourseModel?>?>() {}.type
                    val courses: List<CourseModel> =
                        Gson().fromJson(courseArr.toString(), type)
                    // 清空列表
                    if (currentPage == 1) {
                        courseList!!.clear()
                    }
                    // 不足一页时标记没有更多数据
                    if (courses.size < 10) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    // An empty page leaves the list and adapter untouched.
                    if (courses.isNotEmpty()) {
                        courseList!!.addAll(courses)
                        adapter!!.notifyDataSetChanged()
                    }
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }
            })
    }

    /**
     * 升级弹框
     */
    fun createLevelUpDialog(level: String, context: Context) {
        // Builds an untitled, cancelable dialog around the inflated level-up layout with a
        // transparent window background.
        val view: View = View.inflate(context, R.layout.layout_dialog_level_up, null)
        val tv_level = view.findViewById<TextView>(R.id.tv_level)
        val tv_grade_in = view.findViewById<TextView>(R.id.tv_grade_in)
        tv_level.text = "当前:LV$level"
        val iv_cancel = view.findViewById<ImageView>(R.id.iv_cancel)
        val dialog = Dialog(context)
        dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.setContentView(view, params)
        dialog.setCancelable(true)
        // CENTER_VERTICAL only centers vertically; horizontal placement stays with the window's
        // defaults.
        dialog.window!!.setGravity(Gravity.CENTER_VERTICAL)
        //=====以上初始化Dialog
        dialog.show()
        // Both the grade button and the cancel icon just dismiss the dialog.
        tv_grade_in.setOnClickListener {
            dialog.dismiss()
        }
        iv_cancel.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * 获取用户信息
     */
    fun getMyUserInfo() {
        NetHelper.getInstance().getMyUserInfo(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Seeds coinNum from the user profile; doSign later overwrites it with the task's
                // coin value.
                signInfoModel.coinNum = responseInfo.dataObj!!.optInt("coin")
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }


}
