/*
 * Shows a mixed list of rows in a RecyclerView: articles, courses, doctor videos,
 * question-and-answer threads, food entries and user posts. getItemViewType maps each
 * CollectMixModel to a view-type constant, using typeCat, or for posts the post type and image
 * count. onCreateViewHolder inflates the matching layout into a holder, and onBindViewHolder fills
 * it by checking the holder's class. Row taps and delete taps go to two lateinit lambdas, which
 * must be set through setOnItemListener and setOnDelListener before any bound row is tapped.
 * Follow and like toggles send requests through doFollow and doZan, and sharing writes its fields
 * onto the hosting BaseActivity.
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
import com.base.interfaces.OnDialogFontSizeListener
import com.base.utils.BaseUtils
import com.base.utils.TimeUtils
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.demo.nestedscroll_demo.util.LogUtils
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.DepartDetailActivity
import com.melbevio.fawn_health.activity.DiseaseDetailActivity
import com.melbevio.fawn_health.activity.FoodDetailActivity
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.MfkVideoDetailActivity
import com.melbevio.fawn_health.activity.QADetailActivity
import com.melbevio.fawn_health.activity.TopicDetailActivity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.model.CollectMixModel
import com.melbevio.fawn_health.model.DoctorModel
import com.melbevio.fawn_health.model.TrendModel
import com.melbevio.fawn_health.utils.encodeNum
import com.melbevio.fawn_health.widget.CustomMovementMethod
import org.xutils.common.util.LogUtil

/**
 * The adapter reads from data but never adds or removes items; the only writes are to a post's
 * isLiked and likeCount when it is liked. The context must be a BaseActivity for sharing, toasts
 * and dialogs to work, and it is also used to start the detail screens.
 */
