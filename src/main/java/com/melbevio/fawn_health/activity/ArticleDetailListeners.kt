package com.melbevio.fawn_health.activity

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.melbevio.fawn_health.R

/* The listeners GetArticleDetailCallback hands to ArticleDetailActivity's views and adapter. */

/** Closes the comment box when the soft keyboard goes away. */
class GlobalLayoutListener(private val activity: ArticleDetailActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val root = activity.window.decorView
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        val shown = root.height - frame.bottom > root.height / 4
        if (activity.keyboardShown && !shown) activity.closeInput()
        activity.keyboardShown = shown
    }
}

/** A comment row (adapter position, the header being 0): reply to that comment. */
class OnItemListener(private val activity: ArticleDetailActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val comment = activity.list!![position - 1]
        activity.openInput(comment.postId, "回复 " + comment.appNickname)
    }
}

/** The article's page has loaded: the comments may page on. */
class OnLoadFinishListener(private val activity: ArticleDetailActivity) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        activity.dismissProgressDialog()
        activity.refreshLayout.setEnableLoadMore(true)
    }
}

/** The header's ad was dismissed: the header shows the article instead. */
class OnAdRemoveListener(private val activity: ArticleDetailActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        activity.articleModel!!.typeCat = "article"
        activity.adapter!!.notifyItemChanged(position)
    }
}

/** The author's avatar: the author's page. */
class AvatarClickListener(private val activity: ArticleDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(Intent(activity, UserInfoActivity::class.java).putExtra("uid", activity.articleModel!!.uid.toInt()))
    }
}

/** The author's name in the top bar: back to the top of the article. */
class TitleUserClickListener(private val activity: ArticleDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_article_comment_list).scrollToPosition(0)
    }
}
