/*
 * Opens one trend by its "threads_id" extra. onCreate builds the tabs and the bar, and then
 * getTrendDetail sends the request with a TrendDetailCallback made from this activity. Nothing in
 * this class assigns trendModel or adapter, so until they are set elsewhere the delete, like and
 * collect actions do nothing. Like and comment reload the trend on success; collect only updates
 * the model. replyId links the comment list and the bar: replyTo sets it, and postComment sends to
 * it and then resets it to 0.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.DBHelper
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bytedance.sdk.openadsdk.TTAdNative
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ad.TTAdManagerHolder
import com.melbevio.fawn_health.adapter.MainFragmentPagerAdapter
import com.melbevio.fawn_health.adapter.TrendContentAdapter
import com.melbevio.fawn_health.fragment.TrendCommentListFragment
import com.melbevio.fawn_health.fragment.TrendZanListFragment
import com.melbevio.fawn_health.model.CommentModel
import com.melbevio.fawn_health.model.FontModel
import com.melbevio.fawn_health.model.TrendModel
import kotlinx.android.synthetic.main.activity_trend_detail.*
import kotlinx.android.synthetic.main.layout_comment_input.*

/**
 * 详情: one trend ("threads_id"), loaded through getTrendDetail with TrendDetailCallback: the post
 * (TrendContentAdapter), its author and topic, the tabs of who liked it and of its comments, and a
 * bar to comment, like and collect. The title bar opens the more dialog, and deletes one's own trend.
 */
class TrendDetail2Activity : BaseActivity() {

    var threadsId = ""
    var trendModel: TrendModel? = null
    val fontModel = FontModel()
    var adapter: TrendContentAdapter? = null
    var trendZanListFragment: TrendZanListFragment? = null
    val trendCommentListFragment = TrendCommentListFragment()
    // Read once, when the activity is built, so a later change to the stored flag applies only to
    // a new screen.
    var isShowAd = DBHelper.getBooleanData(DBHelper.IS_SHOW_AD, false)
    var mTTAdNative: TTAdNative? = null
    /** The comment the bar answers; 0 comments on the trend. */
    var replyId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trend_detail)
        setTitleText("详情")
        setLeft1Visibility(true)
        setRight1Visibility(true)
        right1.text = "更多"
        right2.text = "删除"
        // Before the adapter exists the tap does nothing; after that it calls the adapter's delete
        // listener with 0.
        right2.setOnClickListener { adapter?.mOnDelListener?.invoke(0) }
        threadsId = intent.getStringExtra("threads_id") ?: ""
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
        trendZanListFragment = TrendZanListFragment()
        // Set before the fragment goes into the pager.
        trendCommentListFragment.threadId = threadsId
        vp_trend.adapter = MainFragmentPagerAdapter(supportFragmentManager, listOf(trendZanListFragment!!, trendCommentListFragment))
        tab_trend.setupWithViewPager(vp_trend)
        tab_trend.getTabAt(0)!!.text = "赞"
        tab_trend.getTabAt(1)!!.text = "评论"
        // Tab 1, the comments, opens first.
        vp_trend.currentItem = 1
        rv_comment_list.layoutManager = LinearLayoutManager(this)
        cb_zan.setOnClickListener { doZan() }
        cb_collect.setOnClickListener { doCollect() }
        tv_send.setOnClickListener { postComment() }
        showProgressDialog(true)
        getTrendDetail()
    }

    fun getTrendDetail() {
        NetHelper.instance.getTrendDetail(threadsId, TrendDetailCallback(this))
    }

    /** Sets the bar to answer [comment], or the trend itself when null. */
    fun replyTo(comment: CommentModel?) {
        replyId = comment?.postId ?: 0
        // replyTo(null) after answering a comment brings back "说点什么..." and replyId 0.
        edt_comment.hint = if (comment == null) "说点什么..." else "回复 ${comment.appNickname}"
        showKeyboard(edt_comment)
    }

    /** Logged out, opens login and puts a tapped box back; true when logged in. */
    private fun checkLogin(box: CheckBox? = null): Boolean {
        if (BaseInfo.isLogin) return true
        // The click has already flipped the box, so flipping it again restores what it showed
        // before.
        box?.let { it.isChecked = !it.isChecked }
        startActivity(Intent(this, LoginActivity::class.java))
        return false
    }

    private fun doZan() {
        // Until the trend has loaded, a tap sends nothing.
        val model = trendModel ?: return
        if (!checkLogin(cb_zan)) return
        // Read after the click, so this is the new state: checked likes (1) and unchecked unlikes
        // (2).
        val liked = cb_zan.isChecked
        NetHelper.instance.doZan(model.postId, if (liked) 1 else 2, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val task = responseInfo.task
                // A rise of at least one grade shows the level-up dialog instead of the reward
                // toast: originalGrade 3 and grade 4 show "4". With no task, only the reload runs.
                if (task != null && task.grade - task.originalGrade >= 1) createLevelUpDialog(task.grade.toString())
                else if (task != null) showToastShort("点赞成功 健康币+${task.addCoin}经验+${task.addExperience}")
                // Reloads the trend after either branch.
                getTrendDetail()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                cb_zan.isChecked = !liked
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                cb_zan.isChecked = !liked
                showToastShort("请检查网络")
            }
        })
    }

    private fun doCollect() {
        val model = trendModel ?: return
        if (!checkLogin(cb_collect)) return
        val collect = cb_collect.isChecked
        // Collect is keyed by threadsId, while like uses postId.
        NetHelper.instance.doCollect(model.threadsId, if (collect) 1 else 2, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Only the model changes; nothing is reloaded here.
                model.isCollection = collect
                showToastShort(if (collect) "收藏成功" else "已取消收藏")
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                cb_collect.isChecked = !collect
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                cb_collect.isChecked = !collect
                showToastShort("请检查网络")
            }
        })
    }

    private fun postComment() {
        // There is no box to put back, so only login opens.
        if (!checkLogin()) return
        val content = edt_comment.text.toString().trim()
        if (content.isEmpty()) {
            showToastShort("请输入评论内容")
            return
        }
        // replyId 0 posts on the trend; any other value answers the chosen comment.
        NetHelper.instance.postComment(threadsId, 0, "", replyId, content, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                edt_comment.setText("")
                // Goes back to commenting on the trend, so the next post does not go to the old
                // target.
                replyId = 0
                edt_comment.hint = "说点什么..."
                showToastShort("评论成功")
                trendCommentListFragment.refresh()
                getTrendDetail()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }
}
