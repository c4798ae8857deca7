/*
 * Drives a RecyclerView with four bands: one header row, a run of hot-topic rows, one title row,
 * then the trend posts. getItemCount and getItemViewType share one piece of position arithmetic,
 * and onBindViewHolder reverses it to index hotTopicList and data, so all three must change
 * together. The header row builds nested horizontal lists and fills three fixed hot slots. Trend
 * rows fill the shared ItemViewHolder fields, then the video and image subclasses add their own
 * media. Like and follow taps call NetHelper and report back through lambda listeners, which are
 * lateinit and must be set by the host before the matching event fires.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.activity.BaseData
import com.base.interfaces.OnDialogFontSizeListener
import com.base.utils.BaseUtils
import com.base.utils.TimeUtils
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdNative
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.HotMoreActivity
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.TopicCateActivity
import com.melbevio.fawn_health.activity.TopicDetailActivity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.model.RecentHotTopicModel
import com.melbevio.fawn_health.model.SquareHotModel
import com.melbevio.fawn_health.model.TaskState
import com.melbevio.fawn_health.model.TopicModel
import com.melbevio.fawn_health.model.TrendModel
import com.melbevio.fawn_health.model.UserModel
import com.melbevio.fawn_health.widget.CustomMovementMethod
import org.xutils.common.util.LogUtil

/**
 * The lists are stored as given, not copied, so a caller that changes them must notify the adapter
 * afterwards. hotTopicList and data set the row count. recentTopicList, squareHotList and
 * bannerList are read only when the header row binds.
 */
