/*
 * Feeds a RecyclerView for one topic: row 0 is a header built from the TopicModel, and each later
 * row shows one TrendModel from the mutable list, so row n reads data[n - 1]. getItemViewType
 * picks a layout from the post's type and image count, and onCreateViewHolder inflates the
 * matching holder. onBindViewHolder fills the shared ItemViewHolder fields first, then the image
 * or video fields of the subclass. Subscribe, like and follow taps call doSubscribe, doZan and
 * doFollow, which send requests through NetHelper and react on success when the context is a
 * BaseActivity. Item taps and follow results are passed out through lambdas that callers set with
 * the setOn...Listener methods.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JzvdStd
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.activity.BaseData
import com.base.utils.BaseUtils
import com.base.utils.TimeUtils
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.TopicDetailActivity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.model.TopicModel
import com.melbevio.fawn_health.model.TrendModel
import com.melbevio.fawn_health.widget.CustomMovementMethod
import com.melbevio.fawn_health.widget.MarqueeTextView
import org.xutils.common.util.LogUtil

/**
 *
 * 话题帖子列表
 */
class TopicTrendListAdapter(val context: Context, private val dataTopic: TopicModel, private val data: MutableList<TrendModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row type ids returned by getItemViewType. The header uses -1 so it cannot clash with a
     * post's own type value, which is passed through unchanged for every type but 3.
     */
    val TYPE_trend = 0
    val Type_head = -1
    //无媒体类型
    val TYPE_Text = 1
    //视频类型
    val TYPE_video = 2
    //单图类型
    val TYPE_single_img = 3
    //多图类型
    val TYPE_multi_imgs = 4

    /**
     * Called with the data index (adapter position minus one) when a row or its text is tapped. It
     * is lateinit, so it must be set through setOnItemListener before any such tap, or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var mOnItemListener: (Int) -> Unit


    fun setOnItemListener(listener: (Int) -> Unit) {
        this.mOnItemListener = listener
    }

    lateinit var mOnDelListener: (Int) -> Unit


    fun setOnDelListener(listener: (Int) -> Unit) {
        this.mOnDelListener = listener
    }

    /**
     * Receives the numeric uid and the new follow state: 1 after a follow and 2 after an unfollow,
     * the same values the binder reads from followState. It must be set before doFollow succeeds.
     */
    lateinit var mOnFollowStateListener: (Int, Int) -> Unit


    fun setOnFollowStateListener(listener: (Int, Int) -> Unit) {
        this.mOnFollowStateListener = listener
    }


    /**
     * Maps each view type to its layout. Any type not listed, such as 0 or 5, falls back to the
     * plain text layout. The image and video holders extend ItemViewHolder, so every non-header
     * row carries the shared fields.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        LogUtil.e("type==$viewType")
        if (viewType == Type_head) {
            return HeadViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_topic_deati_header, parent, false))
        } else if (viewType == TYPE_Text) {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_text, parent, false))
        } else if (viewType == TYPE_video) {
            return VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_video, parent, false))
        } else if (viewType == TYPE_single_img) {
            return SingleImgViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_single_img, parent, false))
        } else if (viewType == TYPE_multi_imgs) {
            return MultiImgViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_muti_imgs, parent, false))
        }
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_text, parent, false))
    }


    /**
     * Position 0 is always the header. For a post of type 3 the image count decides: exactly one
     * url gives TYPE_single_img, and any other count gives TYPE_multi_imgs. imgUrls must be
     * non-null for such posts. Other types pass through, so type 1 maps to TYPE_Text and 2 to
     * TYPE_video. Example: with three posts, position 2 reads data[1].
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            Type_head
        } else if (data[position - 1].type == 3) {
            if (data[position - 1].imgUrls!!.size == 1) {
                TYPE_single_img
            } else {
                TYPE_multi_imgs
            }
        } else {
            data[position - 1].type
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItemViewType(position)
        if (holder is HeadViewHolder) {
            holder.tv_topic_name.text = "#" + dataTopic.topicContent + "#"
            holder.tv_topic_name.isSelected = true
            holder.tv_num.text = dataTopic.threadCount.toString() + "人次参与"
            holder.tv_description.text = dataTopic.des
            Glide.with(context).load(dataTopic.coverUrl).into(holder.iv_head_img)
            holder.cb_subscribe.isChecked = dataTopic.isTopic
            if (dataTopic.isTopic) {
                holder.cb_subscribe.text = "已订阅"
            } else {
                holder.cb_subscribe.text = "+ 订阅"
            }
            // The isPressed check lets only a user tap reach the network. Checked changes made
            // from code are ignored, such as the isChecked assignment above when a recycled header
            // still holds its older listener. Logged-out users are sent to LoginActivity and the
            // box is flipped back. Otherwise 1 subscribes and 2 unsubscribes, and the label
            // changes at once, before the response arrives.
            holder.cb_subscribe.setOnCheckedChangeListener { _, isChecked ->
                if (holder.cb_subscribe.isPressed) {
                    if (!BaseInfo.isLogin) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                        holder.cb_subscribe.isChecked = !isChecked
                    } else {
                        if (isChecked) {
                            doSubscribe(1, dataTopic)
                            holder.cb_subscribe.text = "已订阅"
                        } else {//已订阅，点击后为取消订阅
                            doSubscribe(2, dataTopic)
                            holder.cb_subscribe.text = "+ 订阅"
                        }
                    }
                }
            }
        }
        // 图片和视频的ViewHolder同样继承ItemViewHolder，因此这里不用else
        if (holder is ItemViewHolder) {
            // Every index here is position - 1 because row 0 is the header. The click lambdas keep
            // the position from this bind.
            val model = data[position - 1]
            holder.layout_user.setOnClickListener {
                context.startActivity(Intent(context, UserInfoActivity::class.java).putExtra("uid", data[position - 1].uid.toInt()))
            }
            if (data[position - 1].isMember == 1) {
                holder.iv_vip.visibility = View.VISIBLE
            } else {
                holder.iv_vip.visibility = View.GONE
            }
            holder.tv_user_name.text = data[position - 1].appNickname
            holder.user_level.text = "lv" + data[position - 1].grade
            holder.tv_comment_count.text = data[position - 1].postCount.toString()
            holder.tv_view_count.text = data[position - 1].viewCount.toString() + "人浏览过"
            holder.itemView.setOnClickListener {
                mOnItemListener.invoke(position - 1)
            }
            holder.cb_zan.text = "" + data[position - 1].likeCount
            holder.cb_zan.isChecked = data[position - 1].isLiked
            // model.topic must be non-null. A non-empty list adds a clickable span and a topic
            // chip, and an empty one hides the chip and shows the tidied plain text.
            if (model.topic!!.isNotEmpty()) {
                // Content is tidied before display: each "\n\n" pair becomes one newline in a
                // single left-to-right pass, and full-width and ASCII spaces are removed. Example:
                // "a  b\n\n\nc" becomes "ab\n\nc".
                var content: CharSequence = "" + model.content.replace("\n\n", "\n").replace("　", "").replace(" ", "")
                val spannable = SpannableString(content)
                // A tap on the span opens the detail page of the first listed topic. The span is
                // drawn in the topic blue with no underline or shadow.
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        context.startActivity(Intent(context, TopicDetailActivity::class.java).putExtra("topic_id", model.topic!![0].topicId))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = context.resources.getColor(R.color.blue_topic)
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }


                }
                spannable.setSpan(clickableSpan, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tv_content.text = spannable
                holder.tv_content.movementMethod = CustomMovementMethod.getInstance()
                // A transparent highlight color means a pressed span shows no colored background.
                holder.tv_content.highlightColor = Color.TRANSPARENT
                holder.layout_topic.visibility = View.VISIBLE
                // Only the first topic in the list is shown on the chip and used for navigation.
                holder.btn_topic.text = model.topic!![0].topicContent + ""
                holder.layout_topic.setOnClickListener {
                    context.startActivity(Intent(context, TopicDetailActivity::class.java).putExtra("topic_id", model.topic!![0].topicId))
                }
            } else {
                holder.layout_topic.visibility = View.GONE
                holder.tv_content.text = model.content.replace("\n\n", "\n").replace("　", "").replace(" ", "")
            }
            holder.tv_content.setOnClickListener {
                mOnItemListener.invoke(position - 1)
            }

            // createdAt is first turned into a timestamp, then TimeUtils formats it as a short
            // time string.
            val time = TimeUtils.dateAllToStamp(model.createdAt)
            holder.tv_time.text = TimeUtils.getTimeShortString(time)
            // Own trends get a delete confirmation, others' a report dialog.
            holder.iv_del.setOnClickListener(TrendItemClickListener(this, model, position))
            // Sharing acts only when the context is a BaseActivity. The share url, title, fixed
            // text, type 0 and id are stored on the activity before the more dialog is opened with
            // the post id, thread id and collection flag.
            holder.layout_share.setOnClickListener {
                if (context is BaseActivity) {
                    context.setShareUrl(BaseData.URL_HEADER + "/h5/dynamic/" + model.threadsId)
                    LogUtil.e("context.shareUrl==" + context.getShareUrl())
                    context.setShareTitle(model.content)
                    context.setShareContent("下一个分享想法的人，会不会是你？你对健康的见解，更多人会听到！")
                    context.setShareType(0)
                    context.setShareId(model.threadsId)
                    context.createMoreDialog(model.postId.toInt(), model.threadsId, model.isCollection, true
                            , TrendFontSizeListener())
                }
            }
            // followState 1 shows a checked "已关注" button, 2 shows an unchecked "关注" button, and 3
            // hides it. Any other value leaves visibility, check state and text as the recycled
            // row had them.
            when (model.followState) {
                1 -> {
                    holder.btn_follow.visibility = View.VISIBLE
                    holder.btn_follow.isChecked = true
                    holder.btn_follow.text = "已关注"
                }
                2 -> {
                    holder.btn_follow.visibility = View.VISIBLE
                    holder.btn_follow.isChecked = false
                    holder.btn_follow.text = "关注"
                }
                3 -> holder.btn_follow.visibility = View.GONE
            }
            // Following is immediate; unfollowing asks first.
            holder.btn_follow.setOnCheckedChangeListener(TrendFollowCheckListener(this, holder, model))
            // An empty avatar url loads the bundled default avatar, so a recycled row does not
            // keep another user's picture.
            if (!BaseUtils.isEmptyString(data[position - 1].avatarUrl)) {
                Glide.with(context).load(data[position - 1].avatarUrl).into(holder.iv_head_img)
            } else {
                Glide.with(context).load(R.mipmap.icon_default_avatar).into(holder.iv_head_img)
            }

            // As with subscribe, only pressed changes act, and logged-out users are sent to login
            // with the box reverted. A like sends doZan with 1 and an unlike with 2. Then isLiked
            // and likeCount are updated on the list's model right away, without waiting for the
            // response. Example: likeCount 7 plus a like tap shows 8.
            holder.cb_zan.setOnCheckedChangeListener { _, isChecked ->
                if (holder.cb_zan.isPressed) {
                    if (!BaseInfo.isLogin) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                        holder.cb_zan.isChecked = !isChecked
                    } else {
                        if (isChecked) {
                            doZan(data[position - 1], 1)
                            val model = data[position - 1]
                            model.isLiked = isChecked
                            model.likeCount += 1
                            holder.cb_zan.text = model.likeCount.toString()
                            data[position - 1] = model
                        } else {//已点赞，点击后为取消点赞
                            doZan(data[position - 1], 2)
                            val model = data[position - 1]
                            model.isLiked = isChecked
                            model.likeCount -= 1
                            holder.cb_zan.text = model.likeCount.toString()
                            data[position - 1] = model
                        }
                    }
                }
            }

        }
        // The first url loads only when the list is non-null and that url is non-empty.
        if (holder is SingleImgViewHolder) {
            if (data[position - 1].imgUrls != null && !BaseUtils.isEmptyString(data[position - 1].imgUrls!![0])) {
                Glide.with(context).load(data[position - 1].imgUrls!![0]).into(holder.img_01)
            }
        }
        if (holder is MultiImgViewHolder) {
            // All three slots are hidden, then up to three urls are shown in order. With five urls
            // the last two are skipped, and with two urls img_03 stays hidden.
            val urls = data[position - 1].imgUrls
            // Slots this post has no image for stay hidden, whatever a recycled row showed.
            holder.img_01.visibility = View.GONE
            holder.img_02.visibility = View.GONE
            holder.img_03.visibility = View.GONE
            if (urls != null) {
                for (i in 0 until urls.size) {
                    when (i) {
                        0 -> {
                            holder.img_01.visibility = View.VISIBLE
                            Glide.with(context).load(urls[0]).into(holder.img_01)
                        }
                        1 -> {
                            holder.img_02.visibility = View.VISIBLE
                            Glide.with(context).load(urls[1]).into(holder.img_02)
                        }
                        2 -> {
                            holder.img_03.visibility = View.VISIBLE
                            Glide.with(context).load(urls[2]).into(holder.img_03)
                        }
                    }
                }
            }
        }
        if (holder is VideoViewHolder) {
            // For video rows this adapter loads only the cover image from coverUrl.
            Glide.with(context).load(data[position - 1].coverUrl).into(holder.iv_cover)
        }
    }


    /**
     * One extra row is counted for the header, so an empty list still shows the header.
     */
    override fun getItemCount(): Int {
        return data.size + 1
    }

    /**
     * Uses the adapter position as the id, so a post's id changes when rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * 订阅
     * @param isLiked Int
     * @param topicModel TopicModel
     */
    private fun doSubscribe(isLiked: Int, topicModel: TopicModel) {
        // The topic id is sent as a string. On success, isLiked 1 gives the subscribed toast and
        // any other value gives the cancelled toast. No other state is changed here, and the error
        // and failure callbacks do nothing.
        NetHelper.instance.doSubscribe(topicModel.topicId.toString(), isLiked, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isLiked == 1) {
                    if (context is BaseActivity) {
                        context.showToastShort("订阅成功")
                    }
                } else {//取消订阅
                    if (context is BaseActivity) {
                        context.showToastShort("已取消")
                    }
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

        })
    }

    /**
     * 关注
     * @param isLiked Int
     * @param uid String
     */
    fun doFollow(isLiked: Int, uid: String) {
        // uid must parse as an Int, because it is converted before mOnFollowStateListener is
        // notified. On success, the toast and the listener call both happen only when the context
        // is a BaseActivity. The listener receives 1 after a follow and 2 after any other value.
        NetHelper.instance.doFollow(uid, isLiked, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isLiked == 1) {
                    if (context is BaseActivity) {
                        context.showToastShort("关注成功")
                        mOnFollowStateListener.invoke(uid.toInt(), 1)
                    }
                } else {//取消关注
                    if (context is BaseActivity) {
                        context.showToastShort("已取消关注")
                        mOnFollowStateListener.invoke(uid.toInt(), 2)
                    }
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

        })
    }

    /**
     * 点赞
     * @param model TrendModel
     * @param isLiked Int
     */
    private fun doZan(model: TrendModel, isLiked: Int) {
        // On success with reward data, a grade rise of at least one opens the level-up dialog, and
        // otherwise a toast reports the coins and experience gained. Example: originalGrade 3 with
        // grade 4 gives the dialog, while 4 with 4 gives the toast. A null task, or a context that
        // is not a BaseActivity, shows nothing.
        NetHelper.instance.doZan(model.postId, isLiked, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (context is BaseActivity) {
                    if (responseInfo.task != null) {
                        if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {//等级提升
                            context.createLevelUpDialog(responseInfo.task!!.grade.toString())
                        } else {
                            context.showToastShort("点赞成功 健康币+" + responseInfo.task!!.addCoin + "经验+" + responseInfo.task!!.addExperience)
                        }
                    }
                }

            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

        })
    }

    /**
     * Video row: the shared fields plus the player, cover image and cover container.
     */
    inner class VideoViewHolder(view: View) : ItemViewHolder(view) {
        var jz_video: JzvdStd = view.findViewById(R.id.jz_video)
        var iv_cover: ImageView = view.findViewById(R.id.iv_cover)
        var layout_cover: FrameLayout = view.findViewById(R.id.layout_cover)
    }

    inner class SingleImgViewHolder(view: View) : ItemViewHolder(view) {
        var img_01: ImageView = view.findViewById(R.id.img_01)
    }

    inner class MultiImgViewHolder(view: View) : ItemViewHolder(view) {
        var img_01: ImageView = view.findViewById(R.id.img_01)
        var img_02: ImageView = view.findViewById(R.id.img_02)
        var img_03: ImageView = view.findViewById(R.id.img_03)
    }

    /**
     * Holds the views every post layout has. The image and video holders extend it, so
     * onBindViewHolder binds these fields once for all post rows. Each post layout must contain
     * every one of these ids, or construction throws because the fields are non-null.
     */
    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_del: ImageView = itemView.findViewById(R.id.iv_del)
        var iv_head_img: ImageView = itemView.findViewById(R.id.iv_head_img)
        var tv_user_name: TextView = itemView.findViewById(R.id.tv_user_name)
        var user_level: TextView = itemView.findViewById(R.id.user_level)
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        var tv_view_count: TextView = itemView.findViewById(R.id.tv_view_count)
        var tv_comment_count: TextView = itemView.findViewById(R.id.tv_comment_count)
        var btn_topic: TextView = itemView.findViewById(R.id.btn_topic)
        var layout_topic: View = itemView.findViewById(R.id.layout_topic)
        var layout_user: View = itemView.findViewById(R.id.layout_user)
        var layout_share: View = itemView.findViewById(R.id.layout_share)

        var cb_zan: CheckBox = itemView.findViewById(R.id.cb_zan)
        var btn_follow: CheckBox = itemView.findViewById(R.id.btn_follow)
        var iv_vip: ImageView = itemView.findViewById(R.id.iv_vip)

        /**
         * 每个item的tag
         */
        private val tag: Any? = null
    }

    /**
     * Header views; the header layout must contain each of these ids, or construction throws.
     */
    inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_head_img: ImageView = itemView.findViewById(R.id.iv_head_img)
        var tv_topic_name: MarqueeTextView = itemView.findViewById(R.id.tv_topic_name)
        var tv_num: TextView = itemView.findViewById(R.id.tv_num)
        var tv_description: TextView = itemView.findViewById(R.id.tv_description)
        var cb_subscribe: CheckBox = itemView.findViewById(R.id.cb_subscribe)

        /**
         * 每个item的tag
         */
        private val tag: Any? = null
    }
}
