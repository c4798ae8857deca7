/*
 * Binds one trend post, held in dataTrend, into a RecyclerView that always has exactly one row.
 * getItemViewType turns the post's type and image count into a view type, and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder fills the shared header, body, follow
 * and topic views through the ItemViewHolder base, then sets up the video player, single image or
 * image grid for the concrete holder. Follow taps go to doFollow as a network call, and ad posts
 * load a native express ad whose dislike path calls back through mOnAdRemoveListener, which must
 * be set before then.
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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.jzvd.JzvdStd

import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.TimeUtils
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.base.video.JzViewOutlineProvider
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.TopicDetailActivity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.ad.dialog.DislikeDialog
import com.melbevio.fawn_health.model.CommentModel
import com.melbevio.fawn_health.model.FontModel
import com.melbevio.fawn_health.model.TrendModel
import com.melbevio.fawn_health.widget.CustomMovementMethod
import com.melbevio.fawn_health.widget.DecoratorRecycleView

import org.xutils.common.util.LogUtil

/**
 * fontModel.fontSize picks the body text size, vp is handed to the nested image grid, and
 * mTTAdNative issues the ad request for posts whose typeCat is "ad".
 */
class TrendContentAdapter(
    private val context: Context,
    var dataTrend: TrendModel,
    private val fontModel: FontModel,
    private val vp: ViewPager,
    var mTTAdNative: TTAdNative
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These constants double as data codes: for anything other than type 3, getItemViewType
     * returns dataTrend.type unchanged. So a post of type 2 gets the video layout, and type 3 is
     * split into 3 or 5 by image count.
     */
    val TYPE_Text = 0

    val TYPE_video = 2
    val TYPE_single_img = 3
    val TYPE_multi_imgs = 5
    val TYPE_ITEM = 6
    /**
     * These are lateinit, so invoking one before its setter ran throws
     * UninitializedPropertyAccessException; mOnAdRemoveListener is called when the user picks a
     * dislike reason on an ad.
     */
    lateinit var mOnItemListener: (position: Int) -> Unit
    lateinit var mOnDelListener: (position: Int) -> Unit
    lateinit var mOnAdRemoveListener: (position: Int) -> Unit


    fun setOnItemListener(listener: (position: Int) -> Unit) {
        mOnItemListener = listener
    }

    fun setOnDelListener(listener: (position: Int) -> Unit) {
        mOnDelListener = listener
    }

    fun setOnAdRemoveListener(listener: (position: Int) -> Unit) {
        mOnAdRemoveListener = listener
    }

    /**
     * The !! throws a NullPointerException if the view passed in is null.
     */
    inner class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        private var tag: Any? = null
    }

    /**
     * Every layout inflated in onCreateViewHolder must contain all of these ids, because
     * onBindViewHolder dereferences each field without a null check.
     */
    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tag: Any? = null
        var tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        var tv_user_name = itemView.findViewById<TextView>(R.id.tv_user_name)
        var iv_head_img = itemView.findViewById<ImageView>(R.id.iv_head_img)
        var iv_del = itemView.findViewById<ImageView>(R.id.iv_del)
        var tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        var tv_view_count = itemView.findViewById<TextView>(R.id.tv_view_count)
        var tv_comment_sum = itemView.findViewById<TextView>(R.id.tv_comment_sum)
        var btn_topic = itemView.findViewById<TextView>(R.id.btn_topic)
        var btn_follow = itemView.findViewById<CheckBox>(R.id.btn_follow)
        var layout_comment_header = itemView.findViewById<View>(R.id.layout_comment_header)
        var root = itemView.findViewById<LinearLayout>(R.id.root)
        var layout_loading_not_data = itemView.findViewById<View>(R.id.layout_loading_not_data)
        var layout_topic = itemView.findViewById<View>(R.id.layout_topic)

        var layout_ad  = itemView.findViewById<FrameLayout>(R.id.layout_ad)
        var iv_vip  = itemView.findViewById<ImageView>(R.id.iv_vip)
    }

    //文字
    open class TextContentViewHolder(itemView: View) : ItemViewHolder(itemView) {

    }

    //视频
    open class VideoContentViewHolder(itemView: View) : ItemViewHolder(itemView) {
        /**
         * Present only in layout_trend_content_video, so only the video holder reads it.
         */
        var jz_video = itemView.findViewById<JzvdStd>(R.id.jz_video)
    }

    //单张图片
    open class SignleImageContentViewHolder(itemView: View) : ItemViewHolder(itemView) {
        /**
         * The one image shown for a type 3 post that has exactly one URL.
         */
        var img_01 = itemView.findViewById<ImageView>(R.id.img_01)
    }

    //多张图片
    open class MutiImageContentViewHolder(itemView: View) : ItemViewHolder(itemView) {
        /**
         * Grid of images for a type 3 post with a URL count other than one.
         */
        var rv_image = itemView.findViewById<DecoratorRecycleView>(R.id.rv_image)
    }

    /**
     * Picks the layout for the view type. Any unrecognised type falls back to the text layout,
     * including TYPE_ITEM and data types such as 1 or 4.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_multi_imgs -> {
                MutiImageContentViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_trend_content_mutli_img, parent, false)
                )
            }
            TYPE_single_img -> {
                SignleImageContentViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_trend_content_single_img, parent, false)
                )
            }
            TYPE_Text -> {
                TextContentViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_trend_content_text, parent, false)
                )
            }
            TYPE_video -> {
                VideoContentViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_trend_content_video, parent, false)
                )
            }
            else -> {
                TextContentViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_trend_content_text, parent, false)
                )
            }
        }
    }

    /**
     * Shared fields are bound first for any ItemViewHolder; the type checks after the when then
     * add the media for each subclass.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                LogUtil.e("字体改变了" + fontModel.fontSize)

                // Maps the font setting to sizes in sp, from 1 to 16f up to 4 to 22f; any other
                // value keeps whatever size the layout or an earlier bind left.
                when (fontModel.fontSize) {
                    1 -> holder.tv_content.textSize = 16f
                    2 -> holder.tv_content.textSize = 18f
                    3 -> holder.tv_content.textSize = 20f
                    4 -> holder.tv_content.textSize = 22f
                }

                // Converted now and formatted further down as the short time label.
                var timestamp = TimeUtils.dateAllToStamp(dataTrend.createdAt)

                if (dataTrend.isMember == 1) {
                    holder.iv_vip.visibility = View.VISIBLE
                } else {
                    holder.iv_vip.visibility = View.GONE

                }

                // Each bind of an ad post starts a new asynchronous ad request. The result writes
                // into layout_ad of the holder captured here, and an error empties the container.
                if (dataTrend.typeCat.equals("ad")){
                    holder.layout_ad.visibility= View.VISIBLE
                    val adSlot: AdSlot = AdSlot.Builder()
                        .setCodeId("YOUR_AD_CODE_ID")
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(375f,300f)
                        .setImageAcceptedSize(640, 320)
                        .build()
                    mTTAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                        override fun onError(code: Int, message: String) {
                            holder.layout_ad.removeAllViews()
                        }
                        // Only the first returned ad is used, and an empty list leaves the
                        // container unchanged. The listeners are attached before render() so that
                        // onRenderSuccess can place the view.
                        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                            if (ads.isEmpty()) {
                                return
                            }
                            val mTTAd = ads[0]
                            bindAdListener(mTTAd,holder.layout_ad)
                            // Passing false takes the default dislike path, which casts context to
                            // BaseActivity.
                            bindDislike(mTTAd, false,holder.layout_ad,context, position)
                            mTTAd.render()
                        }
                    })
                }else{
                    holder.layout_ad.visibility= View.GONE
                }

                holder.tv_time.text = TimeUtils.getTimeShortString(timestamp)
                holder.tv_content.text = dataTrend.content
                holder.tv_comment_sum.text = "${dataTrend.postCount}条"
                holder.tv_view_count.text = "${dataTrend.viewCount}次阅读"
                holder.tv_user_name.text = dataTrend.appNickname
                Glide.with(context).load(dataTrend.avatarUrl).into(holder.iv_head_img)

                // Hides the report icon on the current user's own posts; the !! throws if the
                // stored user has no uid.
                if (dataTrend.uid == BaseInfo.getMeInfo().uid!!){
                    holder.iv_del.visibility = View.GONE
                }


                // Opens the report dialog placed at the icon's vertical window position. It acts
                // only when context is a BaseActivity and the post belongs to someone else; the
                // thread id, post id and the constant 1 are passed through unchanged.
                holder.iv_del.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (context is BaseActivity) {
                            if (dataTrend.uid != BaseInfo.getMeInfo().uid!!) {
                                val location = intArrayOf(0, 0)
                                v.getLocationInWindow(location) //获取在当前窗口内的绝对坐标
                                LogUtil.e("y==" + location[1])
                                context.createReportDialog(
                                    location[1],
                                    dataTrend.threadsId,
                                    dataTrend.postId,
                                    1
                                )
                            }
                        }
                    }
                })

                // The avatar, name and time all open the author's profile. Integer.parseInt throws
                // NumberFormatException if uid is not a decimal integer.
                holder.iv_head_img.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        context.startActivity(
                            Intent(context, UserInfoActivity::class.java).putExtra(
                                "uid",
                                Integer.parseInt(dataTrend.uid)
                            )
                        )
                    }
                })

                holder.tv_user_name.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        context.startActivity(
                            Intent(context, UserInfoActivity::class.java).putExtra(
                                "uid",
                                Integer.parseInt(dataTrend.uid)
                            )
                        )
                    }
                })

                holder.tv_time.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        context.startActivity(
                            Intent(context, UserInfoActivity::class.java).putExtra(
                                "uid",
                                Integer.parseInt(dataTrend.uid)
                            )
                        )
                    }
                })
                // The comment header is always hidden in this adapter, so the background set next
                // is not seen until something else makes it visible.
                holder.layout_comment_header.visibility = View.GONE
                holder.layout_comment_header.background = context.getDrawable(R.drawable.bg_round_corners_white_10dp)

                holder.layout_loading_not_data.visibility = View.GONE

                // followState 1 shows a checked "已关注" box, 2 shows an unchecked "关注" box, and 3
                // hides it. Other values keep the state from the previous bind.
                when (dataTrend.followState) {
                    1 -> {
                        holder.btn_follow.isChecked = true
                        holder.btn_follow.visibility = View.VISIBLE
                        holder.btn_follow.text = "已关注"
                    }
                    2 -> {
                        holder.btn_follow.isChecked = false
                        holder.btn_follow.text = "关注"
                        holder.btn_follow.visibility = View.VISIBLE

                    }
                    3 -> {
                        holder.btn_follow.visibility = View.GONE
                    }
                }

                // This is registered after isChecked was set above, so the bind itself does not
                // trigger it. Checking sends action 1 (follow) and unchecking sends action 2.
                holder.btn_follow.setOnCheckedChangeListener { buttonView, isChecked ->
                    // 只响应用户点击，忽略绑定数据时的 setChecked
                    if (buttonView.isPressed) {
                        doFollow(if (isChecked) 1 else 2, holder.btn_follow, context)
                    }
                }

                // The !! throws if topic is null; an empty list takes the plain-text branch
                // instead.
                if (dataTrend.topic!!.isNotEmpty()) {
                    // Each newline is doubled, then each run of four is cut to two, so single and
                    // double newlines both end up as one blank line. For example, "a\n\nb" becomes
                    // "a\n\n\n\nb" and then "a\n\nb", while three newlines become six and then
                    // four.
                    val spanableInfo = SpannableString("" + dataTrend.content.replace("\n", "\n\n").replace("\n\n\n\n", "\n\n"))
                    val clickableSpan: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            context.startActivity(
                                Intent(context, TopicDetailActivity::class.java).putExtra(
                                    "topic_id",
                                    dataTrend.topic!![0].topicId
                                )
                            )
                        }

                        // Draws the span in the topic blue, with no underline and no shadow.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = context.resources.getColor(R.color.blue_topic) //设置文字颜色
                            ds.isUnderlineText = false
                            ds.clearShadowLayer()
                        }
                    }
                    spanableInfo.setSpan(clickableSpan, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    holder.tv_content.text = spanableInfo
                    // ClickableSpan only receives taps when the TextView has a movement method;
                    // the transparent highlight stops the tapped span being tinted.
                    holder.tv_content.setMovementMethod(CustomMovementMethod.getInstance())
                    holder.tv_content.highlightColor = Color.TRANSPARENT
                    holder.layout_topic.visibility = View.VISIBLE
                    // Only the first topic is shown, and it is also the one both click handlers
                    // open.
                    holder.btn_topic.text = dataTrend.topic!![0].topicContent + ""
                    holder.layout_topic.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            context.startActivity(
                                Intent(context, TopicDetailActivity::class.java).putExtra(
                                    "topic_id",
                                    dataTrend.topic!![0].topicId
                                )
                            )
                        }
                    })
                } else {
                    holder.layout_topic.visibility = View.GONE
                    holder.tv_content.text = "" + dataTrend.content.replace("\n", "\n\n").replace("\n\n\n\n", "\n\n")
                }
            }

        }
        // clipToOutline makes the player clip to the outline from the provider set just above. The
        // poster image loads separately from coverUrl, and the empty string is passed as the
        // title.
        if (holder is VideoContentViewHolder) {
            val videoUrl = dataTrend.attachmentsUrl
            holder.jz_video.outlineProvider = JzViewOutlineProvider(10f)
            holder.jz_video.clipToOutline=true
            holder.jz_video.setUp(videoUrl, "")
            Glide.with(context).load(dataTrend.coverUrl).into(holder.jz_video.posterImageView)
        }

        // Tapping opens the photo viewer with a one-element array holding the first URL, the
        // adapter position and the post. The !! throws if imgUrls is null.
        if (holder is SignleImageContentViewHolder) {
            holder.img_01.setOnClickListener {
                if (context is BaseActivity) {
                    context.doViewPhoto(
                        arrayOf(dataTrend.imgUrls!![0]),
                        position,
                        dataTrend
                    )
                }
            }
            Glide.with(context).load(dataTrend.imgUrls!![0]).into(holder.img_01)
        }

        // Each bind creates a new image adapter and a three-column vertical grid. The pager vp is
        // also passed to the nested list.
        if (holder is MutiImageContentViewHolder) {
            var adapter = TrendImageAdapter(context, dataTrend.imgUrls!!,dataTrend)
            var layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            holder.rv_image!!.setNestedpParent(vp)
            holder.rv_image!!.layoutManager = layoutManager
            holder.rv_image!!.adapter = adapter
        }
    }

    /**
     * isFollow is the follow action (1 or 2), and the same value picks the label shown on
     * success.
     */
    private fun doFollow(isFollow: Int, box: CheckBox, context: Context) {
        // On success only the label changes, because the tap has already set the checked state.
        // onError and onFailure do nothing, so the box keeps the state the tap gave it.
        NetHelper.getInstance().doFollow(dataTrend.uid, isFollow, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isFollow == 1) {
                    box.text = "已关注"
                } else {
                    box.text = "关注"
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }
        })
    }

    /**
     * Only position 0 maps from the data, and getItemCount is 1, so that is the only position
     * requested. For example, type 3 with four URLs gives TYPE_multi_imgs (5), and type 2 gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            if (dataTrend.type == 3) {
                // The !! throws if imgUrls is null. Exactly one URL gives the single-image layout,
                // and any other count, zero included, gives the grid.
                return if (dataTrend.imgUrls!!.size==1){
                    TYPE_single_img
                }else{
                    TYPE_multi_imgs
                }
            } else {
                return dataTrend.type
            }
        } else {
            return TYPE_ITEM
        }
    }

    /**
     * Ids equal positions, so they are stable only while the single row stays at position 0.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The adapter always shows one row, the post in dataTrend.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Only a successful render acts: it replaces whatever layout_ad held with the rendered ad
     * view. Clicks, shows and render failures are ignored.
     */
    private fun bindAdListener(ad: TTNativeExpressAd, layout_ad: FrameLayout) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {}

            override fun onAdShow(view: View, type: Int) {}

            override fun onRenderFail(view: View, msg: String, code: Int) {}

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                // 渲染成功后把广告视图放入容器
                layout_ad.removeAllViews()
                layout_ad.addView(view)
            }
        });
    }


    /**
     * 设置dislike弹窗
     */
    private fun bindDislike(
        ad: TTNativeExpressAd,
        customStyle: Boolean,
        layout_ad: FrameLayout,
        context: Context,
        dataPosition: Int
    ) {
        // The custom style needs the ad's filter words. If there are none, no dialog is installed
        // and the method returns without setting the default callback either.
        if (customStyle) {
            //使用自定义样式
            val words = ad.filterWords
            if (words == null || words.isEmpty()) {
                return
            }
            val dislikeDialog = DislikeDialog(context, words)
            dislikeDialog.setOnDislikeItemClick(object: DislikeDialog.OnDislikeItemClick {
                override fun onItemClick(filterWord: FilterWord) {
                    mOnAdRemoveListener(dataPosition)
                    layout_ad.removeAllViews()
                }
            })
            ad.setDislikeDialog(dislikeDialog)
            return
        }
        //使用默认模板中默认dislike弹窗
        ad.setDislikeCallback(context as BaseActivity, object: TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String) {
                mOnAdRemoveListener(dataPosition)
                layout_ad.removeAllViews()
            }
            override fun onCancel() {}
            override fun onRefuse() {}
        })
    }

    /**
     * Sends a like of the given type for the comment's post. The reply's task, if present, decides
     * the feedback, and a null task shows nothing.
     */
    private fun doZan(model: CommentModel, type: Int) {
        NetHelper.getInstance().doZan(model.postId.toString(), type, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (context is BaseActivity) {
                    if (responseInfo.task != null) {
                        // A grade rise of at least one shows the level-up dialog with the new
                        // grade; for example, 3 to 4 shows "4". Otherwise a toast lists the coins
                        // and experience gained.
                        if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                            context.createLevelUpDialog(
                                "" + responseInfo.task!!.grade + ""
                            )
                        } else {
                            context.showToastShort(
                                "点赞成功 健康币+" + responseInfo.task!!.addCoin + "经验+" + responseInfo.task!!.addExperience
                            )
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
}
