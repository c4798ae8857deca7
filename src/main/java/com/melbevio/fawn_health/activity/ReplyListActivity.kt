/*
 * Shows one comment and its replies. The comment comes from the "commentModel" extra and sits at
 * adapter position 0; the replies come from getReplyList at positions 1 and up. replyId links the
 * list to the input bar: a tap picks the target and postComment sends to it. After a successful
 * reply the list reloads from page 1.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.ReplyListAdapter
import com.melbevio.fawn_health.model.CommentModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_reply_list.*
import kotlinx.android.synthetic.main.layout_comment_input.*

/**
 * 回复: a comment ("commentModel") above its replies, page by page (getReplyList); a tap on the
 * comment or a reply answers it through postComment.
 */
class ReplyListActivity : BaseActivity() {

    var commentModel: CommentModel? = null
    // Only the replies. ReplyListAdapter holds this list and puts the comment before it.
    val list: MutableList<CommentModel> = ArrayList()
    var adapter: ReplyListAdapter? = null
    var currentPage = 1
    /** The post the bar answers: the comment, or a reply tapped. */
    var replyId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply_list)
        setTitleText("回复")
        setLeft1Visibility(true)
        // The cast throws when the extra is missing, so whoever starts this screen must pass it;
        // every later use reads it with !!.
        commentModel = intent.getSerializableExtra("commentModel") as CommentModel
        replyId = commentModel!!.postId
        adapter = ReplyListAdapter(this, commentModel!!, list)
        rv_reply_list.layoutManager = LinearLayoutManager(this)
        rv_reply_list.adapter = adapter
        adapter!!.setOnItemListener {
            // Position 0 is the comment itself, and position n is list[n - 1], so position 3
            // answers the third reply.
            val target = if (it == 0) commentModel!! else list[it - 1]
            replyId = target.postId
            edt_comment.hint = "回复 ${target.appNickname}"
            showKeyboard(edt_comment)
        }
        // Before any tap the bar answers the comment, which matches the replyId set above.
        edt_comment.hint = "回复 ${commentModel!!.appNickname}"
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            getReplyList()
            it.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            currentPage++
            getReplyList()
            it.finishLoadMore(500)
        }
        tv_send.setOnClickListener { postComment() }
        getReplyList()
    }

    private fun getReplyList() {
        // The replies are picked by both the thread and the comment's postId.
        NetHelper.instance.getReplyList(commentModel!!.threadId, commentModel!!.postId.toString(), currentPage, 10, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val tempList: List<CommentModel> = Gson().fromJson(responseInfo.dataArr.toString(), object : TypeToken<List<CommentModel>>() {}.type)
                if (currentPage == 1) {
                    list.clear()
                    // Resets an earlier end-of-data state so a refreshed list can page again.
                    refreshLayout.setNoMoreData(false)
                }
                // A page of fewer than 10, such as 3, stops loading.
                if (tempList.size < 10) refreshLayout.finishLoadMoreWithNoMoreData()
                list.addAll(tempList)
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }

    private fun postComment() {
        // Logged out, login opens and the typed text stays in the box.
        if (!BaseInfo.isLogin) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        // Input of only spaces counts as empty.
        val content = edt_comment.text.toString().trim()
        if (content.isEmpty()) {
            showToastShort("请输入回复内容")
            return
        }
        // Sent to replyId, which still holds the last tapped target after success; only the text
        // is cleared.
        NetHelper.instance.postComment(commentModel!!.threadId, 0, "", replyId, content, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                edt_comment.setText("")
                showToastShort("回复成功")
                // Goes back to page 1 and loads again directly, without the refresh listener.
                currentPage = 1
                getReplyList()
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