class SquareTrendListAdapter(
    private val context: Context,
    private val hotTopicList: MutableList<TopicModel>,
    private val recentTopicList: MutableList<RecentHotTopicModel>,
    private val recUserList: MutableList<UserModel>,
    private val data: MutableList<TrendModel>,
    private val squareHotList: MutableList<SquareHotModel>,
    private val bannerList: MutableList<SquareHotModel>,
    var mTTAdNative: TTAdNative
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Invoked with position - 1 when a trend row or its text is tapped. Because it is lateinit, a
     * tap before setOnItemListener has run throws UninitializedPropertyAccessException.
     */
    lateinit var mOnItemListener: (Int) -> Unit
    /**
     * Receives the first visible index of the hot-recommend strip on every scroll callback from
     * that strip.
     */
    lateinit var mOnSlideListener: (Int) -> Unit

    /**
     * Invoked by DeleteClickListener with the bound position minus one.
     */
    lateinit var mOnDelListener: (Int) -> Unit


    /**
     * A new RecentTopicAdapter replaces this each time the header row binds, so it never outlives
     * one header bind.
     */
    private var adapter: RecentTopicAdapter? = null


    /**
     * Like adapter, this is rebuilt with squareHotList on every header bind.
     */
    private var adapterHot: SquareHotListAdapter? = null


    /**
     * -1 lies outside the 0–6 range of the TYPE_ constants, so the header type cannot clash with a
     * trend or topic type.
     */
    val Type_head = -1


    fun setOnItemListener(listener: (Int) -> Unit) {
        this.mOnItemListener = listener
    }

    fun setOnSlideListener(listener: (Int) -> Unit) {
        this.mOnSlideListener = listener
    }

    fun setOnDelListener(listener: (Int) -> Unit) {
        this.mOnDelListener = listener

    }

    /**
     * Receives (uid, state) after a follow request succeeds, with state 1 for followed and 2 for
     * unfollowed. It is invoked only when context is a BaseActivity.
     */
    lateinit var mOnFollowStateListener: (Int, Int) -> Unit

    fun setOnFollowStateListener(listener: (Int, Int) -> Unit) {
        this.mOnFollowStateListener = listener
    }

    /**
     * These values pick the layouts in onCreateViewHolder. A trend's own type field is returned as
     * the view type unchanged, except that type 3 is remapped to TYPE_single_img or
     * TYPE_multi_imgs.
     */
    val TYPE_trend = 0
    val TYPE_Text = 1
    val TYPE_video = 2
    val TYPE_single_img = 3
    val TYPE_multi_imgs = 4
    val TYPE_Topic = 5
    val TYPE_title_header = 6

    /**
     * Maps each view type to a layout and holder class. The video and image holders extend
     * ItemViewHolder, so the shared trend binding also applies to them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        LogUtil.e("type==" + viewType)

        if (viewType == Type_head) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_square_header, parent, false)
            return HeadViewHolder(itemView)
        }


        if (viewType == TYPE_Text) {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_trend_text, parent, false)
            return ItemViewHolder(itemView)
        }
        if (viewType == TYPE_video) {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_trend_video, parent, false)
            return VideoViewHolder(itemView)
        }
        if (viewType == TYPE_single_img) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_trend_single_img, parent, false)
            return SingleImgViewHolder(itemView)
        }
        if (viewType == TYPE_multi_imgs) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_trend_muti_imgs, parent, false)
            return MultiImgViewHolder(itemView)
        }
        if (viewType == TYPE_Topic) {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_my_topic, parent, false)
            return TopicItemViewHolder(itemView)
        }
        if (viewType == TYPE_title_header) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_title_header, parent, false)
            return TitleHeadViewHolder(itemView)
        }
        // Any unmatched type, TYPE_trend (0) included, falls back to the plain text trend layout.
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_text, parent, false)
        return ItemViewHolder(itemView)
    }

    /**
     * Dispatches on the holder's class rather than on viewType. TitleHeadViewHolder matches no
     * branch, so the title row gets no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (holder is HeadViewHolder) {
            adapter = RecentTopicAdapter(context, recentTopicList)
            holder.layout_all.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context.startActivity(
                        Intent(
                            context,
                            TopicCateActivity::class.java
                        )
                    )
                }
            })
            // Both nested strips scroll horizontally, each with a fresh layout manager on every
            // header bind.
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.rv_rec_topic_list.layoutManager = linearLayoutManager

            holder.rv_rec_topic_list.adapter = adapter
            // PagerSnapHelper settles the recent-topic strip on a single item once a drag stops.
            val linearSnapHelper = PagerSnapHelper()
            linearSnapHelper.attachToRecyclerView(holder.rv_rec_topic_list)
            holder.rv_rec_topic_list.onFlingListener = null
            adapterHot = SquareHotListAdapter(context, squareHotList)

            holder.rv_hot_recommend.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.rv_hot_recommend.adapter = adapterHot
            // onScrolled fires on every scroll step, not only when scrolling stops, so the slide
            // listener can receive the same index many times in a row.
            holder.rv_hot_recommend.addOnScrollListener(object :RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    var itemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    mOnSlideListener(itemPosition)
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
            // Only the first three hot items fill the fixed icon and name slots. With fewer than
            // three items, the leftover slots keep whatever they showed before. The icon and the
            // name both open HotMoreActivity with the item under the extra "hot".
            if (squareHotList.isNotEmpty()) {
                for (i in squareHotList.indices) {
                    if (i < 3) {


                        Glide.with(context).load(squareHotList[i].coverUrl).into(holder.iconList[i])
                        holder.tvList[i].text = squareHotList[i].name
                        holder.iconList[i].setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                context.startActivity(
                                    Intent(
                                        context,
                                        HotMoreActivity::class.java
                                    ).putExtra("hot", squareHotList[i])
                                )
                            }

                        })
                        holder.tvList[i].setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                context.startActivity(
                                    Intent(
                                        context,
                                        HotMoreActivity::class.java
                                    ).putExtra("hot", squareHotList[i])
                                )
                            }

                        })

                    }
                }

            }

            var list = ArrayList<String>()
            for (it in bannerList) {
                list.add(it.icon)
            }
            // The banner strip gets the raw bannerList together with the ad client passed to the
            // constructor.
            val adBannerAdapter = AdBannerRVAdapter(context, bannerList, mTTAdNative)
            holder.banner.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.banner.adapter = adBannerAdapter


        }
        if (holder is ItemViewHolder) {
            // The trend index is the position minus the header, the hot topics and the title row.
            // For example, with 2 hot topics, position 4 maps to data[0] and position 6 maps to
            // data[2].
            var trendModel = data.get(position - 1 - hotTopicList!!.size - 1)
                holder.tv_user_name.text = trendModel.appNickname
                // The VIP badge shows only when isMember is exactly 1. Both branches set
                // visibility, so a recycled row cannot keep a stale badge.
                if (trendModel.isMember==1){
                    holder.iv_vip.visibility=View.VISIBLE
                }else{
                    holder.iv_vip.visibility=View.GONE
                }
                holder.user_level.text =
                    "lv" + trendModel.grade

                holder.tv_comment_count.text = trendModel.postCount.toString()
                holder.tv_view_count.text = trendModel.viewCount.toString() + "人浏览过"
                // position - 1 counts rows after the header, topic and title rows included. With 2
                // hot topics, the row for data[0] (position 4) reports 3.
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mOnItemListener(position - 1)
                    }
                })
                holder.cb_zan.text = trendModel.likeCount.toString()
                // The checked state is set while the previous row's listener is still attached.
                // The isPressed check in that listener keeps this programmatic change from sending
                // a request.
                holder.cb_zan.isChecked = trendModel.isLiked
                // Only the first topic is used. topic!! throws if the list is null, so an empty
                // list is the only accepted "no topic" value.
                if (trendModel!!.topic!!.isNotEmpty()) {
                    // The text is cleaned before display: double line breaks collapse to one, and
                    // full-width and ASCII spaces are removed. For example, "a  b\n\nc" becomes
                    // "ab\nc".
                    var builder = SpannableString( "".toString() + trendModel.content.replace("\n\n", "\n").replace("　", "").replace(" ", ""))
                    // The span opens the first topic's detail screen. It is drawn in blue_topic,
                    // without underline or shadow.
                    builder.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            context.startActivity(
                                Intent(context, TopicDetailActivity::class.java).putExtra(
                                    "topic_id",
                                    trendModel.topic!!.get(0).topicId
                                )
                            )
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = context.resources.getColor(R.color.blue_topic)
                            ds.isUnderlineText = false
                            ds.clearShadowLayer()
                        }
                    }, 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.tv_content.text = builder
                    // A ClickableSpan only receives taps when its TextView has a movement method.
                    // The transparent highlight color keeps a tap from painting the span
                    // background.
                    holder.tv_content.movementMethod = CustomMovementMethod.getInstance();
                    holder.tv_content.highlightColor = Color.TRANSPARENT;
                    holder.layout_topic.visibility = View.VISIBLE
                    holder.btn_topic.text =
                        trendModel.topic!!.get(0).topicContent + ""

                    holder.layout_topic.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            context.startActivity(
                                Intent(context, TopicDetailActivity::class.java).putExtra(
                                    "topic_id",
                                    trendModel.topic!!.get(0).topicId
                                )
                            )
                        }

                    })
                } else {
                    // Without a topic, the topic chip is hidden and the cleaned content is shown
                    // as plain text, so no span is attached.
                    holder.layout_topic.visibility = View.GONE
                    holder.tv_content.text =
                        (trendModel.content.replace("\n\n", "\n").replace("　", "")
                            .replace(" ", ""))
                }
                holder.tv_content.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mOnItemListener(position - 1)
                    }
                })

                // createdAt is parsed into a timestamp first, and TimeUtils.getTimeShortString
                // then formats that timestamp for display.
                var s = TimeUtils.dateAllToStamp(trendModel.createdAt)
                holder.tv_time.text = TimeUtils.getTimeShortString(s)
            // followState 1 shows a checked "followed" button and 2 shows an unchecked "follow"
            // button. State 3 hides the button. Any other value leaves the button as the recycled
            // row left it.
            when(trendModel.followState){
                    1->{
                        holder.btn_follow.visibility=View.VISIBLE

                        holder.btn_follow.isChecked = true
                        holder.btn_follow.text = "已关注"

                    }
                    2->{
                        holder.btn_follow.visibility=View.VISIBLE

                        holder.btn_follow.isChecked = false
                        holder.btn_follow.text = "关注"
                    }

                    3->{
                        holder.btn_follow.visibility=View.GONE

                    }

                }

            // The new listener is attached only after the checked state above has been set, so
            // that setup cannot trigger a follow request through it.
            holder.btn_follow.setOnCheckedChangeListener(
                FollowCheckedChangeListener(holder, trendModel)
            )
                // The bind-time position is captured here, so the delete callback reports the
                // position as of this row's last bind.
                holder.iv_del.setOnClickListener(DeleteClickListener(trendModel, position))
                // Sharing works only when context is a BaseActivity. The share fields are stored
                // on the activity before createMoreDialog opens. shareImageUrl is written only
                // when the trend has at least one image, so otherwise it keeps its previous value.
                holder.layout_share.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(p0: View?) {
                        if (context is BaseActivity) {
                            context.shareUrl =
                                BaseData.URL_HEADER + "/h5/dynamic/" + trendModel!!.threadsId
                            if (trendModel.imgUrls != null && trendModel.imgUrls!!.isNotEmpty())
                                context.shareImageUrl = trendModel.imgUrls!!.get(0)
                            LogUtil.e("context.shareUrl==" + context.shareUrl)
                            context.shareTitle = trendModel.content
                            context.shareContent = "下一个分享想法的人，会不会是你？你对健康的见解，更多人会听到！"
                            context.shareType = 0
                            context.shareId = trendModel.threadsId
                            context.createMoreDialog(
                                trendModel.postId.toInt(),
                                trendModel.threadsId, trendModel.isCollection, true,
                                object : OnDialogFontSizeListener {
                                    // Font size changes are not handled in the list
                                    override fun onFontSize(size: Int) {
                                    }
                                }
                            )
                        }
                    }

                });


                // uid is a string that is converted with toInt(), so it must hold a decimal
                // integer or the click throws NumberFormatException.
                holder.layout_user.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        context.startActivity(
                            Intent(context, UserInfoActivity::class.java).putExtra("uid",trendModel.uid.toInt())
                        )
                    }

                });
                // An empty or missing avatar URL falls back to the bundled default avatar, so a
                // recycled row never keeps another user's picture.
                if (!BaseUtils.isEmptyString(trendModel.avatarUrl)) {
                    Glide.with(context).load(trendModel.avatarUrl)
                        .into(holder.iv_head_img);
                } else {
                    Glide.with(context).load(R.mipmap.icon_default_avatar).into(holder.iv_head_img)
                }
                // A logged-out user is sent to LoginActivity. The checkbox state is not reverted
                // there.
                holder.cb_zan.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        if (!BaseInfo.isLogin) {
                            context.startActivity(
                                Intent(context, LoginActivity::class.java)
                            );
                        } else {
                            // isPressed separates a user tap from the programmatic isChecked
                            // assignment made during binding, so only taps send a like request.
                            if (holder.cb_zan.isPressed) {
                                // The model and count are updated at once, without waiting for the
                                // server reply. For example, likeCount 5 becomes 6 on a like, and
                                // a later unlike brings it back to 5 with doZan type 2.
                                if (isChecked) {
                                    doZan(trendModel, 1);
                                    trendModel.isLiked = isChecked;
                                    trendModel.likeCount = trendModel.likeCount + 1
                                    holder.cb_zan.setText(trendModel.likeCount.toString())
                                } else {
                                    doZan(trendModel, 2);
                                    trendModel.isLiked = isChecked;
                                    trendModel.likeCount = trendModel.likeCount - 1
                                    holder.cb_zan.setText(trendModel.likeCount.toString())
                                }
                            }
                        }
                    }
                });
            // The media checks sit inside the ItemViewHolder branch because these holders subclass
            // it, so the shared fields are bound first.
            if (holder is SingleImgViewHolder) {

                    // This holder only comes from a type-3 trend with exactly one URL, so
                    // imgUrls[0] exists whenever imgUrls is non-null.
                    if (trendModel.imgUrls != null) {
                        val imgUrls = trendModel.imgUrls!!
                        if (!BaseUtils.isEmptyString(imgUrls[0]))
                            Glide.with(context).load(imgUrls[0])
                                .into(holder.img_01);
                    }
            }
            // The video row shows only the static cover image loaded from coverUrl.
            if (holder is VideoViewHolder) {

                        Glide.with(context).load(trendModel.coverUrl)
                            .into(holder.iv_cover);

            }
            if (holder is MultiImgViewHolder) {

                    val imgUrls = trendModel.imgUrls
                    // Slots this trend has no image for stay hidden, whatever a recycled row showed.
                    holder.img_01.visibility = View.GONE
                    holder.img_02.visibility = View.GONE
                    holder.img_03.visibility = View.GONE
                    if (imgUrls != null) {
                        // Each URL index from 0 to 2 reveals and loads its own slot. URLs beyond
                        // the third have no slot and are ignored.
                        for (i in imgUrls.indices) {
                            when (i) {
                                0 -> {
                                    holder.img_01.visibility = View.VISIBLE;
                                    Glide.with(context).load(imgUrls[i]).into(holder.img_01);
                                }
                                1 -> {
                                    holder.img_02.visibility = View.VISIBLE;
                                    Glide.with(context).load(imgUrls[i]).into(holder.img_02);
                                }
                                2 -> {
                                    holder.img_03.visibility = View.VISIBLE;
                                    Glide.with(context).load(imgUrls[i]).into(holder.img_03);
                                }
                            }
                        }
                    }
            }


        }
        if (holder is TopicItemViewHolder) {
            // Topic rows occupy positions 1 through hotTopicList.size, so position - 1 is the
            // topic index.
            val topicModel = hotTopicList[position - 1]
            holder.tv_num.text = topicModel.threadCount.toString() + "人次参与"
            holder.tv_topic_name.text = "#" + topicModel.topicContent + "#"
            Glide.with(context).load(topicModel.coverUrl).into(holder.iv_head_img)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context.startActivity(
                        Intent(
                            context,
                            TopicDetailActivity::class.java
                        ).putExtra("topic_id", topicModel.topicId)
                    )
                }

            })
        }

    }

    /**
     * Bound per row with that row's holder and model, so the uid sent is the one for the trend
     * shown at bind time.
     */
    private inner class FollowCheckedChangeListener(
        val holder: ItemViewHolder,
        val trendModel: TrendModel
    ) :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (!BaseInfo.isLogin) {
                context.startActivity(
                    Intent(
                        context,
                        LoginActivity::class.java
                    )
                )
            } else {
                // As with the like box, only a real tap passes this check. Checked sends follow
                // (1) and unchecked sends unfollow (2).
                if (holder.btn_follow.isPressed) {
                    if (isChecked) {
                        doFollow(1, trendModel.uid);
                    } else {
                        doFollow(2, trendModel.uid);
                    }
                }
            }
        }

    }

    /**
     * The count is the trends plus the header, hot topics and title row. For example, 3 trends and
     * 2 hot topics give 7 rows, and no data at all still gives 2 rows.
     */
    override fun getItemCount(): Int {
        return data.size+1+hotTopicList.size+1
    }

    /**
     * iconList and tvList hold the three hot slots in index order, so the bind loop can address
     * slot i directly.
     */
    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tag: Any? = null
        var rv_rec_topic_list = itemView.findViewById<RecyclerView>(R.id.rv_rec_topic_list)
        var banner = itemView.findViewById<RecyclerView>(R.id.banner)
        var rv_hot_recommend = itemView.findViewById<RecyclerView>(R.id.rv_hot_recommend)
        var layout_all = itemView.findViewById<View>(R.id.layout_all)
        var icon_01: ImageView = itemView.findViewById(R.id.icon_01)
        var icon_02: ImageView = itemView.findViewById(R.id.icon_02)
        var icon_03: ImageView = itemView.findViewById(R.id.icon_03)
        var tv_name_01: TextView = itemView.findViewById(R.id.tv_name_01)
        var tv_name_02: TextView = itemView.findViewById(R.id.tv_name_02)
        var tv_name_03: TextView = itemView.findViewById(R.id.tv_name_03)
        var iconList: MutableList<ImageView> =mutableListOf(icon_01,icon_02,icon_03);
        var tvList: MutableList<TextView> =mutableListOf(tv_name_01,tv_name_02,tv_name_03);

    }
    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tag: Any? = null
        var rv_recommend_user = itemView.findViewById<RecyclerView>(R.id.rv_recommend_user)
        var layout_more = itemView.findViewById<View>(R.id.layout_more)
    }
    /**
     * This holder has no fields to bind, and onBindViewHolder leaves it as inflated.
     */
    class TitleHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        private var tag: Any? = null

    }

    /**
     * isLiked carries the follow action: 1 means follow and 2 means unfollow. On success it shows
     * a toast and calls mOnFollowStateListener, which needs uid to parse as an Int. Errors and
     * failures are dropped with no feedback.
     */
    private fun doFollow(isLiked: Int, uid: String) {
        NetHelper.getInstance().doFollow(uid, isLiked, object : NetRequestCallBack {
            override fun onSuccess(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                if (isLiked == 1) {
                    if (context is BaseActivity) {
                        (context as BaseActivity).showToastShort("关注成功")
                        mOnFollowStateListener(uid.toInt(), 1)
                    }
                } else {
                    if (context is BaseActivity) {
                        (context as BaseActivity).showToastShort("已取消关注")
                        mOnFollowStateListener(uid.toInt(), 2)
                    }
                }
            }

            override fun onError(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
            }

            override fun onFailure(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
            }

        })
    }

    /**
     * Position 0 is the header. Positions above hotTopicList.size + 1 are trends. Position
     * hotTopicList.size + 1 is the title row, and everything between is a topic row. For example,
     * with 2 hot topics, position 3 is the title row and positions 1 and 2 are topics.
     */
    override fun getItemViewType(position: Int): Int {//判断显示类型

        //获取数据中显示类型

        if (position == 0) {
                return Type_head
        } else if (position  > hotTopicList.size+1 && data.size!=0) {
            val type = data[position-1 - hotTopicList.size-1].type
            if (type == 3) {
                // A type-3 trend must carry imgUrls, because !! throws otherwise. One URL selects
                // the single-image layout, and any other count, zero included, selects the
                // multi-image layout.
                val imgUrls = data[position-1 - hotTopicList.size-1].imgUrls!!
                return if (imgUrls.size == 1) TYPE_single_img else TYPE_multi_imgs
            } else {
                return data[position-1 - hotTopicList.size-1].type
            }
        }else {
            return if(position==hotTopicList.size+1) TYPE_title_header else TYPE_Topic

        }

    }

    /**
     * type is 1 for like and 2 for unlike, matching the calls in the like listener. Reward
     * feedback appears only when the reply carries a task and context is a BaseActivity.
     */
    private fun doZan(trendModel: TrendModel, type: Int) {
        NetHelper.getInstance().doZan(
            trendModel.postId, type,
            object : NetRequestCallBack {
                override fun onSuccess(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                    if (context is BaseActivity) {
                        if (responseInfo.task != null) {
                            val task: TaskState = responseInfo.task!!

                            // A grade gain of at least one opens the level-up dialog with the new
                            // grade. For example, originalGrade 2 and grade 3 shows "3". Otherwise
                            // a toast lists the coins and experience gained.
                            if (task.grade - task.originalGrade >= 1) {
                                (context as BaseActivity).createLevelUpDialog(
                                    task.grade.toString()
                                )
                            } else {
                                (context as BaseActivity).showToastShort("点赞成功" + " 健康币+" + task.addCoin + "经验+" + task.addExperience)
                            }
                        }
                    }
                }

                // Failed like requests are ignored, so the optimistic count already shown stays as
                // it is.
                override fun onError(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                }

                override fun onFailure(
                    requestInfo: NetRequestInfo,
                    responseInfo: NetResponseInfo
                ) {
                }

            })
    }
    /**
     * Open so the video and image holders can reuse these shared trend views and the shared
     * binding code.
     */
    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tag: Any?= null

        var iv_head_img = itemView.findViewById<ImageView>(R.id.iv_head_img)
        var iv_del = itemView.findViewById<ImageView>(R.id.iv_del)
        var tv_user_name = itemView.findViewById<TextView>(R.id.tv_user_name)
        var user_level = itemView.findViewById<TextView>(R.id.user_level)
        var tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        var tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        var tv_view_count = itemView.findViewById<TextView>(R.id.tv_view_count)
        var tv_comment_count = itemView.findViewById<TextView>(R.id.tv_comment_count)
        var btn_topic = itemView.findViewById<TextView>(R.id.btn_topic)
        var layout_topic = itemView.findViewById<View>(R.id.layout_topic)
        var layout_share = itemView.findViewById<View>(R.id.layout_share)
        var layout_user = itemView.findViewById<View>(R.id.layout_user)
        var cb_zan = itemView.findViewById<CheckBox>(R.id.cb_zan)
        var btn_follow = itemView.findViewById<CheckBox>(R.id.btn_follow)
        var iv_vip = itemView.findViewById<ImageView>(R.id.iv_vip)
    }

    // Hands the clicked item's position to the delete listener
    private inner class DeleteClickListener(val trendModel: TrendModel, val position: Int) :
        View.OnClickListener {

        /**
         * The position is the one captured at bind time, offset by one for the header in the same
         * way as mOnItemListener.
         */
        override fun onClick(p0: View?) {
            mOnDelListener(position - 1)
        }
    }


    /**
     * These holders add only their media views, and onBindViewHolder fills them after the shared
     * ItemViewHolder fields.
     */
    inner class VideoViewHolder(itemView: View) : ItemViewHolder(itemView) {
        var iv_cover = itemView.findViewById<ImageView>(R.id.iv_cover)
    }

    inner class SingleImgViewHolder(itemView: View) : ItemViewHolder(itemView) {
        var img_01 = itemView.findViewById<ImageView>(R.id.img_01)
    }

    inner class MultiImgViewHolder(itemView: View) : ItemViewHolder(itemView) {
        var img_01 = itemView.findViewById<ImageView>(R.id.img_01)
        var img_02 = itemView.findViewById<ImageView>(R.id.img_02)
        var img_03 = itemView.findViewById<ImageView>(R.id.img_03)
    }

    /**
     * tv_tip_hot and tv_tip_new are looked up but not set during binding, so they keep their
     * layout defaults.
     */
    inner class TopicItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tag: Any?= null
        var tv_tip_hot = itemView.findViewById<TextView>(R.id.tv_tip_hot)
        var tv_tip_new = itemView.findViewById<TextView>(R.id.tv_tip_new)
        var tv_topic_name = itemView.findViewById<TextView>(R.id.tv_topic_name)
        var tv_num = itemView.findViewById<TextView>(R.id.tv_num)
         var iv_head_img = itemView.findViewById<ImageView>(R.id.iv_head_img)
    }
    /**
     * The item id is simply the position, so a row's id changes whenever rows are inserted or
     * removed above it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
