/*
 * Handles the post detail request for TrendDetail2Activity. On success it parses the response into
 * a TrendModel kept on the activity, then fills the tab titles, counts, author header, like and
 * collect boxes, topic card and share fields from that model. It builds the content adapter on the
 * first response and reuses it afterwards. It wires the more button, the adapter's item, delete
 * and ad-removal listeners and the topic listeners, each given this callback so it can reach the
 * activity. The success, error and failure paths each close the progress dialog.
 */
package com.melbevio.fawn_health.activity

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.base.BaseInfo
import com.base.activity.BaseData
import com.base.utils.DBHelper
import com.base.utils.TimeUtils
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.base.view.roundedimageview.RoundedImageView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.TrendContentAdapter
import com.melbevio.fawn_health.model.TrendModel
import com.melbevio.fawn_health.utils.encodeNum
import com.melbevio.fawn_health.widget.DecoratorRecycleView
import com.melbevio.fawn_health.widget.MarqueeTextView
import org.xutils.common.util.LogUtil

/**
 * 帖子详情接口
 */
class TrendDetailCallback internal constructor(internal val trendActivity: TrendDetail2Activity) : NetRequestCallBack {

    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        // The model is assigned to the activity first, so the listeners created below read this
        // response through trendActivity.
        trendActivity.trendModel = Gson().fromJson(responseInfo.dataObj.toString(), TrendModel::class.java)

        LogUtil.e("trendModel==" + trendActivity.trendModel)
        val trendModel = trendActivity.trendModel!!

        // Tab 0 and tab 1 must already exist, or the non-null assertions throw; both counts are
        // formatted by encodeNum.
        trendActivity.findViewById<TabLayout>(R.id.tab_trend).getTabAt(0)!!.text = "赞" + encodeNum(trendModel.likeCount)
        trendActivity.findViewById<TabLayout>(R.id.tab_trend).getTabAt(1)!!.text = "评论" + encodeNum(trendModel.postCount)
        trendActivity.findViewById<TextView>(R.id.tv_comment_count).text = encodeNum(trendModel.postCount)

        // The like list fragment receives the post id before getZanList runs, so it loads the
        // likes for this post.
        trendActivity.trendZanListFragment!!.apply {
            post_id = trendModel.postId
            getZanList()
        }

        // The stored text style is read into the shared font model before the adapter is built or
        // refreshed; 2 is passed as the fallback argument.
        trendActivity.fontModel.fontSize = DBHelper.getIntData(DBHelper.KEY_TEXT_STYLE, 2)

        trendActivity.findViewById<TextView>(R.id.tv_time).text = TimeUtils.getTimeShortString(TimeUtils.dateAllToStamp(trendModel.createdAt))

        // typeCat is overwritten before the adapter sees the model, so the adapter gets
        // "threadInfo" whenever isShowAd is false.
        if (!trendActivity.isShowAd)
            trendModel.typeCat = "threadInfo"

        // The adapter is built on the first success; later responses hand it the new model.
        if (trendActivity.adapter == null) {
            trendActivity.adapter = TrendContentAdapter(
                trendActivity.activity!!,
                trendModel,
                trendActivity.fontModel,
                trendActivity.findViewById<ViewPager>(R.id.vp_trend),
                trendActivity.mTTAdNative!!
            )
            // The adapter is attached to the comment list only once; on later responses the list
            // keeps the same adapter instance.
            trendActivity.findViewById<DecoratorRecycleView>(R.id.rv_comment_list).adapter = trendActivity.adapter
        } else trendActivity.adapter!!.run {
            dataTrend = trendModel
            notifyDataSetChanged()
        }

        trendActivity.findViewById<CheckBox>(R.id.cb_collect).isChecked = trendModel.isCollection
        trendActivity.findViewById<CheckBox>(R.id.cb_zan).isChecked = trendModel.isLiked

        Glide.with(trendActivity.activity).load(trendModel.avatarUrl).into(trendActivity.findViewById<RoundedImageView>(R.id.iv_head_img))
        trendActivity.findViewById<TextView>(R.id.tv_user_name).text = trendModel.appNickname
        trendActivity.findViewById<TextView>(R.id.user_level).text = "lv" + trendModel.grade
        // The second right button is shown only when the post's uid equals the logged-in user's
        // uid.
        trendActivity.setRight2Visibility(trendModel.uid == BaseInfo.getMeInfo().uid)

        trendActivity.dismissProgressDialog()

        // Only the first topic is shown; for a list of three topics, entries 1 and 2 are ignored.
        if (!trendModel.topic.isNullOrEmpty()) {
            trendActivity.apply {
                findViewById<LinearLayout>(R.id.layout_topic_recommend).run {
                    visibility = View.VISIBLE
                    setOnClickListener(TopicClickListener(this@TrendDetailCallback))
                }
                Glide.with(activity).load(trendModel.topic!![0].coverUrl).into(findViewById<RoundedImageView>(R.id.iv_topic_img))
                findViewById<MarqueeTextView>(R.id.tv_topic_name).text = trendModel.topic!![0].topicContent
                findViewById<TextView>(R.id.tv_num).text = trendModel.topic!![0].threadCount.toString() + "人次参与"
                findViewById<CheckBox>(R.id.cb_subscribe).run {
                    isChecked = trendModel.topic!![0].isTopic
                    // isChecked is set before the change listener is attached, so setting the
                    // initial state does not fire TopicSubscribeListener.
                    text = if (trendModel.topic!![0].isTopic) "已订阅" else "+ 订阅"
                    setOnCheckedChangeListener(TopicSubscribeListener(this@TrendDetailCallback))
                }
            }
        } else {
            // With a null or empty topic list the card is hidden, so a card from an earlier
            // response does not remain visible.
            trendActivity.findViewById<LinearLayout>(R.id.layout_topic_recommend).visibility = View.GONE
        }

        // These listeners are set again on every success and replace the previous ones; adapter is
        // non-null here because it was set above.
        trendActivity.right1.setOnClickListener(MoreButtonClickListener(trendActivity))
        trendActivity.adapter!!.run {
            setOnItemListener(ItemListener(this@TrendDetailCallback))
            setOnDelListener(DelListener(this@TrendDetailCallback))
            setOnAdRemoveListener(AdRemoveListener(this@TrendDetailCallback))
        }

        trendActivity.activity.apply {
            // The share link is built from the base URL and the post's threadsId, for example
            // URL_HEADER + "/h5/dynamic/" + threadsId.
            shareUrl = BaseData.URL_HEADER + "/h5/dynamic/" + trendModel.threadsId
            // A share image is set only when the post has at least one image URL; the first one is
            // used.
            if (!trendModel.imgUrls.isNullOrEmpty()) {
                trendActivity.setShareImageUrl(trendModel.imgUrls!![0])
            }
            LogUtil.e("context.shareUrl==$shareUrl")
            shareTitle = trendModel.content
            shareContent = "下一个分享想法的人，会不会是你？你对健康的见解，更多人会听到！"
            shareType = 0
            shareId = trendModel.threadsId
        }
    }

    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        // Code "204" means the account is logged in on another device, so the user is sent back to
        // login. Every code closes the progress dialog.
        if (responseInfo.code == "204") {//别的手机
            // The activity's non-null assertion runs only for code "204"; other error codes only
            // close the dialog.
            trendActivity.activity!!.run {
                showToastShort("在其他设备登录中，请重新登录")
                clearAndLogin()
            }
        }
        trendActivity.dismissProgressDialog()

    }

    /**
     * A failed request shows nothing and does not retry; it only closes the progress dialog.
     */
    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        trendActivity.dismissProgressDialog()
    }
}
