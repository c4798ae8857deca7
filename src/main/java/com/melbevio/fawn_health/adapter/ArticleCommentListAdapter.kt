/*
 * Drives a RecyclerView for an article detail screen. Position 0 is a header holding the article
 * WebView, the author row with a follow box, a nested list of recommended articles and, for
 * articles typed "ad", an express ad slot; each later position shows the comment at data index
 * position - 1. The host's callbacks are lateinit fields that binding code and view callbacks
 * invoke, so each must be set before it is first used or Kotlin throws
 * UninitializedPropertyAccessException. The shared flag isLoaderFinish stays false until the
 * WebView reports a finished page. While it is false, each header bind sets up and loads the page
 * and requests an ad. Follow and like taps update the UI at once and send requests through
 * NetHelper, whose success callbacks only show feedback.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.BaseUtils
import com.base.utils.DBHelper
import com.base.utils.TimeUtils
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.ReplyListActivity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.ad.dialog.DislikeDialog
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.model.CommentModel
import org.xutils.common.util.LogUtil

/**
 * context starts activities and loads images, articleModel fills the header, data is the comment
 * list that like taps edit in place, mTTAdNative requests the header ad and dataRecommend feeds
 * the nested recommendation list.
 */
class ArticleCommentListAdapter(
    private val context: Context,
    var articleModel: ArticleModel,
    private val data: MutableList<CommentModel>,
    var mTTAdNative: TTAdNative,
    private var dataRecommend: List<ArticleModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the adapter position, not the data index, so tapping the first comment passes 1.
     */
    lateinit var mOnItemListener: ((Int) -> Unit)
    /**
     * The two type values only need to differ; getItemViewType returns 0 for the header and 6 for
     * every comment row.
     */
    val TYPE_Header = 0//说明是带有Header的
    val TYPE_ITEM = 6//说明是不带有header和footer的
    /**
     * Invoked with Unit from onPageFinished each time the article page finishes loading.
     */
    lateinit var mOnLoadFinishListener: ((Unit) -> Unit)
    fun setOnItemListener(listener: ((Int) -> Unit)) {
        this.mOnItemListener = listener
    }

    fun setOnLoadFinishListener(listener: ((Unit) -> Unit)) {
        this.mOnLoadFinishListener = listener
    }

    /**
     * Only position 0 is the header, so with three comments positions 1, 2 and 3 are comment rows.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_Header
            else -> TYPE_ITEM
        }
    }

    /**
     * Receives the sum of the title and author-row heights as measured at the moment the header is
     * bound.
     */
    lateinit var mTitleHeightListener: ((Int) -> Unit)
    fun setTitleHeightListener(listener: ((Int) -> Unit)) {
        this.mTitleHeightListener = listener
    }

    /**
     * Receives the position handed to bindDislike, which is always the header's position 0 here.
     */
    lateinit var mOnAdRemoveListener: ((Int) -> Unit)
    fun setOnAdRemoveListener(listener: ((Int) -> Unit)) {
        this.mOnAdRemoveListener = listener
    }

    /**
     * Any view type other than the header gets a comment holder, so the comment layout is the
     * fallback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_Header) {
            return HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_article_content, parent, false)
            )
        } else if (viewType == TYPE_ITEM) {
            return CommentViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_comment, parent, false)
            )
        } else
            return CommentViewHolder(
                LayoutInflater
                    .from(
                        parent.context
                    )
                    .inflate(R.layout.item_comment, parent, false)
            )
    }

    /**
     * One extra slot for the header, so an empty comment list still yields a count of 1 and the
     * article is shown.
     */
    override fun getItemCount(): Int {
        return data.size + 1
    }

    /**
     * Ids equal positions, so an item's id changes whenever items shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Turns true once the WebView page finishes. After that, header rebinds skip the WebView setup
     * and the ad request and only refresh the empty-comments view.
     */
    var isLoaderFinish = false
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.apply {
                // A fresh recommendation adapter is built on every header bind from the current
                // dataRecommend list.
                var mRecommendAdapter =
                    ArticleRecommendListAdapter(
                        this@ArticleCommentListAdapter.context,
                        dataRecommend
                    )
                LogUtil.e("size===" + dataRecommend.size)
                rv_recommend.layoutManager = LinearLayoutManager(
                    this@ArticleCommentListAdapter.context
                )
                rv_recommend.addItemDecoration(
                    androidx.recyclerview.widget.DividerItemDecoration(
                        this@ArticleCommentListAdapter.context,
                        androidx.recyclerview.widget.DividerItemDecoration.VERTICAL
                    ).apply {
                        setDrawable(context.getDrawable(R.drawable.shape_divider)!!)
                    })
                rv_recommend.adapter = mRecommendAdapter
                // The callback gets an index into dataRecommend, and the full model at that index
                // is sent as the "article" extra to a new ArticleDetailActivity.
                mRecommendAdapter.setOnItemListener({
                    val model = ArticleModel()
                    model.threadId = dataRecommend[it].threadId
                    this@ArticleCommentListAdapter.context.startActivity(
                        Intent(
                            this@ArticleCommentListAdapter.context,
                            ArticleDetailActivity::class.java
                        ).putExtra(
                            "article",
                            dataRecommend[it])
                    )
                })
                // For ad-typed articles the ad container replaces view_web; any other type hides
                // the ad container and shows view_web.
                if (this@ArticleCommentListAdapter.articleModel.typeCat.equals("ad")) {
                    //穿山甲广告
                    if (!isLoaderFinish) {
                        holder.layout_ad.visibility = View.VISIBLE
                        holder.view_web.visibility = View.GONE
                        // Requests one express ad, with a 375x300 dp template view and 640x320
                        // images.
                        val adSlot = AdSlot.Builder()
                            .setCodeId("YOUR_AD_SLOT_CODE_ID") //广告位id
                            .setSupportDeepLink(true)
                            .setAdCount(1) //请求广告数量
                            .setExpressViewAcceptedSize(375f, 300f)//期望模板广告view的size,单位dp
                            .setImageAcceptedSize(640, 320)
                            .build()
                        mTTAdNative.loadNativeExpressAd(
                            adSlot,
                            object : TTAdNative.NativeExpressAdListener {
                                // On a failed request the container is emptied, so nothing stale
                                // stays in the header.
                                override fun onError(code: Int, message: String) {
                                    holder.layout_ad.removeAllViews()
                                }

                                // Only the first ad is used. An empty list returns early and
                                // leaves the container as it was.
                                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                                    if (ads.size == 0) {
                                        return
                                    }
                                    val ad = ads.get(0)
                                    // The interaction listener is attached before render() so that
                                    // onRenderSuccess can put the rendered view into the
                                    // container.
                                    bindAdListener(ad, holder.layout_ad)
                                    // customStyle is false here, so the SDK's default dislike
                                    // dialog is used and the header position 0 is reported on
                                    // removal.
                                    bindDislike(
                                        ad,
                                        false,
                                        holder.layout_ad,
                                        this@ArticleCommentListAdapter.context,
                                        position
                                    )
                                    ad.render()
                                }

                            })
                    }
                } else {
                    holder.layout_ad.visibility = View.GONE
                    holder.view_web.visibility = View.VISIBLE
                }
                TimeUtils.dateAllToStamp(this@ArticleCommentListAdapter.articleModel.createdAt)
                // An empty createdAt shows today's date. Otherwise the first 10 characters are
                // shown, which is the date part when the value is shaped like yyyy-MM-dd HH:mm:ss.
                tv_time.text =
                    if (this@ArticleCommentListAdapter.articleModel.createdAt.length == 0) {
                        TimeUtils.getNowDate()
                    } else {
                        this@ArticleCommentListAdapter.articleModel.createdAt.substring(0, 10)
                    }

                tv_title.text = this@ArticleCommentListAdapter.articleModel.title
                holder.tv_user_name.text =
                    this@ArticleCommentListAdapter.articleModel.appNickname
                mTitleHeightListener.invoke(tv_title.height + layout_user.height)
                // The author row and the avatar both open UserInfoActivity with the article
                // author's uid as an Int extra.
                holder.layout_user.setOnClickListener({
                    this@ArticleCommentListAdapter.context.startActivity(
                        Intent(
                            this@ArticleCommentListAdapter.context,
                            UserInfoActivity::class.java
                        ).putExtra("uid", this@ArticleCommentListAdapter.articleModel.uid.toInt())
                    )
                })
                iv_head_img.setOnClickListener({
                    this@ArticleCommentListAdapter.context.startActivity(
                        Intent(
                            this@ArticleCommentListAdapter.context,
                            UserInfoActivity::class.java
                        ).putExtra("uid", this@ArticleCommentListAdapter.articleModel.uid.toInt())
                    )
                })
                Glide.with(this@ArticleCommentListAdapter.context)
                    .load(this@ArticleCommentListAdapter.articleModel.avatarUrl).into(
                        iv_head_img
                    )
                // followState 1 shows a checked box and 2 an unchecked one, while 3 hides the box
                // entirely. Any other value leaves the box as it already is.
                when (this@ArticleCommentListAdapter.articleModel.followState) {
                    1 -> {
                        cb_follow.isChecked = true
                        cb_follow.text = "已关注"
                    }
                    2 -> {
                        cb_follow.isChecked = false
                        cb_follow.text = "+ 关注"
                    }
                    3 -> {
                        cb_follow.visibility = View.GONE
                    }
                }
                // Without a login, the tap opens LoginActivity and the box is reverted, so it
                // keeps matching the unchanged follow state.
                cb_follow.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (!BaseInfo.isLogin()) {
                        this@ArticleCommentListAdapter.context.startActivity(
                            Intent(
                                this@ArticleCommentListAdapter.context,
                                LoginActivity::class.java
                            )
                        )
                        cb_follow.isChecked = !isChecked
                        return@setOnCheckedChangeListener
                    }
                    // isPressed is true only for a user touch, so changes made in code, such as
                    // the bind setting isChecked, never send follow requests.
                    if (cb_follow.isPressed) {//手动设置可以触发选择事件并为true


                        if (isChecked) {
                            // Type 1 follows and 2 unfollows. The label changes at once without
                            // waiting for the server response.
                            doFollow(1, this@ArticleCommentListAdapter.articleModel.uid)
                            cb_follow.text = "已关注"
                        } else {
                            doFollow(2, this@ArticleCommentListAdapter.articleModel.uid)
                            cb_follow.text = "+ 关注"
                        }
                    }
                }




                // The WebView is set up only while no page has finished loading: zoom off,
                // JavaScript on, images loaded automatically, UTF-8 default encoding and no
                // scrollbars.
                if (!isLoaderFinish) {
                    webView.getSettings().setSupportZoom(false);
                    webView.getSettings().setBuiltInZoomControls(
                        false
                    );
                    webView.getSettings().setDisplayZoomControls(true);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setBlockNetworkImage(
                        false
                    );
                    webView.getSettings().setLoadsImagesAutomatically(true);
                    webView.getSettings().setDefaultTextEncodingName(
                        "utf-8"
                    );
                    webView.setVerticalScrollBarEnabled(
                        false
                    );
                    webView.setHorizontalScrollBarEnabled(
                        false
                    );

                    // When the page finishes, the flag is set, the host is told, and the comment
                    // header is revealed. The no-comments placeholder is shown only when postCount
                    // is 0.
                    webView.setWebViewClient(object : WebViewClient() {

                        override fun onPageFinished(view: WebView?, url: String?) {
                            isLoaderFinish = true
                            mOnLoadFinishListener.invoke(Unit)
                            layout_comment_header.visibility = View.VISIBLE
                            if (this@ArticleCommentListAdapter.articleModel.postCount==0){
                                layout_loading_not_data.visibility = View.VISIBLE
                            }else{
                                layout_loading_not_data.visibility = View.GONE
                            }
                            super.onPageFinished(view, url)

                        }
                    })
                    // Reads the stored text-style preference, defaulting to 2 (NORMAL). Values 1
                    // to 4 map to SMALLER through LARGEST, and any other value leaves the
                    // WebView's own size.
                    when (DBHelper.getIntData(
                        DBHelper.KEY_TEXT_STYLE,
                        2
                    )) {
                        1 -> {
                            webView.getSettings().setTextSize(
                                WebSettings.TextSize.SMALLER
                            )
                        }
                        2 -> {
                            webView.getSettings().setTextSize(
                                WebSettings.TextSize.NORMAL
                            )
                        }
                        3 -> {

                            webView.getSettings().setTextSize(
                                WebSettings.TextSize.LARGER
                            )
                        }
                        4 -> {

                            webView.getSettings().setTextSize(
                                WebSettings.TextSize.LARGEST
                            )
                        }

                    }


                    webView.setFocusable(
                        false
                    )

                    // The article's html field is loaded as a URL, not as inline markup.
                    webView.loadUrl(
                        this@ArticleCommentListAdapter.articleModel.html
                    )
                } else {
                    // Once the page has loaded, a rebind only re-evaluates the placeholder against
                    // postCount.
                    if (this@ArticleCommentListAdapter.articleModel.postCount==0){
                        layout_loading_not_data.visibility = View.VISIBLE
                    }else{
                        layout_loading_not_data.visibility = View.GONE
                    }
                }
            }

        }
        // Comment rows read data at position - 1 because position 0 is taken by the header.
        if (holder is CommentViewHolder) {
            holder.apply {
                tv_user_name.text = data.get(position - 1).appNickname
                tv_content.text = "" + data.get(position - 1).content
                user_level.text = "lv" + data.get(position - 1).grade
                // The badge follows the commenter's own isMember.
                if (data.get(position - 1).isMember == 1) {
                    iv_vip.visibility = View.VISIBLE
                } else {
                    iv_vip.visibility = View.GONE
                }
                cb_zan.isChecked =
                    data.get(position - 1).isLiked
                cb_zan.text = data.get(position - 1).likeCount.toString()
                // With no replies, the reply prompt is shown, and tapping it goes to
                // mOnItemListener. Otherwise a count label such as "3回复" opens ReplyListActivity
                // with this comment.
                if (data.get(position - 1).replyCount == 0) {
                    tv_replay.visibility = View.VISIBLE
                    tv_replay_list.visibility = View.GONE
                } else {
                    tv_replay.visibility = View.GONE
                    tv_replay_list.visibility = View.VISIBLE
                    tv_replay_list.text =
                        data.get(position - 1).replyCount.toString() + "回复"
                    tv_replay_list.setOnClickListener {
                        context.startActivity(
                            Intent(
                                context,
                                ReplyListActivity::class.java
                            ).putExtra("commentModel", data.get(position - 1))
                        )
                    }
                }
                // The commenter's uid is passed as stored in the model.
                iv_head_img.setOnClickListener {
                    context.startActivity(
                        Intent(
                            context,
                            UserInfoActivity::class.java
                        ).putExtra("uid", data.get(position - 1).uid)
                    )
                }

                // Likes use the same isPressed gate as the follow box, so only user taps send a
                // request.
                cb_zan.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (!BaseInfo.isLogin()) {
                        context.startActivity(
                            Intent(
                                context,
                                LoginActivity::class.java
                            )
                        )
                    } else {
                        if (cb_zan.isPressed) {//手动设置可以触发选择事件并为true
                            if (isChecked) {
                                // Type 1 likes and 2 unlikes. The model and label are updated at
                                // once, for example a likeCount of 4 becomes 5 on a like and 3 on
                                // an unlike.
                                doZan(
                                    data.get(position - 1),
                                    1
                                )
                                data.get(position - 1).isLiked = isChecked
                                data.get(position - 1).likeCount =
                                    data.get(position - 1).likeCount + 1
                                cb_zan.text = data.get(position - 1).likeCount.toString()
                                data.set(position - 1, data.get(position - 1))
                            } else {
                                doZan(
                                    data.get(position - 1),
                                    2
                                )
                                data.get(position - 1).isLiked = isChecked
                                data.get(position - 1).likeCount =
                                    data.get(position - 1).likeCount - 1
                                cb_zan.text = data.get(position - 1).likeCount.toString()
                                data.set(position - 1, data.get(position - 1))
                            }
                        }
                    }
                }
                // createdAt is turned into a timestamp and then into TimeUtils' short time text.
                val timeStamp = TimeUtils.dateAllToStamp(data.get(position - 1).createdAt)
                tv_time.setText(TimeUtils.getTimeShortString(timeStamp))
                // The attached image is shown only when url is non-empty. Tapping it opens the
                // photo viewer at index 0 of a one-item array, and only when the context is a
                // BaseActivity.
                if (!BaseUtils.isEmptyString(data.get(position - 1).url)) {
                    iv_img.visibility = View.VISIBLE
                    Glide.with(context).load(data.get(position - 1).url).into(iv_img)
                    iv_img.setOnClickListener {
                        if (context is BaseActivity) {
                            context.doViewPhoto(
                                arrayOf(
                                    data.get(position - 1).url
                                ), 0
                            )
                        }
                    }
                } else {
                    iv_img.visibility = View.GONE
                }
                //热门回复
                if (data.get(position - 1).authorArr != null && !data.get(position - 1).authorArr!!.isEmpty()) {
                    layout_hot.visibility = View.VISIBLE
                    tv_hot_content.text =
                        data.get(position - 1).authorArr!!.get(0).content
                    tv_hot_name.text =
                        data.get(position - 1).authorArr!!.get(0).appNickname
                    tv_all_replay.text =
                        "查看全部" + data.get(position - 1).replyCount + "条回复"
                    layout_hot.setOnClickListener {
                        context.startActivity(
                            Intent(
                                context,
                                ReplyListActivity::class.java
                            ).putExtra("commentModel", data.get(position - 1))
                        )
                    }
                    tv_all_replay.setOnClickListener {
                        context.startActivity(
                            Intent(
                                context,
                                ReplyListActivity::class.java
                            ).putExtra("commentModel", data.get(position - 1))
                        )
                    }
                } else {
                    layout_hot.visibility = View.GONE
                }
                //评论者头像
                if (!BaseUtils.isEmptyString(data.get(position - 1).avatarUrl)) {
                    Glide.with(context).load(data.get(position - 1).avatarUrl)
                        .into(iv_head_img)
                }

                // The reply prompt and the whole row both report the adapter position to the host.
                tv_replay.setOnClickListener {
                    mOnItemListener.invoke(position)
                }
                holder.itemView.setOnClickListener {
                    mOnItemListener.invoke(position)
                }

            }
        }
    }

    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        private var tag: Any? = null

    }

    /**
     * 绑定广告监听
     */
    private fun bindAdListener(ad: TTNativeExpressAd, layout_ad: FrameLayout) {
        // Of the interaction callbacks only onRenderSuccess acts: it swaps the container's content
        // for the rendered ad view.
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {

            }

            override fun onAdShow(view: View?, type: Int) {
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                layout_ad.removeAllViews()
                layout_ad.addView(view)
            }

        })
    }

    /**
     * 设置广告的不喜欢
     * @param ad
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private fun bindDislike(
        ad: TTNativeExpressAd,
        customStyle: Boolean,
        layout_ad: FrameLayout,
        context: Context, dataPosition: Int
    ) {
        // With customStyle the app's DislikeDialog is built from the ad's filter words, and it is
        // skipped when there are none. Otherwise the SDK dialog is used, which needs context to be
        // a BaseActivity or the cast throws.
        if (customStyle) {
            //使用自定义样式
            val words = ad.filterWords
            if (words == null || words.isEmpty()) {
                return
            }

            val mDislikeDialog = DislikeDialog(context, words)
            mDislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
                override fun onItemClick(filterWord: FilterWord) {
                    //选择'不喜欢',移除广告
                    layout_ad.removeAllViews()
                    // After a dislike choice the container is emptied and the host gets the bound
                    // position, so it can drop or refresh the ad.
                    mOnAdRemoveListener.invoke(dataPosition)
                }
            })

            ad.setDislikeDialog(mDislikeDialog)
            return
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(context as BaseActivity,
            object : TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String) {
                    //用户选择不喜欢原因后，移除广告展示
                    layout_ad.removeAllViews()
                    mOnAdRemoveListener.invoke(dataPosition)

                }

                override fun onCancel() {

                }
                override fun onRefuse() {

                }

            })
    }

    /**
     * Looks up all header views once with findViewById when the holder is built, so binds only set
     * values on them.
     */
    open class HeaderViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {
        }

        private var tag: Any? = null

        var webView = itemView.findViewById<WebView>(R.id.webView)
        var tv_comment_sum = itemView.findViewById<TextView>(R.id.tv_comment_sum)
        var tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        var tv_user_name = itemView.findViewById<TextView>(R.id.tv_user_name)
        var tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        var iv_head_img = itemView.findViewById<ImageView>(R.id.iv_head_img)
        var cb_follow = itemView.findViewById<CheckBox>(R.id.cb_follow)
        var layout_comment_header: View = itemView.findViewById<View>(R.id.layout_comment_header)
        var layout_user = itemView.findViewById<View>(R.id.layout_user)
        var layout_ad = itemView.findViewById<FrameLayout>(R.id.layout_ad)
        var view_web = itemView.findViewById<View>(R.id.view_web)
        var rv_recommend = itemView.findViewById<RecyclerView>(R.id.rv_recommend)
        var layout_loading_not_data = itemView.findViewById<View>(R.id.layout_loading_not_data)

    }

    /**
     * Holds the comment-row views, looked up once per inflated row and reused as rows are
     * recycled.
     */
    open class CommentViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {
        }

        private var tag: Any? = null

        var tv_user_name = itemView.findViewById<TextView>(R.id.tv_user_name)
        var user_level = itemView.findViewById<TextView>(R.id.user_level)
        var tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        var tv_hot_content = itemView.findViewById<TextView>(R.id.tv_hot_content)
        var tv_hot_name = itemView.findViewById<TextView>(R.id.tv_hot_name)
        var tv_all_replay = itemView.findViewById<TextView>(R.id.tv_all_replay)
        var tv_replay = itemView.findViewById<TextView>(R.id.tv_replay)
        var tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        var iv_head_img = itemView.findViewById<ImageView>(R.id.iv_head_img)
        var iv_vip = itemView.findViewById<ImageView>(R.id.iv_vip)
        var iv_img = itemView.findViewById<ImageView>(R.id.iv_img)
        var layout_hot = itemView.findViewById<View>(R.id.layout_hot)
        var cb_zan = itemView.findViewById<CheckBox>(R.id.cb_zan)
        var tv_replay_list = itemView.findViewById<TextView>(R.id.tv_replay_list)
    }

    //关注/取关
    private fun doFollow(isLiked: Int, uid: String) {
        // Sends follow (1) or unfollow (2) for the author uid. Only success gives feedback, a
        // toast matching the type, and errors and failures leave the already-changed label as is.
        NetHelper.instance.doFollow(uid, isLiked, object :
            NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isLiked == 1) {
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(
                        context,
                        "已取消关注",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

        })
    }

    //1点赞2取消点赞
    private fun doZan(commentModel: CommentModel, type: Int) {
        // Sends the like (1) or unlike (2) for the comment's postId. On success in a BaseActivity
        // with a task result, a grade rise of at least 1 shows the level-up dialog, for example
        // originalGrade 3 and grade 4 shows "4"; otherwise a toast shows the coins and experience
        // gained.
        NetHelper.instance.doZan(commentModel.postId.toString(), type, object :
            NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (context is BaseActivity) {
                    if (responseInfo.task != null) {
                        if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                            context.createLevelUpDialog(
                                responseInfo.task!!.grade.toString()
                            )
                        } else {
                            context.showToastShort(
                                "点赞成功 健康币+${responseInfo.task!!.addCoin}经验+${responseInfo.task!!.addExperience}"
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
