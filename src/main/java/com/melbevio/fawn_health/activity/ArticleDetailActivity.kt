/*
 * Shows the article passed as "article" and its comments in one list, and handles the bottom bar's
 * like, collect, share and comment actions. onCreate starts three requests at once: the detail,
 * the recommendations and comment page 1. Comments then page on in tens through load-more, which
 * stays off until OnLoadFinishListener turns it on. Like and collect follow the box's new state
 * and undo it if the server refuses. A sent comment reloads page 1 and the detail.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.interfaces.OnDialogFontSizeListener
import com.base.utils.DBHelper
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bytedance.sdk.openadsdk.TTAdNative
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ad.TTAdManagerHolder
import com.melbevio.fawn_health.adapter.ArticleCommentListAdapter
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.model.CommentModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 资讯详情: the article "article" (its body, author and recommendations in the list's header, then
 * its comments), with like, collect, share and commenting in the bottom bar. The detail comes
 * through GetArticleDetailCallback; a comment re-fetches it (isAll) for the new counts.
 */
class ArticleDetailActivity : BaseActivity() {

    var articleModel: ArticleModel? = null
    var adapter: ArticleCommentListAdapter? = null
    var list: MutableList<CommentModel>? = ArrayList()
    var mTTAdNative: TTAdNative? = null
    var recommend: MutableList<ArticleModel>? = ArrayList()
    /**
     * Read once, when the activity is built, with false when nothing is stored.
     */
    var isShowAd = DBHelper.getBooleanData(DBHelper.IS_SHOW_AD, false)
    var currentPage = 1
    var replyId = 0
    /**
     * Whether the keyboard was up at the last layout pass. GlobalLayoutListener closes the comment
     * box when this goes from true to false.
     */
    var keyboardShown = false
    /**
     * Copied from the article in onCreate. The detail, recommendation, comment and collect
     * requests use it; the like uses postId instead.
     */
    private var threadId = ""
    lateinit var refreshLayout: SmartRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)
        setTitleText("资讯详情")
        setLeft1Visibility(true)
        setRight1Visibility(true)
        right1.text = "更多"
        articleModel = intent.getSerializableExtra("article") as ArticleModel
        threadId = articleModel!!.threadId
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
        findViewById<RecyclerView>(R.id.rv_article_comment_list).layoutManager = LinearLayoutManager(this)
        refreshLayout = findViewById(R.id.refreshLayout)
        // Pull-to-refresh stays off. Load-more starts off and is turned on by OnLoadFinishListener
        // once the page has loaded.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnLoadMoreListener {
            // The page is raised before the request. finishLoadMore(500) stops the spinner after
            // 500 ms whether or not the page has arrived.
            currentPage++
            getCommentList()
            it.finishLoadMore(500)
        }
        // 更多 shows the collect option; share opens the same dialog without it. Both pass font size
        // listeners that do nothing.
        right1.setOnClickListener { more(true, ArticleDetailMoreFontSizeListener()) }
        findViewById<View>(R.id.tv_share).setOnClickListener { more(false, ArticleDetailShareFontSizeListener()) }
        findViewById<View>(R.id.tv_input).setOnClickListener { openInput(0, "写评论...") }
        findViewById<View>(R.id.tv_send).setOnClickListener { sendComment() }
        findViewById<CheckBox>(R.id.cb_zan).setOnClickListener { v -> toggle(v as CheckBox, true) }
        findViewById<CheckBox>(R.id.cb_collect).setOnClickListener { v -> toggle(v as CheckBox, false) }
        // This spinner is dismissed by OnLoadFinishListener or by onDestroy.
        showProgressDialog(true)
        getDetail(false)
        getRecommend()
        getCommentList()
    }

    fun getDetail(isAll: Boolean) {
        NetHelper.instance.getArticleDetail(threadId, GetArticleDetailCallback(this, isAll))
    }

    private fun getRecommend() {
        NetHelper.instance.getRecommendData(threadId, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                recommend!!.clear()
                recommend!!.addAll(Gson().fromJson<List<ArticleModel>>(responseInfo.dataArr.toString(), object : TypeToken<List<ArticleModel>>() {}.type))
                // Item 0 is the header that holds the recommendations. If the adapter does not
                // exist yet, the list is only filled.
                adapter?.notifyItemChanged(0)
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    fun getCommentList() {
        // The page is captured so the answer is judged by the page asked for, not by currentPage
        // when it arrives.
        val page = currentPage
        NetHelper.instance.getTrendCommentList(threadId, page, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val comments = Gson().fromJson<List<CommentModel>>(responseInfo.dataArr.toString(), object : TypeToken<List<CommentModel>>() {}.type)
                if (page == 1) {
                    list!!.clear()
                    refreshLayout.setNoMoreData(false)
                }
                // A short page ends paging, so page 1 with 7 comments shows nothing more to load.
                // Page 1 clears that flag first.
                if (comments.size < 10) refreshLayout.finishLoadMoreWithNoMoreData()
                list!!.addAll(comments)
                adapter?.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }

    private fun more(isShowCollect: Boolean, fontSizeListener: OnDialogFontSizeListener) {
        val model = articleModel ?: return
        // A postId that is not a number is sent as 0.
        createMoreDialog(model.postId.toIntOrNull() ?: 0, threadId, model.isCollection, isShowCollect, fontSizeListener)
    }

    private fun loggedIn(): Boolean {
        // Opens the login screen when logged out and returns false; the action is not retried
        // afterwards.
        if (!BaseInfo.isLogin) startActivity(Intent(this, LoginActivity::class.java))
        return BaseInfo.isLogin
    }

    /** Likes (like) or collects the article as the box now shows; the box goes back on a refusal. */
    private fun toggle(box: CheckBox, like: Boolean) {
        val model = articleModel
        if (model == null || !loggedIn()) {
            // The click has already flipped the box, so it is flipped back.
            box.isChecked = !box.isChecked
            return
        }
        // on is the state asked for: 1 sends it on and 2 sends it off.
        val on = box.isChecked
        val callBack = object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (like) model.isLiked = on else model.isCollection = on
                val task = responseInfo.task
                // With no task, the server's message is shown. A rise of one or more grades shows
                // the level-up dialog; otherwise the coins and experience earned are shown.
                if (task == null) showToastShort(responseInfo.message)
                else if (task.grade - task.originalGrade >= 1) createLevelUpDialog(task.grade.toString())
                else showToastShort("健康币+${task.addCoin}经验+${task.addExperience}")
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Both failures put the box back to its state before the click.
                box.isChecked = !on
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                box.isChecked = !on
                showToastShort("请检查网络")
            }
        }
        if (like) NetHelper.instance.doZan(model.postId, if (on) 1 else 2, callBack)
        else NetHelper.instance.doCollect(threadId, if (on) 1 else 2, callBack)
    }

    /** Opens the comment box: replyId 0 comments on the article, else replies to that comment. */
    fun openInput(replyId: Int, hint: String) {
        if (!loggedIn()) return
        // Kept for sendComment, which posts with it.
        this.replyId = replyId
        findViewById<View>(R.id.layout_input).visibility = View.VISIBLE
        val edit = findViewById<EditText>(R.id.edt_comment)
        edit.hint = hint
        showKeyboard(edit)
    }

    fun closeInput() {
        findViewById<View>(R.id.layout_input).visibility = View.GONE
    }

    private fun sendComment() {
        val edit = findViewById<EditText>(R.id.edt_comment)
        val content = edit.text.toString().trim()
        // Text that is empty after trimming is not sent.
        if (content.isEmpty()) {
            showToastShort("请输入评论内容")
            return
        }
        NetHelper.instance.postComment(threadId, 0, "", replyId, content, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val task = responseInfo.task
                showToastShort(if (task == null) "评论成功" else "评论成功 健康币+${task.addCoin}经验+${task.addExperience}")
                edit.setText("")
                closeInput()
                // Reloads the comments from page 1, which clears the old list first.
                currentPage = 1
                getCommentList()
                getDetail(true)
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }

    override fun onDestroy() {
        // Closes the spinner in case the page is left before OnLoadFinishListener does.
        dismissProgressDialog()
        super.onDestroy()
    }
}
