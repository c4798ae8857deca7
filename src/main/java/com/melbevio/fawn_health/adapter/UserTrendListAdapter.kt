/*
 * Shows one user's profile header followed by that user's posts in a RecyclerView. Adapter
 * position 0 is the header, bound from dataUser. Every later position p maps to data[p - 1], and
 * getItemViewType picks a text, video, single-image or multi-image holder from the post's type and
 * image count. Follow and like taps call NetHelper right away and change the row's label, and for
 * likes the TrendModel too, before the reply arrives. Row taps and confirmed deletes go to the two
 * lambdas the owner registers, and image taps open PhotoScaleActivity through doViewPhoto.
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
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.activity.PhotoScaleActivity
import com.base.interfaces.OnDialogButtonClickListener
import com.base.utils.BaseUtils
import com.base.utils.SizeUtils
import com.base.utils.TimeUtils
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.MineAllActivity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.model.TrendModel
import com.melbevio.fawn_health.model.UserModel
import org.xutils.common.util.LogUtil

/**
 * The post list is held by reference, and like toggles change its TrendModel entries in place, so
 * the caller's list shows the new isLiked and likeCount without a reload.
 */
class UserTrendListAdapter(private val context: Context, private val dataUser: UserModel, private val data: MutableList<TrendModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both listeners receive an index into data, not an adapter position. They are lateinit, so a
     * row tap or a confirmed delete before the matching setter has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnItemListener: (position: Int) -> Unit
    lateinit var mOnDelListener: (position: Int) -> Unit

    fun setOnItemListener(listener: (position: Int) -> Unit) {
        mOnItemListener = listener
    }

    fun setOnDelListener(listener: (position: Int) -> Unit) {
        mOnDelListener = listener
    }

    /**
     * View types returned by getItemViewType. Apart from Type_head and the image split of type 3,
     * a post's stored type number is used directly, so TYPE_trend, TYPE_Text and TYPE_video must
     * match the type values carried in TrendModel.
     */
    val Type_head: Int = -1
    val TYPE_Text: Int = 1
    val TYPE_video: Int = 2
    val TYPE_single_img: Int = 3
    val TYPE_multi_imgs: Int = 4
    val TYPE_trend: Int = 0

    /**
     * Types 0 and 1 share the text layout. Any number not listed here falls back to item_trend
     * with a plain ItemViewHolder, so every layout inflated for an ItemViewHolder must contain all
     * the ids that holder looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        LogUtil.e("type==" + viewType)
        //头部布局  xml layout_user_info_header
        if (viewType == Type_head) {
            return HeadViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_user_info_header, parent, false))
        } else if (viewType == TYPE_trend) {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_text, parent, false))
        }
        //纯文字
        else if (viewType == TYPE_Text) {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_text, parent, false))
        }
        //带视频
        else if (viewType == TYPE_video) {
            return VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_video, parent, false))
        }
        //单img
        else if (viewType == TYPE_single_img) {
            return SingleImgViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_single_img, parent, false))
        }
        //多imgs
        else if (viewType == TYPE_multi_imgs) {
            return MultiImgViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_muti_imgs, parent, false))
        }
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend, parent, false))


    }

    /**
     * Holder checks are not exclusive: the video, single-image and multi-image holders extend
     * ItemViewHolder, so they get the shared post binding first and then their own image binding.
     * Click lambdas capture the position from this bind, so after rows are added or removed the
     * owner must notify the adapter for the rows to rebind with fresh indices.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItemViewType(position)
        if (holder is HeadViewHolder) {
            holder.tv_fans_num.text = dataUser.fansCount.toString() + " 粉丝"
            holder.tv_topic_num.text = dataUser.topicCount.toString() + " 话题"
            holder.tv_follow_num.text = dataUser.followCount.toString() + " 关注"
            holder.tv_user_name.text = dataUser.appNickname
            holder.user_level.text = "lv" + dataUser.grade
            // On the signed-in user's own profile the follow box is hidden and the counters open
            // MineAllActivity, with extra type 2 for fans, 1 for follows and none for topics.
            if (dataUser.uid.toString() == BaseInfo.getMeInfo().uid) {
                holder.cb_follow.visibility = View.GONE
                //粉丝
                holder.tv_fans_num.setOnClickListener { v -> context.startActivity(Intent(context, MineAllActivity::class.java).putExtra("type", 2)) }
                //话题
                holder.tv_topic_num.setOnClickListener { v -> context.startActivity(Intent(context, MineAllActivity::class.java)) }
                //关注
                holder.tv_follow_num.setOnClickListener { v -> context.startActivity(Intent(context, MineAllActivity::class.java).putExtra("type", 1)) }
            }
            // isMutual 0 shows not following, 1 following and 2 mutual; any other value leaves the
            // checkbox as it was.
            when (dataUser.isMutual) {
                0 -> {
                    holder.cb_follow.isChecked = false
                    holder.cb_follow.text = "+ 关注"
                }
                1 -> {
                    holder.cb_follow.isChecked = true
                    holder.cb_follow.text = "已关注"
                }
                2 -> {
                    holder.cb_follow.isChecked = true
                    holder.cb_follow.text = "⇌ 已互关"
                }

            }
            // The isPressed check lets only real taps through. The isChecked writes in a later
            // bind reach this same listener before it is replaced, and without the check they
            // would send follow requests.
            holder.cb_follow.setOnCheckedChangeListener { buttonView, isChecked ->
                if (holder.cb_follow.isPressed) {
                    if (!BaseInfo.isLogin()) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                        // Not signed in: the toggle is undone so the box still matches the
                        // unchanged follow state while the login screen opens.
                        holder.cb_follow.isChecked = !isChecked
                    } else {
                        // The label changes before the request returns, and dataUser.isMutual is
                        // left as it was.
                        if (isChecked) {
                            doFollow(1, dataUser)
                            holder.cb_follow.text = "已关注"
                        } else {
                            doFollow(2, dataUser)
                            holder.cb_follow.text = "+ 关注"
                        }

                    }
                }
            }
            Glide.with(context).load(dataUser.avatar).into(holder.iv_head_img)
            holder.iv_head_img.setOnClickListener(View.OnClickListener {
                // A user without an avatar has nothing to view.
                if (context is BaseActivity && !BaseUtils.isEmptyString(dataUser.avatar)) {
                    context.doViewPhoto(arrayOf(dataUser.avatar!!), 0)
                }
            })
            LogUtil.e("设置头部view")

        }
        if (holder is ItemViewHolder) {
            holder.iv_del.setOnClickListener(View.OnClickListener { v ->
                if (context is BaseActivity) {
                    // The post's uid is compared with the signed-in user's: the author gets a
                    // delete confirmation, anyone else gets a report dialog.
                    if (data.get(position - 1).uid == BaseInfo.getMeInfo().uid!!) {
                        context.showDialogTwoButton(context as Activity, "是否删除已发布的内容？", "取消", "确定", false, true, object : OnDialogButtonClickListener {
                            override fun OnLeftButtonClick(v: View) {

                            }

                            override fun OnCenterButtonClick(v: View) {

                            }

                            // Only the right button deletes, and removing the post is left to
                            // mOnDelListener, which gets the data index.
                            override fun OnRightButtonClick(v: View) {
                                //执行删除操作
                                mOnDelListener(position - 1)
                            }

                        })

                    } else {
                        // The report dialog is placed at the icon's y coordinate in the window,
                        // which is element 1 of the [x, y] pair that getLocationInWindow fills.
                        val location = IntArray(2)
                        // 获取 view 在 window 中的位置
                        v.getLocationInWindow(location)
                        LogUtil.e("y==" + location[1])
                        context.createReportDialog(location[1], data[position - 1].threadsId, data[position - 1].postId, 1)

                    }

                }
            })
            holder.tv_user_name.text = data[position - 1].appNickname
            holder.tv_content.text = data[position - 1].content
            holder.user_level.text = "lv" + data[position - 1].grade
            holder.tv_comment_count.text = data[position - 1].postCount.toString()
            holder.tv_view_count.text = data[position - 1].viewCount.toString() + "人浏览过"
            LogUtil.e("id==" + data[position - 1].threadsId)
            // createdAt is first turned into a timestamp, and that timestamp into the short
            // display string.
            val dateAllToStamp = TimeUtils.dateAllToStamp(data[position - 1].createdAt)
            holder.tv_time.text = TimeUtils.getTimeShortString(dateAllToStamp)
            holder.itemView.setOnClickListener {
                (mOnItemListener(position - 1))
            }
            holder.cb_zan.text = data[position - 1].likeCount.toString()
            holder.cb_zan.isChecked = data[position - 1].isLiked
            // dpToPx turns 10 dp into pixels for the screen density. The height is changed on the
            // existing layout params, and no new params object is set.
            holder.divider.layoutParams.height = SizeUtils.dpToPx(10)
            // The poster's uid is passed to UserInfoActivity as an Int through toInt.
            holder.layout_user.setOnClickListener { context.startActivity(Intent(context, UserInfoActivity::class.java).putExtra("uid", data.get(position - 1).uid.toInt())) }

            //话题
            if (!data[position - 1].topic.isNullOrEmpty()) {
                holder.btn_topic.text = "#" + data[position - 1].topic!![0].topicContent + "#"
            } else {
                holder.btn_topic.text = "#暂无话题#"
            }
            // With an empty URL the default avatar is shown.
            if (!BaseUtils.isEmptyString(data[position - 1].avatarUrl)) {
                Glide.with(context).load(data[position - 1].avatarUrl).into(holder.iv_head_img)
            } else {
                Glide.with(context).load(R.mipmap.icon_default_avatar).into(holder.iv_head_img)
            }
            //点赞
            holder.cb_zan.setOnCheckedChangeListener { buttonView, isChecked ->
                if (holder.cb_zan.isPressed) {
                    if (!BaseInfo.isLogin()) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                        holder.cb_zan.isChecked = !isChecked
                    } else {
                        val model = data[position - 1]
                        if (isChecked) {
                            doZan(data[position - 1], 1)
                            model.isLiked = isChecked
                            model.likeCount = model.likeCount + 1
                            holder.cb_zan.text = model.likeCount.toString()
                            data[position - 1] = model
                        } else {
                            doZan(data[position - 1], 2)
                            model.isLiked = isChecked
                            model.likeCount = model.likeCount - 1
                            holder.cb_zan.text = model.likeCount.toString()
                            data[position - 1] = model
                        }

                    }
                }
            }
        }
        // Runs after the ItemViewHolder block above. Only the first URL is loaded and made
        // tappable; with a null imgUrls nothing is loaded or wired.
        if (holder is SingleImgViewHolder) {

            //显示单图
            if(data[position-1].imgUrls!=null) {
                if (!BaseUtils.isEmptyString(data[position - 1].imgUrls!![0])) {
                    Glide.with(context).load(data[position - 1].imgUrls!![0]).into(holder.img_01)
                }
                holder.img_01.setOnClickListener(View.OnClickListener {
                    doViewPhoto(context, arrayOf(data[position - 1].imgUrls!![0]), 0);
                })
            }

        }
        if (holder is MultiImgViewHolder) {
            val imgs = data[position - 1].imgUrls
            // Slots this post has no image for stay hidden, whatever a recycled row showed.
            holder.img_01.visibility = View.GONE
            holder.img_02.visibility = View.GONE
            holder.img_03.visibility = View.GONE
            //显示图片
            if(imgs!=null) {
                // There are only three slots, so URLs past the third get none. Each tap still
                // passes the whole list, so the viewer can page through all of them. With five
                // URLs, three slots show, and tapping the second opens the viewer at index 1 of
                // five.
                for (i in 0 until imgs.size) {
                    when (i) {
                        0 -> {
                            holder.img_01.visibility = View.VISIBLE
                            holder.img_01.setOnClickListener(View.OnClickListener { doViewPhoto(context, imgs.toTypedArray(), 0); })
                            Glide.with(context).load(imgs[0]).into(holder.img_01)
                        }
                        1 -> {
                            holder.img_02.visibility = View.VISIBLE
                            holder.img_02.setOnClickListener(View.OnClickListener { doViewPhoto(context, imgs.toTypedArray(), 1); })
                            Glide.with(context).load(imgs[1]).into(holder.img_02)
                        }
                        2 -> {
                            holder.img_03.visibility = View.VISIBLE
                            holder.img_03.setOnClickListener(View.OnClickListener { doViewPhoto(context, imgs.toTypedArray(), 2); })
                            Glide.with(context).load(imgs[2]).into(holder.img_03)
                        }
                    }

                }
            }

        }
    }

    /**
     * Opens the full-screen viewer with the URL array under imgUrls and the starting index under
     * position.
     */
    fun doViewPhoto(context: Context, urls: Array<String>, position: Int) {
        val intent = Intent(context, PhotoScaleActivity::class.java)
        intent.putExtra("imgUrls", urls)
        intent.putExtra("position", position)
        context.startActivity(intent)
    }

    /**
     * isLiked is the follow action code, 1 to follow and 2 to unfollow, and it also picks the
     * success toast. Only success shows anything.
     */
    private fun doFollow(isLiked: Int, model: UserModel) {
        NetHelper.getInstance().doFollow(model.uid.toString(), isLiked, object : NetRequestCallBack {

            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isLiked == 1) {
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "已取消关注", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }
        })
    }

    /**
     * Position 0 is the header. A type-3 post becomes TYPE_single_img when it has exactly one URL
     * and TYPE_multi_imgs for any other count, such as 0 or 2. Every other post type is returned
     * as stored.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return Type_head
        } else {
            if (data.get(position - 1).type == 3) {
                return if (data.get(position - 1).imgUrls!!.size==1) {
                    TYPE_single_img
                } else {
                    TYPE_multi_imgs
                }
            } else {
                return data.get(position - 1).type

            }
        }
    }

    /**
     * Sends the post's postId with type 1 when liking and 2 when unliking, the same codes doFollow
     * uses.
     */
    private fun doZan(model: TrendModel, type: Int) {
        NetHelper.getInstance().doZan(model.postId, type, object : NetRequestCallBack {

            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show()
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

            }
        })
    }


    /**
     * Views of layout_user_info_header, used only for position 0.
     */
    inner class HeadViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var iv_head_img: ImageView = itemview.findViewById(R.id.iv_head_img)
        var tv_user_name: TextView = itemview.findViewById(R.id.tv_user_name)
        var user_level: TextView = itemview.findViewById(R.id.user_level)
        var tv_topic_num: TextView = itemview.findViewById(R.id.tv_topic_num)
        var tv_follow_num: TextView = itemview.findViewById(R.id.tv_follow_num)
        var tv_fans_num: TextView = itemview.findViewById(R.id.tv_fans_num)
        var cb_follow: CheckBox = itemview.findViewById(R.id.cb_follow)
        private val tag: Any? = null
    }

    /**
     * One more than the post count to make room for the header, so an empty list still shows the
     * header.
     */
    override fun getItemCount(): Int {
        return data.size + 1
    }

    /**
     * Nested, not inner, so it holds no adapter reference; its subclasses are inner. Each
     * findViewById result is stored in a non-null property, so a layout missing any of these ids
     * makes construction throw.
     */
    open class ItemViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var iv_head_img: ImageView = itemview.findViewById(R.id.iv_head_img)
        var iv_del: ImageView = itemview.findViewById(R.id.iv_del)
        var tv_user_name: TextView = itemview.findViewById(R.id.tv_user_name)
        var tv_time: TextView = itemview.findViewById(R.id.tv_time)
        var user_level: TextView = itemview.findViewById(R.id.user_level)
        var tv_content: TextView = itemview.findViewById(R.id.tv_content)
        var tv_view_count: TextView = itemview.findViewById(R.id.tv_view_count)
        var tv_comment_count: TextView = itemview.findViewById(R.id.tv_comment_count)
        var btn_topic: TextView = itemview.findViewById(R.id.btn_topic)
        var layout_user: View = itemview.findViewById(R.id.layout_user)
        var cb_zan: CheckBox = itemview.findViewById(R.id.cb_zan)
        var divider: View = itemview.findViewById(R.id.divider)
        private val tag: Any? = null
    }

    /**
     * Adds nothing, so video posts get only the shared post binding.
     */
    inner class VideoViewHolder(itemview: View) : ItemViewHolder(itemview) {

    }

    inner class SingleImgViewHolder(itemview: View) : UserTrendListAdapter.ItemViewHolder(itemview) {
        var img_01: ImageView = itemview.findViewById(R.id.img_01)
    }

    /**
     * Three fixed image slots, and onBindViewHolder fills at most three.
     */
    inner class MultiImgViewHolder(itemview: View) : ItemViewHolder(itemview) {
        var img_01: ImageView = itemview.findViewById(R.id.img_01)
        var img_02: ImageView = itemview.findViewById(R.id.img_02)
        var img_03: ImageView = itemview.findViewById(R.id.img_03)
    }

    /**
     * The id is the adapter position, so it moves with the rows rather than staying with a post.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
