/*
 * Plays and lists a course. onCreate starts the detail request, whose callback fills courseModel,
 * then loads comments and, when the flag allows, a full-screen ad. updatePlayingPosition keeps
 * currentVideoPosition, the fragment's marker and the player in step. The ad fields are shared
 * with the ad listeners, which after an ad closes play backPosition when isFromAd is set.
 */
package com.melbevio.fawn_health.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jzvd.Jzvd
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.DBHelper
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ad.TTAdManagerHolder
import com.melbevio.fawn_health.adapter.CourseCommentListAdapter
import com.melbevio.fawn_health.fragment.CourseCategoryFragment
import com.melbevio.fawn_health.model.CommentModel
import com.melbevio.fawn_health.model.CourseModel
import kotlinx.android.synthetic.main.activity_course_detail.*

/**
 * 课程详情: the player, the course, its videos (CourseCategoryFragment) and its comments.
 */
class CourseDetailActivity : BaseActivity() {
    var threadId = 0
    var isHealth = 0
    var courseModel: CourseModel? = null
    // -1 means nothing has been played yet.
    var currentVideoPosition = -1
    // Read once when the activity is built, so a later change of the stored flag does not apply to
    // this screen.
    val isShowAd = DBHelper.getBooleanData(DBHelper.IS_SHOW_AD, false)
    var mttFullVideoAd: TTFullScreenVideoAd? = null
    var mIsLoaded = false
    // isFromAd with backPosition tells the ad close listener which video to play once the ad ends.
    var isFromAd = false
    var backPosition = 0
    val categoryFragment = CourseCategoryFragment()
    val commentList: MutableList<CommentModel> = mutableListOf()
    // Built at construction around commentList, so the adapter sees every change made to that
    // list.
    val commentAdapter = CourseCommentListAdapter(this, commentList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        setTitleText("课程详情")
        setLeft1Visibility(true)
        threadId = intent.getIntExtra("threadId", 0)
        isHealth = intent.getIntExtra("isHealth", 0)
        // commitNow attaches the fragment at once, before the detail request can answer.
        supportFragmentManager.beginTransaction().add(R.id.layout_course_category, categoryFragment).commitNow()
        jz_video.onPositionListener = CourseDetailNoopLongListener
        jz_video.onPlayEndListener = CourseDetailPlayEndListener
        rv_comment_list.layoutManager = LinearLayoutManager(this)
        rv_comment_list.adapter = commentAdapter
        // Row 0 writes a comment on the course; row n replies to commentList[n - 1], e.g. row 3
        // replies to the third comment's postId.
        commentAdapter.setOnItemListener {
            if (!BaseInfo.isLogin) startActivity(Intent(this, LoginActivity::class.java))
            else showCommentDialog(if (it == 0) 0 else commentList[it - 1].postId)
        }
        tab_course.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 0 shows the video list and tab 1 the comments; only one is visible at a
                // time.
                layout_course_category.visibility = if (tab.position == 0) View.VISIBLE else View.GONE
                rv_comment_list.visibility = if (tab.position == 1) View.VISIBLE else View.GONE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        setRight1Visibility(true)
        getRight1().text = "更多"
        getRight1().setOnClickListener {
            // The collection state counts as false until courseModel has loaded.
            createMoreDialog(0, threadId.toString(), courseModel?.isCollection ?: false, true, CourseDetailFontSizeListener())
        }
        showProgressDialog(true)
        NetHelper.instance.getCourseDetail(threadId, GetCourseDetailCallback(this))
        loadComments()
        // Without the flag, no ad is requested here.
        if (isShowAd) loadAd()
    }

    fun loadAd() {
        TTAdManagerHolder.get().createAdNative(this)
            .loadFullScreenVideoAd(AdSlot.Builder().setCodeId("YOUR_AD_CODE_ID").build(), CourseDetailLoadAdListener(this))
    }

    /** Plays videoArr[position], marks it in the list and records the watch. */
    fun updatePlayingPosition(position: Int) {
        // Needs courseModel with videoArr loaded and position inside it; otherwise this throws
        // before anything changes.
        val video = courseModel!!.videoArr!![position]
        currentVideoPosition = position
        categoryFragment.currentPosition = position
        categoryFragment.adapter?.playingPosition = position
        // Redraws the list so the marker moves to the new row.
        categoryFragment.adapter?.notifyDataSetChanged()
        jz_video.setUp(video.url, video.videoName)
        jz_video.startVideo()
        // The watch is recorded only for a logged-in user.
        if (BaseInfo.isLogin) NetHelper.instance.addVideoRecordList(threadId.toString(), video.id.toString(), AddRecordListCallback())
    }

    fun loadComments() {
        // Only the first 20 comments are fetched, and each call replaces the whole list.
        NetHelper.instance.getTrendCommentList(threadId.toString(), 1, 20, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                commentList.clear()
                commentList.addAll(Gson().fromJson<List<CommentModel>>(responseInfo.dataArr.toString(), object : TypeToken<List<CommentModel>>() {}.type))
                commentAdapter.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    /** A comment on the course (replyId 0) or a reply to one. */
    private fun showCommentDialog(replyId: Int) {
        val input = EditText(this)
        AlertDialog.Builder(this).setTitle(if (replyId == 0) "写评论" else "回复").setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("发送") { _, _ ->
                NetHelper.instance.postComment(threadId.toString(), 0, "", replyId, input.text.toString(), object : NetRequestCallBack {
                    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        showToastShort("评论成功")
                        loadComments()
                    }

                    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        // A null message shows an empty toast.
                        showToastShort(responseInfo.message ?: "")
                    }

                    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        showToastShort("请检查网络")
                    }
                })
            }.show()
    }

    override fun onPause() {
        super.onPause()
        // Stops and frees the player whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }
}
