/*
 * Binds trend models to one of four row layouts: typeOf picks the layout, inflate builds it, and
 * ItemViewHolder.bind fills it before onBindViewHolder wires the row's actions. Own trends offer
 * deletion through a confirm dialog, and other users' trends a report dialog. The follow and like
 * boxes act only on user presses and send their change to the server through the companion's
 * follow and zan. The companion's helpers need no instance, which is how other adapters call load.
 * The delete and report taps cast context to BaseActivity, so they require one.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.activity.BaseData
import com.base.activity.PhotoScaleActivity
import com.base.interfaces.OnDialogButtonClickListener
import com.base.interfaces.OnDialogFontSizeListener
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
import com.melbevio.fawn_health.model.TrendModel

/**
 * 动态列表: one row per trend, laid out by its type (text, video, one image, several images).
 * Listeners get the index in data.
 */
open class TrendAdapter(val context: Context, private val data: MutableList<TrendModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each callback gets the position captured at bind time, an index into data; the defaults do
     * nothing.
     */
    var mOnItemListener: (Int) -> Unit = {}
    var mOnDelListener: (Int) -> Unit = {}
    /**
     * Called after a successful follow change with the author's uid as Int and the new
     * followState, 1 for followed or 2 for not.
     */
    var mOnFollowStateListener: (Int, Int) -> Unit = { _, _ -> }

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    fun setOnDelListener(listener: (Int) -> Unit) {
        mOnDelListener = listener
    }

    fun setOnFollowStateListener(listener: (Int, Int) -> Unit) {
        mOnFollowStateListener = listener
    }

    override fun getItemCount(): Int = data.size

    /**
     * The view type is the layout code from typeOf, so only rows with the same layout share
     * recycled holders.
     */
    override fun getItemViewType(position: Int): Int = typeOf(data[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ItemViewHolder(inflate(parent, viewType))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = data[position]
        // Every holder is an ItemViewHolder, since onCreateViewHolder creates no other kind.
        holder as ItemViewHolder
        holder.bind(context, model)
        holder.itemView.setOnClickListener { mOnItemListener(position) }
        holder.tv_content.setOnClickListener { mOnItemListener(position) }
        // 自己的动态可删除，别人的可举报
        holder.iv_del.setOnClickListener {
            // The author's uid is compared with the logged-in user's. Deletion itself is left to
            // mOnDelListener, which runs only from the right-hand 确定 button.
            if (model.uid == BaseInfo.getMeInfo().uid) {
                (context as BaseActivity).showDialogTwoButton(context, "是否删除已发布的内容？", "取消", "确定", false, true, object : OnDialogButtonClickListener {
                    override fun OnLeftButtonClick(v: View) {}
                    override fun OnCenterButtonClick(v: View) {}
                    override fun OnRightButtonClick(v: View) = mOnDelListener(position)
                })
            } else {
                // location[1] is the icon's y position in window coordinates, passed as the report
                // dialog's first argument.
                val location = IntArray(2)
                it.getLocationInWindow(location)
                (context as BaseActivity).createReportDialog(location[1], model.threadsId, model.postId, 1)
            }
        }
        // The isPressed check lets only user taps through, because bind sets isChecked on recycled
        // rows while the previous binding's listener is still attached.
        holder.btn_follow.setOnCheckedChangeListener { _, checked ->
            if (holder.btn_follow.isPressed) {
                if (!BaseInfo.isLogin()) {
                    context.startActivity(Intent(context, LoginActivity::class.java))
                    // When logged out, the login screen opens and the box returns to its previous
                    // state, with no request sent.
                    holder.btn_follow.isChecked = !checked
                } else {
                    holder.btn_follow.text = if (checked) "已关注" else "关注"
                    // The model is updated before the request, so a later rebind shows the new
                    // state whatever the server answers.
                    model.followState = if (checked) 1 else 2
                    // model.uid must be a numeric string for toInt, and the listener runs only on
                    // success.
                    follow(context, model.uid, model.followState) { mOnFollowStateListener(model.uid.toInt(), model.followState) }
                }
            }
        }
        // The like box uses the same press filter as the follow box; the whole like flow lives in
        // zan.
        holder.cb_zan.setOnCheckedChangeListener { _, checked -> if (holder.cb_zan.isPressed) zan(context, holder.cb_zan, model, checked) }
    }

    /**
     * One holder class serves all four layouts: each non-null view must exist in every one of
     * them, while the three images and iv_cover are nullable because only some layouts have them.
     */
    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_head_img: ImageView = itemView.findViewById(R.id.iv_head_img)
        val iv_del: ImageView = itemView.findViewById(R.id.iv_del)
        val iv_vip: ImageView = itemView.findViewById(R.id.iv_vip)
        val tv_user_name: TextView = itemView.findViewById(R.id.tv_user_name)
        val user_level: TextView = itemView.findViewById(R.id.user_level)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_content: TextView = itemView.findViewById(R.id.tv_content)
        val tv_view_count: TextView = itemView.findViewById(R.id.tv_view_count)
        val tv_comment_count: TextView = itemView.findViewById(R.id.tv_comment_count)
        val btn_topic: TextView = itemView.findViewById(R.id.btn_topic)
        val layout_topic: View = itemView.findViewById(R.id.layout_topic)
        val layout_user: View = itemView.findViewById(R.id.layout_user)
        val layout_share: View = itemView.findViewById(R.id.layout_share)
        val btn_follow: CheckBox = itemView.findViewById(R.id.btn_follow)
        val cb_zan: CheckBox = itemView.findViewById(R.id.cb_zan)
        private val images = listOf<ImageView?>(itemView.findViewById(R.id.img_01), itemView.findViewById(R.id.img_02), itemView.findViewById(R.id.img_03))
        private val iv_cover: ImageView? = itemView.findViewById(R.id.iv_cover)

        /** Texts, images, follow and like state of the trend; opening its author, topic and share dialog. */
        fun bind(context: Context, model: TrendModel) {
            tv_user_name.text = model.appNickname
            user_level.text = "lv" + model.grade
            iv_vip.visibility = if (model.isMember == 1) View.VISIBLE else View.GONE
            // An empty createdAt shows nothing; otherwise the full date string is turned into a
            // timestamp and shown in TimeUtils' short form.
            tv_time.text = if (model.createdAt.isEmpty()) "" else TimeUtils.getTimeShortString(TimeUtils.dateAllToStamp(model.createdAt))
            tv_content.text = model.content
            tv_view_count.text = model.viewCount.toString() + "人浏览过"
            tv_comment_count.text = model.postCount.toString() + "评论"
            cb_zan.isChecked = model.isLiked
            cb_zan.text = model.likeCount.toString()
            // followState 3 hides the follow box; 1 shows it checked as 已关注, and any other value
            // shows it unchecked as 关注.
            btn_follow.visibility = if (model.followState == 3) View.GONE else View.VISIBLE
            btn_follow.isChecked = model.followState == 1
            btn_follow.text = if (model.followState == 1) "已关注" else "关注"
            val topic = model.topic?.firstOrNull()
            layout_topic.visibility = if (topic == null) View.GONE else View.VISIBLE
            // Only the first topic is shown, and with none the layout is hidden, so its click and
            // the !! on topic are reached only when a topic exists.
            btn_topic.text = "#" + topic?.topicContent + "#"
            layout_topic.setOnClickListener { context.startActivity(Intent(context, TopicDetailActivity::class.java).putExtra("topic_id", topic!!.topicId)) }
            layout_user.setOnClickListener { context.startActivity(Intent(context, UserInfoActivity::class.java).putExtra("uid", model.uid.toInt())) }
            load(context, model.avatarUrl, iv_head_img)
            val urls = model.imgUrls ?: emptyList()
            // Fills at most three image views, the ones this layout has, each with the url at the
            // same index. A tap opens PhotoScaleActivity with every url and the tapped index.
            images.forEachIndexed { i, iv ->
                if (iv != null && i < urls.size) {
                    load(context, urls[i], iv)
                    iv.setOnClickListener { context.startActivity(Intent(context, PhotoScaleActivity::class.java).putExtra("imgUrls", urls.toTypedArray()).putExtra("position", i)) }
                }
            }
            iv_cover?.let { load(context, model.coverUrl, it) }
            layout_share.setOnClickListener {
                // Sharing works only from a BaseActivity: its share fields are set first, then
                // createMoreDialog opens with the post and thread ids, the collection state and a
                // font-size listener that does nothing.
                if (context is BaseActivity) {
                    context.shareUrl = BaseData.URL_HEADER + "/h5/dynamic/" + model.threadsId
                    context.shareImageUrl = urls.firstOrNull() ?: ""
                    context.shareTitle = model.content
                    context.shareContent = "下一个分享想法的人，会不会是你？你对健康的见解，更多人会听到！"
                    context.shareType = 0
                    context.shareId = model.threadsId
                    context.createMoreDialog(model.postId.toInt(), model.threadsId, model.isCollection, true, OnDialogFontSizeListener { })
                }
            }
        }
    }

    companion object {
        /** 1 text, 2 video, 3 one image, 4 several images; other types show as text. */
        fun typeOf(model: TrendModel): Int = when (model.type) {
            2 -> 2
            // A type-3 trend with exactly one url uses the single-image layout, while zero urls,
            // several urls or a null list give 4. For example, type 3 with two urls gives 4.
            3 -> if (model.imgUrls?.size == 1) 3 else 4
            else -> 1
        }

        fun inflate(parent: ViewGroup, type: Int): View = LayoutInflater.from(parent.context).inflate(when (type) {
            2 -> R.layout.item_trend_video
            3 -> R.layout.item_trend_single_img
            4 -> R.layout.item_trend_muti_imgs
            else -> R.layout.item_trend_text
        }, parent, false)

        fun load(context: Context, url: String?, into: ImageView) {
            // Skips the load when BaseUtils reports the url empty or the context is a destroyed
            // Activity, since Glide throws for loads on a destroyed activity; the view then keeps
            // what it showed.
            if (!BaseUtils.isEmptyString(url) && !(context is Activity && context.isDestroyed)) Glide.with(context).load(url).into(into)
        }

        /** 关注 (isFollow 1) / 取消关注 (2) the user uid; done runs on success. */
        fun follow(context: Context, uid: String, isFollow: Int, done: () -> Unit) {
            NetHelper.instance.doFollow(uid, isFollow, object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    (context as? BaseActivity)?.showToastShort(if (isFollow == 1) "关注成功" else "已取消关注")
                    done()
                }

                // Errors and failures are silent: no toast appears and done is not called.
                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            })
        }

        /** 点赞 / 取消点赞 a trend from its row: logged out opens LoginActivity; the count changes at once. */
        fun zan(context: Context, box: CheckBox, model: TrendModel, liked: Boolean) {
            if (!BaseInfo.isLogin()) {
                context.startActivity(Intent(context, LoginActivity::class.java))
                box.isChecked = !liked
                return
            }
            // Example: likeCount 7 and a like show 8 before the server answers, and an error or
            // failure leaves that change in place.
            model.isLiked = liked
            model.likeCount += if (liked) 1 else -1
            box.text = model.likeCount.toString()
            NetHelper.instance.doZan(model.postId, if (liked) 1 else 2, object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    val task = responseInfo.task
                    if (task != null && context is BaseActivity) {
                        // A rise of at least one grade, such as originalGrade 3 to grade 4, opens
                        // the level-up dialog; otherwise the toast shows the coin and experience
                        // gained. Nothing shows when there is no task or the context is not a
                        // BaseActivity.
                        if (task.grade - task.originalGrade >= 1) context.createLevelUpDialog(task.grade.toString())
                        else context.showToastShort("点赞成功 健康币+" + task.addCoin + "经验+" + task.addExperience)
                    }
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
            })
        }
    }
}
