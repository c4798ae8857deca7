/*
 * Handles the article-detail response by parsing its data object into an ArticleModel stored on
 * the activity and then refreshing the screen. With isAll set, it only puts the new model into the
 * existing adapter and redraws the list. Otherwise it creates the adapter on first use, wires the
 * adapter's listeners and fills in the author header. Both paths then update the comment count,
 * the collect and like boxes, and the share fields held by the activity. Success, error and
 * failure all end by dismissing the progress dialog.
 */
package com.melbevio.fawn_health.activity

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseData
import com.base.utils.TimeUtils
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.base.view.roundedimageview.RoundedImageView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.ArticleCommentListAdapter
import com.melbevio.fawn_health.model.ArticleModel
import org.xutils.common.util.LogUtil

class GetArticleDetailCallback(private val detailActivity: ArticleDetailActivity, private val isAll: Boolean) : NetRequestCallBack {

    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        if (isAll) {
            detailActivity.articleModel = Gson().fromJson(responseInfo.dataObj.toString(), ArticleModel::class.java)
            // This branch expects the adapter to exist already; the `!!` throws if it is still
            // null. The adapter keeps its own reference, so it is handed the new model.
            detailActivity.adapter!!.articleModel = detailActivity.articleModel!!
            detailActivity.adapter!!.notifyDataSetChanged()
        } else {
            detailActivity.articleModel = Gson().fromJson(responseInfo.dataObj.toString(), ArticleModel::class.java)
            if (detailActivity.adapter == null) {
                // Creating the adapter needs list, mTTAdNative and recommend to be set already;
                // any that is null throws here.
                detailActivity.adapter = ArticleCommentListAdapter(detailActivity.activity, detailActivity.articleModel!!, detailActivity.list!!, detailActivity.mTTAdNative!!, detailActivity.recommend!!)
                detailActivity.findViewById<RecyclerView>(R.id.rv_article_comment_list).adapter = detailActivity.adapter
                detailActivity.adapter!!.notifyDataSetChanged()
                // The layout listener is added only when the adapter is created, so later
                // responses do not register it again.
                detailActivity.findViewById<RecyclerView>(R.id.rv_article_comment_list).viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(detailActivity))
            } else {
                // Later non-isAll responses reuse the adapter and only replace its model; this
                // branch makes no notify call.
                detailActivity.adapter!!.articleModel = detailActivity.articleModel!!
            }
            detailActivity.adapter!!.setOnItemListener(OnItemListener(detailActivity))
            detailActivity.adapter!!.setOnLoadFinishListener(OnLoadFinishListener(detailActivity))
            if (!detailActivity.isShowAd) {
                detailActivity.articleModel!!.typeCat ="article"
            }
            detailActivity.adapter!!.setOnAdRemoveListener(OnAdRemoveListener(detailActivity))
            detailActivity.adapter!!.setTitleHeightListener { }
            Glide.with(detailActivity.activity).load(detailActivity.articleModel!!.avatarUrl).into(detailActivity.findViewById<RoundedImageView>(R.id.iv_head_img))
            detailActivity.findViewById<RoundedImageView>(R.id.iv_head_img).setOnClickListener(AvatarClickListener(detailActivity))
            detailActivity.findViewById<LinearLayout>(R.id.layout_title_user).setOnClickListener(TitleUserClickListener(detailActivity))
            detailActivity.findViewById<TextView>(R.id.tv_user_name).text = detailActivity.articleModel!!.appNickname
            val createdAt = detailActivity.articleModel!!.createdAt
            // createdAt is a full date string; it is turned into a timestamp and then into short
            // time text for the header.
            val longData = TimeUtils.dateAllToStamp(createdAt)
            detailActivity.findViewById<TextView>(R.id.tv_time).text = TimeUtils.getTimeShortString(longData)
        }

        // Set on both paths, so the count stays current after a full reload.
        detailActivity.findViewById<TextView>(R.id.tv_comment_count).text = "${detailActivity.articleModel!!.postCount}"

        // The share link is URL_HEADER plus the thread id; a threadId of 42 gives URL_HEADER +
        // "/h5/article/42".
        detailActivity.activity.shareUrl = BaseData.URL_HEADER + "/h5/article/${detailActivity.articleModel!!.threadId}"
        detailActivity.findViewById<CheckBox>(R.id.cb_collect).isChecked = detailActivity.articleModel!!.isCollection
        detailActivity.findViewById<CheckBox>(R.id.cb_zan).isChecked = detailActivity.articleModel!!.isLiked
        LogUtil.e("context.shareUrl==" + detailActivity.activity.shareUrl)

        detailActivity.activity.shareTitle = detailActivity.articleModel!!.title
        detailActivity.activity.shareContent ="一语惊醒梦中人！看完这篇文章的人，健康路上不再迷茫"
        detailActivity.activity.shareType=1
        detailActivity.activity.shareId=detailActivity.articleModel!!.threadId
        // Only the first image is shared; with a null or empty list, shareImageUrl keeps whatever
        // value it had before.
        if (detailActivity.articleModel!!.imgUrls != null && detailActivity.articleModel!!.imgUrls!!.isNotEmpty())
            detailActivity.activity.shareImageUrl = detailActivity.articleModel!!.imgUrls!!.get(0)

        // The dialog is closed only after every view and share field has been updated.
        detailActivity.dismissProgressDialog()
    }

    /**
     * Neither error path touches the model or the views; each only closes the dialog so the screen
     * stops waiting.
     */
    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        detailActivity.dismissProgressDialog()
    }

    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        detailActivity.dismissProgressDialog()
    }
}