class CollectMixAdapter(val context: Context, private val data: List<CollectMixModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The constants in the hundreds must not collide with post types, because getItemViewType
     * returns a post's type unchanged unless it is 3. Posts therefore use the small values 1, 2, 3
     * and 5 further down.
     */
    val TYPE_ARTICLE = 100
    val TYPE_Trend = 200
    /**
     * Both callbacks receive the position captured when the row was bound. Calling either one
     * before its setter has run throws UninitializedPropertyAccessException.
     */
    lateinit var mOnItemListener: (position: Int) -> Unit
    lateinit var mOnDelListener: (position: Int) -> Unit
    val TYPE_Course = 300
    val TYPE_MFK_VIDEO = 400
    val TYPE_QA = 500
    val TYPE_FOOD = 600

    /**
     * Stores the row-tap callback used by posts, courses and articles. Q&A, doctor video and food
     * rows start their own activities instead.
     */
    fun setOnItemListener(listener: (position: Int) -> Unit) {
        mOnItemListener = listener
    }

    /**
     * Stores the delete callback that every row type except food wires to its iv_del icon.
     */
    fun setOnDelListener(listener: (position: Int) -> Unit) {
        mOnDelListener = listener
    }

    //普通文本
    val TYPE_Text = 1
    //视频
    val TYPE_video = 2

    //单图
    val TYPE_single_img = 3

    //多图
    val TYPE_multi_imgs = 5


    /**
     * Checks the constants one by one. Any view type not listed, such as a post type 4 returned
     * unchanged by getItemViewType, gets the plain-text post layout in the final else.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        LogUtil.e("type==" + viewType);

        if (viewType == TYPE_ARTICLE) {
            val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_article, parent, false)
            return ArticleViewHolder(contentView)
        }
        if (viewType == TYPE_Course) {
            val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_course, parent, false)
            return CourseViewHolder(contentView)
        }
        if (viewType == TYPE_Text) {
            val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_text, parent, false)
            return TrendViewHolder(contentView)
        }
        if (viewType == TYPE_video) {
            val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_video, parent, false)

            return VideoViewHolder(contentView)
        }
        if (viewType == TYPE_single_img) {
            val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_single_img, parent, false)

            return SingleImgViewHolder(contentView)
        }
        if (viewType == TYPE_multi_imgs) {
            val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_muti_imgs, parent, false)

            return MultiImgViewHolder(contentView)
        }
        if (viewType == TYPE_QA) {
            val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_qa, parent, false)

            return QAViewHolder(contentView)
        }
        if (viewType == TYPE_MFK_VIDEO) {
            val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_mfk_video, parent, false)

            return MfkVideoViewHolder(contentView)
        }
        if (viewType == TYPE_FOOD) {
            val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_food_list, parent, false)

            return FoodViewHolder(contentView)
        } else {
            // The fallback is still a TrendViewHolder, so onBindViewHolder binds it as a post.
            // That means data[position].thread must be non-null for these rows as well.
            val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_text, parent, false)
            return TrendViewHolder(contentView)
        }
    }

    //食物列表
    inner class FoodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These views are found once, when the holder is created. onBindViewHolder only sets text,
         * images and the click on the whole row.
         */
        var iv_food: ImageView// 食物图标
        var iv_state: ImageView// 状态图标
        var tv_food_name: TextView// 食物名称
        var tv_calory: TextView// 卡路里
        var tv_weight: TextView// 食物重量
        var tv_state: TextView// 状态文字
        private var tag: Any? = null

        init {
            iv_food = itemView.findViewById(R.id.iv_food)
            iv_state = itemView.findViewById(R.id.iv_state)
            tv_food_name = itemView.findViewById(R.id.tv_food_name)
            tv_calory = itemView.findViewById(R.id.tv_calory)
            tv_weight = itemView.findViewById(R.id.tv_weight)
            tv_state = itemView.findViewById(R.id.tv_state)


        }
    }

    //精品课程
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * layout_01 is the tap target for a course row, and onBindViewHolder forces it and iv_del
         * visible on every bind.
         */
        var layout_01: View
        var iv_cover_01: ImageView
        var tv_video_tip_01: TextView
        var tv_title_01: TextView
        var tv_description_01: TextView
        var iv_del:ImageView
        private var tag: Any? = null

        init {
            layout_01 = itemView.findViewById(R.id.layout_01)
            iv_cover_01 = itemView.findViewById(R.id.iv_cover_01)
            tv_video_tip_01 = itemView.findViewById(R.id.tv_video_tip_01)
            tv_title_01 = itemView.findViewById(R.id.tv_title_01)
            tv_description_01 = itemView.findViewById(R.id.tv_description_01)
            iv_del=itemView.findViewById(R.id.iv_del)
        }
    }

    //名医视频
    inner class MfkVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * tv_depart_name and tv_disease_name act as chips: they are hidden when their name is
         * empty and open the department or disease screen when tapped.
         */
        var iv_cover: ImageView
        var tv_video_tip: TextView
        var tv_title: TextView
        var tv_view_count: TextView
        var tv_time: TextView
        var tv_disease_name: TextView
        var tv_depart_name: TextView
        var iv_del:ImageView
        private var tag: Any? = null

        init {
            iv_cover = itemView.findViewById(R.id.iv_cover)
            tv_video_tip = itemView.findViewById(R.id.tv_video_tip)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_view_count = itemView.findViewById(R.id.tv_view_count)
            tv_time = itemView.findViewById(R.id.tv_time)
            tv_disease_name = itemView.findViewById(R.id.tv_disease_name)
            tv_depart_name = itemView.findViewById(R.id.tv_depart_name)
            iv_del=itemView.findViewById(R.id.iv_del)

        }
    }

    //问答
    inner class QAViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * iv_head and iv_answer take turns being visible, depending on whether the first answer
         * has a doctor attached.
         */
        var iv_head: ImageView
        var iv_answer: ImageView
        var tv_question_content: TextView
        var tv_doctor_name: TextView
        var tv_doctor_position: TextView
        var tv_hospital: TextView
        var tv_answer_content: TextView
        var tv_depart_name: TextView
        var tv_disease_name: TextView
        var iv_del:ImageView
        private var tag: Any? = null

        init {
            iv_head = itemView.findViewById(R.id.iv_head)
            iv_answer = itemView.findViewById(R.id.iv_answer)
            tv_question_content = itemView.findViewById(R.id.tv_question_content)
            tv_doctor_name = itemView.findViewById(R.id.tv_doctor_name)
            tv_doctor_position = itemView.findViewById(R.id.tv_doctor_position)
            tv_hospital = itemView.findViewById(R.id.tv_hospital)
            tv_answer_content = itemView.findViewById(R.id.tv_answer_content)
            tv_depart_name = itemView.findViewById(R.id.tv_depart_name)
            tv_disease_name = itemView.findViewById(R.id.tv_disease_name)
            iv_del=itemView.findViewById(R.id.iv_del)

        }
    }

    //文章的viewholder
    inner class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * iv_cover is hidden when the article has no images, so the layout must still read well
         * without it.
         */
        var tv_title: TextView
        var tv_content: TextView
        var tv_time: TextView
        var tv_view_count: TextView
        var iv_cover: ImageView
        var iv_del: ImageView
        var layout_content: View
        private var tag: Any? = null

        init {
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_view_count = itemView.findViewById(R.id.tv_view_count)
            tv_content = itemView.findViewById(R.id.tv_content)
            tv_time = itemView.findViewById(R.id.tv_time)
            iv_cover = itemView.findViewById(R.id.iv_cover)
            layout_content = itemView.findViewById(R.id.layout_content)
            iv_del = itemView.findViewById(R.id.iv_del)

        }
    }

    /**
     * TrendViewHolder is open and not inner, so the video, single-image and multi-image holders
     * extend it. They all pass the `is TrendViewHolder` check in onBindViewHolder and get the
     * shared post binding before their own extra views are filled.
     */
    open class TrendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_head_img = itemView.findViewById<ImageView>(R.id.iv_head_img)
        var iv_del = itemView.findViewById<ImageView>(R.id.iv_del)
        var tv_user_name = itemView.findViewById<TextView>(R.id.tv_user_name)
        var tv_content = itemView.findViewById<TextView>(R.id.tv_content) // content
        var user_level = itemView.findViewById<TextView>(R.id.user_level)
        var tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        var btn_follow = itemView.findViewById<CheckBox>(R.id.btn_follow)
        var tv_view_count = itemView.findViewById<TextView>(R.id.tv_view_count)
        var tv_comment_count = itemView.findViewById<TextView>(R.id.tv_comment_count)
        var btn_topic = itemView.findViewById<TextView>(R.id.btn_topic)
        var layout_topic = itemView.findViewById<View>(R.id.layout_topic)
        var layout_share = itemView.findViewById<View>(R.id.layout_share)
        var cb_zan = itemView.findViewById<CheckBox>(R.id.cb_zan)
        private var tag: Any? = null
    }

    /**
     * Binding loads only iv_cover, from the post's coverUrl.
     */
    inner class VideoViewHolder(itemView: View) : TrendViewHolder(itemView) {
        var jz_video = itemView.findViewById<JzvdStd>(R.id.jz_video)
        var iv_cover = itemView.findViewById<ImageView>(R.id.iv_cover)
        var layout_cover = itemView.findViewById<FrameLayout>(R.id.layout_cover)
    }

    /**
     * Three image slots; onBindViewHolder shows at most three images and hides any slot the post
     * has no image for.
     */
    inner class MultiImgViewHolder(itemView: View) : TrendViewHolder(itemView) {
        var img_01 = itemView.findViewById<ImageView>(R.id.img_01)
        var img_02 = itemView.findViewById<ImageView>(R.id.img_02)
        var img_03 = itemView.findViewById<ImageView>(R.id.img_03)
    }

    /**
     * Used only when a type-3 post has exactly one image, so img_01 always has a first URL to
     * load.
     */
    inner class SingleImgViewHolder(itemView: View) : TrendViewHolder(itemView) {
        var img_01 = itemView.findViewById<ImageView>(R.id.img_01)

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tag: Any? = null

    }

    /**
     * Runs a series of independent `is` checks, and the holder's class decides which branch runs.
     * Each branch reads its own field of the CollectMixModel with !!, so the field that matches
     * typeCat must be non-null, or the bind throws NullPointerException. Every listener is
     * replaced on each bind and captures the position at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        getItemViewType(position)
        if (holder is TrendViewHolder) {
            // Every row whose typeCat is not one of the five named kinds is a post, so thread must
            // be set for it.
            val model = data.get(position).thread!!
            holder.tv_user_name.text = model?.appNickname
            val topics = model?.topic

            if (!topics.isNullOrEmpty()) {
                // The prefix wraps the first topic in hashes; for a topic "Sleep" it is "#Sleep#",
                // and the clickable span below covers characters 0 to 7.
                val msg1 = "#" + topics!![0]?.topicContent + "#";
                // The cleanup replaces each non-overlapping double newline once and strips
                // full-width and ASCII spaces. For example, "Hi there\n\n\nok" becomes
                // "Hithere\n\nok", because the third newline is left over after the first pair is
                // replaced.
                val msg2 = msg1 + model.content.replace("\n\n", "\n").replace("　", "").replace(" ","");
                val msg = SpannableString(msg2)
                // Only the hashtag prefix is clickable; it opens TopicDetailActivity with the
                // first topic's id. updateDrawState gives it the blue_topic color with no
                // underline and no shadow.
                msg.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        context.startActivity(Intent(context, TopicDetailActivity::class.java).putExtra("topic_id", topics!![0]?.topicId))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = context.resources.getColor(R.color.blue_topic)
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }
                }, 0, msg1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_content.text = msg
                // A TextView passes taps to a ClickableSpan only when it has a movement method.
                // The transparent highlight color stops the span from showing a colored box while
                // it is pressed.
                holder.tv_content.movementMethod = CustomMovementMethod.getInstance()
                holder.tv_content.highlightColor = Color.TRANSPARENT

                // layout_topic is hidden in both branches, so the topic can only be reached
                // through the span in the content text. The listener set on layout_topic below is
                // never reached while the view stays gone.
                holder.layout_topic.visibility = View.GONE
                holder.btn_topic.text = "#" + topics[0].topicContent
                holder.layout_topic.setOnClickListener {
                    context.startActivity(Intent(context, TopicDetailActivity::class.java).putExtra("topic_id", topics!![0]?.topicId))
                }
            } else {
                holder.layout_topic.visibility = View.GONE
                holder.tv_content.text = model.content.replace("\n\n", "\n").replace("　", "").replace(" ","");
            }

            // A tap on the text and a tap on the row both invoke mOnItemListener with the bound
            // position.
            holder.tv_content.setOnClickListener {
                mOnItemListener.invoke(position)
            }

            val time = model.createdAt
            // createdAt is parsed to a timestamp with dateAllToStamp, and the timestamp is then
            // turned into a short display string.
            holder.tv_time.text = TimeUtils.getTimeShortString(TimeUtils.dateAllToStamp(time))

            // 1 means followed, 2 means not followed, and 3 hides the button. Any other value
            // leaves visibility, checked state and text as the recycled view last had them.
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
                //是本人不显示关注
                3 -> {
                    holder.btn_follow.visibility = View.GONE

                }
            }
            // The assignment to isChecked above runs while the previous bind's listener is still
            // attached. The pressed check inside stops that from sending a follow request for the
            // wrong user.
            holder.btn_follow.setOnCheckedChangeListener { _, isChecked ->
                // only react to the user's own taps, not to the state set while binding
                if (holder.btn_follow.isPressed) {
                    if (isChecked) {
                        // 1 follows and 2 unfollows. The label changes right away, before the
                        // request answers, and stays changed even if the request fails.
                        doFollow(1, model.uid)
                        holder.btn_follow.text = "已关注"
                    } else {
                        doFollow(2, model.uid)
                        holder.btn_follow.text = "关注"
                    }
                }
            }
            // The grade is shown with a "lv" prefix, so a grade of 4 reads "lv4".
            holder.user_level.text = "lv" + model.grade
            val cmtCount = model.postCount
            holder.tv_comment_count.text = cmtCount.toString()
            holder.tv_view_count.text = model.viewCount.toString() + "人浏览过"
            holder.itemView.setOnClickListener {
                mOnItemListener.invoke(position)
            }
            // cb_zan shows the like count as its text and the liked state as its check.
            holder.cb_zan.text = model.likeCount.toString()
            holder.cb_zan.isChecked = model.isLiked

            // Delete is only reported to the callback; the adapter does not remove the item or
            // notify anything itself.
            holder.iv_del.setOnClickListener {
                mOnDelListener.invoke(position)
            }

            holder.layout_share.setOnClickListener {

                if (context is BaseActivity) {

                    // The share link is the base URL header, then "/h5/dynamic/", then the post's
                    // threadsId.
                    context.shareUrl = BaseData.URL_HEADER + "/h5/dynamic/" + model.threadsId
                    LogUtil.e("context.shareUrl==" + context.shareUrl)

                    // With no images, shareImageUrl is not changed, so the activity keeps whatever
                    // value it held before.
                    val pics = model.imgUrls
                    if (!pics.isNullOrEmpty()) {
                        context.shareImageUrl = pics!![0]
                    }

                    context.shareTitle = model.content
                    context.shareContent = "一语惊醒梦中人！看完这篇文章的人，健康路上不再迷茫"
                    context.shareType = 0
                    context.shareId = model.threadsId
                    // Opens the activity's share-and-more dialog for this post with its collection
                    // state. The font-size callback passed in does nothing.
                    context.createMoreDialog(model.postId.toInt(), model.threadsId, model.isCollection, true, OnDialogFontSizeListener { })

                }
            }

            holder.iv_head_img.setOnClickListener {
                // uid is a String here and is converted with toInt(), so it must be numeric, or
                // the tap throws NumberFormatException.
                context.startActivity(Intent(context, UserInfoActivity::class.java).putExtra("uid", model.uid.toInt()))
            }
            // Posts with no avatar URL show the bundled default avatar, so a recycled row does not
            // keep another user's picture.
            if (!BaseUtils.isEmptyString(model?.avatarUrl)) {
                Glide.with(context).load(model.avatarUrl).into(holder.iv_head_img);
            } else {
                Glide.with(context).load(R.mipmap.icon_default_avatar).into(holder.iv_head_img)
            }

            // When logged in, only pressed toggles count. Each one calls doZan with 1 to like or 2
            // to unlike, and updates the model and the label before the server answers; for
            // example, liking a post with 7 likes shows 8 at once. When logged out, any check
            // change opens LoginActivity instead.
            holder.cb_zan.setOnCheckedChangeListener { buttonView, isChecked ->

                if (BaseInfo.isLogin()) {

                    if (holder.cb_zan.isPressed) {
                        if (isChecked) {
                            doZan(model, 1)
                            // The model object itself is changed, so rebinding this row later
                            // shows the new like state and count.
                            model.isLiked = isChecked
                            model.likeCount = model.likeCount + 1
                            holder.cb_zan.text = model.likeCount.toString()

                        } else {
                            doZan(model, 2)
                            model.isLiked = isChecked
                            model.likeCount = model.likeCount - 1
                            holder.cb_zan.text = model.likeCount.toString()
                        }
                    }
                } else {
                    context.startActivity(Intent(context, LoginActivity::class.java));
                }
            }

            // Only the cover is loaded for video posts; nothing else specific to video is bound
            // here.
            if (holder is VideoViewHolder) {
                val videoUrl = model.attachmentsUrl
                Glide.with(context).load(model.coverUrl).into(holder.iv_cover)
            }
            if (holder is SingleImgViewHolder) {
                val pics = model.imgUrls

                // getItemViewType picks this holder only when imgUrls has exactly one entry, so
                // index 0 exists. If that URL is empty, img_01 keeps the image from its last bind.
                if (pics != null && !BaseUtils.isEmptyString(pics!![0])) {
                    Glide.with(context).load(pics!![0]).into(holder.img_01)
                }
            }
            if (holder is MultiImgViewHolder) {
                val pics = model.imgUrls

                // Slots this thread has no image for stay hidden, whatever a recycled row showed.
                holder.img_01.visibility = View.GONE
                holder.img_02.visibility = View.GONE
                holder.img_03.visibility = View.GONE
                // The loop fills slots by index, and anything past the third image is ignored.
                // With two images, img_01 and img_02 become visible and img_03 stays gone; a
                // type-3 post with no images shows no slots.
                if (pics != null) {
                    val size = pics.size
                    for (i in 0 until size) {
                        when (i) {
                            0 -> {
                                holder.img_01.visibility = View.VISIBLE
                                Glide.with(context).load(pics!![0]).into(holder.img_01)
                            }
                            1 -> {
                                holder.img_02.visibility = View.VISIBLE
                                Glide.with(context).load(pics!![1]).into(holder.img_02)
                            }
                            2 -> {
                                holder.img_03.visibility = View.VISIBLE
                                Glide.with(context).load(pics!![2]).into(holder.img_03)
                            }
                            else -> {
                            }
                        }

                    }
                }


            }

        }

        //课程的viewholder
        if (holder is CourseViewHolder) {
            // Course rows always show layout_01 and the delete icon. Their cover, title and
            // description come straight from the course with no empty checks.
            val course = data.get(position).course!!
            holder.layout_01.visibility = View.VISIBLE
            holder.layout_01.setOnClickListener {
                mOnItemListener.invoke(position)
            }
            Glide.with(context).load(course.coverUrl).into(holder.iv_cover_01)
            holder.tv_title_01.text = course.title
            holder.tv_description_01.text =course.courseDes
            holder.iv_del.visibility=View.VISIBLE
            holder.iv_del.setOnClickListener {
                mOnDelListener.invoke(position)
            }
        }

        //文章
        if (holder is ArticleViewHolder) {
            // The article date is parsed with dateToStamp, not the dateAllToStamp used for posts,
            // before the same short formatting.
            val article = data.get(position).article!!
            holder.tv_title.text = article.title
            holder.tv_content.text = article.summaryText
            holder.tv_time.text = TimeUtils.getTimeShortString(TimeUtils.dateToStamp(article.createdAt))
            // The view count gets a "人浏览" suffix, so 120 reads "120人浏览".
            holder.tv_view_count.text = article.viewCount.toString() + "人浏览"
            val imgUrls = article.imgUrls
            // imgUrls must be non-null, and with an empty list the cover is hidden.
            if (imgUrls!!.isNotEmpty()) {
                holder.iv_cover.visibility = View.VISIBLE
                Glide.with(context).load(imgUrls!![0]).into(holder.iv_cover)
            } else {
                holder.iv_cover.visibility = View.GONE
            }
            // The whole row reports taps to mOnItemListener, and iv_del reports to mOnDelListener.
            holder.itemView.setOnClickListener {
                mOnItemListener.invoke(position)
            }
            holder.iv_del.visibility=View.VISIBLE
            holder.iv_del.setOnClickListener {
                mOnDelListener.invoke(position)
            }

        }
        if (holder is QAViewHolder) {
            // Q&A rows handle their own taps: the row opens QADetailActivity, and the department
            // and illness chips open their detail screens with page 1.
            val qa = data.get(position).mfkAsk!!


            holder.tv_question_content.text = qa.title
            holder.iv_del.visibility=View.VISIBLE
            holder.tv_depart_name.text = qa.departmentName
            holder.tv_depart_name.setOnClickListener {
                context.startActivity(Intent(context, DepartDetailActivity::class.java).putExtra("departId", qa.departmentId)
                        .putExtra("name", qa.departmentName)
                        .putExtra("page", 1)
                )
            }
            holder.tv_disease_name.text = qa.illnessName
            holder.tv_disease_name.setOnClickListener {
                context.startActivity(Intent(context, DiseaseDetailActivity::class.java).putExtra("diseaseId", qa.illnessId)
                        .putExtra("name", qa.illnessName)
                        .putExtra("page", 1)
                )
            }
            holder.iv_del.setOnClickListener {
                mOnDelListener.invoke(position)
            }

            val ask = qa.ask
            // Only the first answer is shown. With a doctor attached, the doctor's avatar, name,
            // position and hospital fill the row. Otherwise iv_answer is shown in place of
            // iv_head, and the doctor and answer texts stay empty.
            holder.iv_answer.visibility = View.VISIBLE
            // These resets run on every bind, so a recycled row never keeps the doctor or answer
            // of the row it showed before.
            holder.iv_head.visibility = View.GONE
            holder.tv_doctor_name.text = ""
            holder.tv_doctor_position.text = ""
            holder.tv_hospital.text = ""
            holder.tv_answer_content.text = ""
            if (!ask.isNullOrEmpty()) {
                if (ask!!.get(0).doctor != null) {
                    holder.iv_answer.visibility = View.GONE
                    holder.iv_head.visibility = View.VISIBLE
                    // The cast assumes doctor is a DoctorModel whenever it is non-null.
                    val doctor = ask!!.get(0).doctor as DoctorModel
                    Glide.with(context).load(doctor.doctorAvatar).into(holder.iv_head)
                    holder.tv_doctor_name.text = doctor.doctorName
                    holder.tv_doctor_position.text = doctor.position
                    holder.tv_hospital.text = doctor.hospital

                } else {
                    holder.iv_answer.visibility = View.VISIBLE
                    holder.iv_head.visibility = View.GONE
                }
                // The first answer's content is set whether or not a doctor is attached; the text
                // stays empty only when there are no answers.
                holder.tv_answer_content.text = ask!!.get(0).content
            }
            holder.itemView.setOnClickListener {
                // The thread id is sent as a String extra, matching what MfkVideoDetailActivity
                // receives for video rows.
                context.startActivity(Intent(context, QADetailActivity::class.java).putExtra("threadId", qa.threadId.toString()))
            }
        }

        //名医视频
        if (holder is MfkVideoViewHolder) {
            // Video rows open MfkVideoDetailActivity when tapped. Their department and disease
            // chips, unlike those on Q&A rows, send no "page" extra.
            val video = data.get(position).mfkVideo!!
            holder.iv_del.visibility=View.VISIBLE
            holder.iv_del.setOnClickListener {
                mOnDelListener.invoke(position)
            }
            // An empty department or illness name hides its chip. The chip's click listener is
            // still set either way.
            if (!video.departmentName.isNullOrEmpty()) {
                holder.tv_depart_name.visibility = View.VISIBLE
                holder.tv_depart_name.text = video.departmentName
            } else {
                holder.tv_depart_name.visibility = View.GONE
            }
            if (!video.illnessName.isNullOrEmpty()) {
                holder.tv_disease_name.visibility = View.VISIBLE
                holder.tv_disease_name.text = video.illnessName
            } else {
                holder.tv_disease_name.visibility = View.GONE
            }
            holder.tv_disease_name.setOnClickListener {
                context.startActivity(Intent(context, DiseaseDetailActivity::class.java).putExtra("diseaseId", video.illnessId).putExtra("name", video.illnessName))
            }
            holder.tv_depart_name.setOnClickListener {
                context.startActivity(Intent(context, DepartDetailActivity::class.java).putExtra("departId", video.departmentId).putExtra("name", video.departmentName))
            }


            val videoArr = video.videoArr
            if (!(videoArr.isNullOrEmpty())) {
                // The duration of the first video is formatted with timeConversion. With no
                // videos, the tip and cover keep their values from the last bind.
                holder.tv_video_tip.text = TimeUtils.timeConversion(videoArr!![0].videoTime)
                Glide.with(context).load(videoArr!![0].fileCover).into(holder.iv_cover)
            }

            // A non-empty createdAt is cut to its first ten characters, so "YYYY-MM-DD hh:mm:ss"
            // becomes "YYYY-MM-DD". It must be at least ten characters long, or substring throws
            // StringIndexOutOfBoundsException. An empty createdAt shows the current date instead.
            val time = if (video.createdAt.length > 0) {
                val s = video.createdAt
                LogUtils.debug("time==" + s.substring(0, 10))
                s.substring(0, 10)
            } else {
                TimeUtils.getNowDate()
            }
            holder.tv_time.text = time
            holder.tv_title.text = video.title
            holder.tv_view_count.text = encodeNum(video.viewCount)
            holder.itemView.setOnClickListener {
                context.startActivity(Intent(context, MfkVideoDetailActivity::class.java).putExtra("threadId", video.threadId.toString()))
            }
        }
        //食物列表
        if (holder is FoodViewHolder) {
            // Food rows have no delete icon, and a tap opens FoodDetailActivity with the foodId.
            val item = data.get(position).food!!
            holder.itemView.setOnClickListener {
                context.startActivity(Intent(context, FoodDetailActivity::class.java).putExtra("foodId", item!!.foodId))
            }

            // Calories and weight are shown with their units, so calory 52 and weight 100 read
            // "52千卡/" and "100克".
            holder.tv_calory.text = item!!.calory.toString() + "千卡/"
            holder.tv_weight.text = item!!.weight.toString() + "克"
            holder.tv_food_name.text = item!!.name
            LogUtil.e("temp==" + item!!.icon)
            Glide.with(context).load(item!!.icon).into(holder.iv_food)
            // healthLight 1, 2 and 3 pick recommended, moderate and eat-less. Any other value
            // leaves the state text and icon from the last bind.
            when (item.healthLight) {
                1 -> {
                    holder.tv_state.text = "推荐"
                    Glide.with(context).load(R.mipmap.icon_food_rec).into(holder.iv_state)
                }
                2 -> {
                    holder.tv_state.text = "适量"
                    Glide.with(context).load(R.mipmap.icon_food_normal).into(holder.iv_state)
                }
                3 -> {
                    holder.tv_state.text = "少吃"
                    Glide.with(context).load(R.mipmap.icon_food_warnning).into(holder.iv_state)
                }
            }
        }

    }

    /**
     * One row per model, with no headers or footers.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * isLiked is the follow action: 1 follows and 2 unfollows. Success only shows a toast when the
     * context is a BaseActivity. Errors and failures are ignored, so the button text set in the
     * bind stays as it was set.
     */
    internal fun doFollow(isLiked: Int, uid: String) {
        NetHelper.getInstance().doFollow(uid, isLiked, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isLiked == 1) {
                    if (context is BaseActivity) {
                        context.showToastShort("关注成功")
                    }
                } else {
                    if (context is BaseActivity) {
                        context.showToastShort("已取消关注")
                    }
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    /**
     * Named typeCat values map straight to their constants. Anything else is treated as a post and
     * uses its type: type 3 with one image gives 3 (single image), type 3 with any other count
     * gives 5 (multi-image), and other types are returned unchanged. For type 3, thread and
     * imgUrls must be non-null. For example, a type-3 post with two images gives 5.
     */
    override fun getItemViewType(position: Int): Int {
        LogUtil.e("typeCat==" + data[position].typeCat)
        when (data[position].typeCat) {
            "course" -> return TYPE_Course
            "mfkAsk" -> return TYPE_QA
            "article"->return TYPE_ARTICLE
            "food"->return TYPE_FOOD
            "mfkVideo" -> return TYPE_MFK_VIDEO
            else-> {
                var model = data[position]?.thread
                val type = model!!.type
                if (type == 3) {
                    //单图
                    val pics = model!!.imgUrls
                    if (pics!!.size == 1) {
                        return TYPE_single_img
                    }
                    //多图
                    return TYPE_multi_imgs
                } else {
                    return type
                }
            }
        }


    }

    //点赞
    private fun doZan(model: TrendModel, type: Int) {
        // type 1 likes and 2 unlikes the post with this postId. On success, if the response has a
        // task, a gain of at least one grade shows the level-up dialog; for example, originalGrade
        // 2 and grade 3 shows it with "3". Otherwise a toast shows the coins and experience
        // gained. Errors are ignored, so the like change already made in the bind stays.
        NetHelper.getInstance().doZan(model.postId, type, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (context is BaseActivity && responseInfo.task != null) {
                    if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                        context.createLevelUpDialog(responseInfo.task!!.grade.toString())
                    } else {
                        context.showToastShort("点赞成功 " + "健康币+" + responseInfo.task!!.addCoin + "经验+" + responseInfo.task!!.addExperience)
                    }
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    /**
     * Ids equal positions, so an item's id changes whenever items before it are removed or
     * inserted.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
