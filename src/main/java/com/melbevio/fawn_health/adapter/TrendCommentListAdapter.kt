/*
 * Binds a mutable list of CommentModel entries into item_comment rows showing the author, level,
 * member badge, text, time, an optional image, a preview of the first reply and the reply counts.
 * Each bind wires taps that open the profile, the photo viewer or ReplyListActivity, or that call
 * back through the listener given to setOnItemListener. The like checkbox edits the model in place
 * and calls doZan. A successful doZan may show a level-up dialog or a reward toast when the host
 * is a BaseActivity. The list is held by reference, so the caller and this adapter share it.
 */
package com.melbevio.fawn_health.adapter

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
import com.base.utils.BaseUtils
import com.base.utils.TimeUtils
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.LoginActivity
import com.melbevio.fawn_health.activity.ReplyListActivity
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.model.CommentModel

/**
 * Because data is the caller's own list, changes made by either side appear on the next bind, and
 * notifying the adapter is up to whoever changes it.
 */
class TrendCommentListAdapter(private val context: Context, private val data: MutableList<CommentModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getItemViewType gives type_header for position 0 and type_item elsewhere, but
     * onCreateViewHolder inflates the same comment row for both, so row 0 is bound as a normal
     * comment.
     */
    val type_header = 0 //头部
    val type_item = 1 //内容
    /**
     * Must be assigned through setOnItemListener before a reply button or row body is tapped,
     * since reading an unset lateinit throws UninitializedPropertyAccessException; it receives the
     * position captured when the row was bound.
     */
    lateinit var mOnItemListener: (Int) -> Unit

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context);
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v: View = inflater.inflate(R.layout.item_comment, parent, false);
        return CommentViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentViewHolder) {
            holder.tv_user_name.text = data[position].appNickname
            holder.tv_content.text = data[position].content + ""
            holder.user_level.text = "lv" + data[position].grade
            // A value of 1 shows the badge and any other value hides it; both branches set
            // visibility because holders are reused.
            if (data[position].isMember == 1) {
                holder.iv_vip.visibility = View.VISIBLE
            } else {
                holder.iv_vip.visibility = View.GONE
            }
            // On a reused holder the listener from the previous bind is still attached here, so
            // this assignment can fire it; the pressed check inside the listener filters that out.
            holder.cb_zan.isChecked = data[position].isLiked
            holder.cb_zan.text = data[position].likeCount.toString()
            // Opens the author's profile, passing the uid extra.
            holder.iv_head_img.setOnClickListener(View.OnClickListener {
                context.startActivity(
                    Intent(
                        context,
                        UserInfoActivity::class.java
                    ).putExtra("uid", data[position].uid)
                )
            })
            holder.cb_zan.setOnCheckedChangeListener { buttonView, isChecked ->
                // Only a tap counts: setting isChecked on rebind must not open login.
                if (!buttonView.isPressed) return@setOnCheckedChangeListener
                if (!BaseInfo.isLogin()) {
                    context.startActivity(Intent(context, LoginActivity::class.java))
                } else {
                    if (holder.cb_zan.isPressed) {//判断事件是否有用户触发
                        // With likeCount 5, checking sends doZan type 1 and shows 6, and
                        // unchecking sends type 2 and shows 5 again; the local change is made
                        // without waiting for the server reply.
                        if (isChecked) {
                            doZan(data[position], 1)
                            val model = data[position]
                            model.isLiked = isChecked
                            model.likeCount = model.likeCount + 1
                            holder.cb_zan.text = "" + model.likeCount
                            // The model was already changed in place, so this write stores the
                            // same object back into its slot.
                            data[position] = model
                        } else {
                            doZan(data[position], 2)
                            val model = data[position]
                            model.isLiked = isChecked
                            model.likeCount = model.likeCount - 1
                            holder.cb_zan.text = "" + model.likeCount
                            data[position] = model
                        }
                    }
                }
            }
            // createdAt is first parsed to a timestamp, which TimeUtils then formats as a short
            // time string.
            val date = TimeUtils.dateAllToStamp(data[position].createdAt)
            holder.tv_time.text = TimeUtils.getTimeShortString(date)
            // Only a non-empty url shows the image and makes it tappable; a BaseActivity host
            // opens it in the photo viewer at index 0, and other contexts ignore the tap.
            if (!BaseUtils.isEmptyString(data[position].url)) {
                holder.iv_img.visibility = View.VISIBLE
                Glide.with(context).load(data[position].url).into(holder.iv_img)

                holder.iv_img.setOnClickListener {
                    if (context is BaseActivity) {
                        context.doViewPhoto(
                            arrayOf(data[position].url),
                            0
                        )
                    }
                }
            } else {
                holder.iv_img.visibility = View.GONE
            }
            // The preview is shown when commentArr is non-empty, with its first entry.
            if (data[position].commentArr != null && data[position].commentArr!!.isNotEmpty()) {
                holder.layout_hot.visibility = View.VISIBLE
                holder.tv_hot_content.text = data[position].commentArr!![0].content
                holder.tv_hot_name.text = data[position].commentArr!![0].appNickname
                // For example, a replyCount of 3 gives 查看全部3条回复.
                holder.tv_all_replay.text =
                    "查看全部" + data[position].replyCount.toString() + "条回复"

                // The preview and the view-all link both open ReplyListActivity with the whole
                // CommentModel as the "commentModel" extra, which putExtra accepts only if the
                // model is Serializable or Parcelable.
                holder.layout_hot.setOnClickListener {
                    context.startActivity(
                        Intent(context, ReplyListActivity::class.java).putExtra(
                            "commentModel",
                            data[position]
                        )
                    )
                }
                holder.tv_all_replay.setOnClickListener {
                    context.startActivity(
                        Intent(context, ReplyListActivity::class.java).putExtra(
                            "commentModel",
                            data[position]
                        )
                    )
                }
            } else {//没有子评论
                holder.layout_hot.visibility = View.GONE
            }
            // A count of 0 shows the plain reply button; otherwise the count link, such as "2回复",
            // is shown and opens the reply list.
            if (data[position].replyCount == 0) {
                holder.tv_replay.visibility = View.VISIBLE
                holder.tv_replay_list.visibility = View.GONE
            } else {
                holder.tv_replay.visibility = View.GONE
                holder.tv_replay_list.visibility = View.VISIBLE
                holder.tv_replay_list.text = "${data[position].replyCount}回复"
                holder.tv_replay_list.setOnClickListener {
                    context.startActivity(
                        Intent(context, ReplyListActivity::class.java).putExtra(
                            "commentModel",
                            data[position]
                        )
                    )
                }

            }
            // The listener is attached even while tv_replay is hidden, and a tap reports the bound
            // position to mOnItemListener.
            holder.tv_replay.setOnClickListener { mOnItemListener.invoke(position) }
            // With an empty avatarUrl the default avatar is shown.
            if (!BaseUtils.isEmptyString(data[position].avatarUrl))
                Glide.with(context).load(data[position].avatarUrl)
                    .into(holder.iv_head_img)
            else
                Glide.with(context).load(R.mipmap.icon_default_avatar).into(holder.iv_head_img)
            // A tap on the row body also goes to mOnItemListener with the bound position.
            holder.itemView.setOnClickListener { mOnItemListener.invoke(position) }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) type_header else type_item
    }
    /**
     * Finds each child view once in init, so binding reads fields instead of searching the view
     * tree.
     */
    open class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_content: TextView
        private val tag: Any? = null
        var iv_head_img: ImageView
        var iv_img: ImageView
        var tv_user_name: TextView
        var user_level: TextView
        var layout_hot: View
        var tv_hot_content: TextView
        var tv_hot_name: TextView
        var tv_all_replay: TextView
        var tv_replay: TextView
        var tv_time: TextView
        var cb_zan: CheckBox
        var tv_replay_list: TextView
        var iv_vip: ImageView

        init {
            tv_content = itemView.findViewById(R.id.tv_content)
            iv_head_img = itemView.findViewById(R.id.iv_head_img)
            iv_img = itemView.findViewById(R.id.iv_img)
            tv_user_name = itemView.findViewById(R.id.tv_user_name)
            user_level = itemView.findViewById(R.id.user_level)
            layout_hot = itemView.findViewById(R.id.layout_hot)
            tv_hot_content = itemView.findViewById(R.id.tv_hot_content)
            tv_hot_name = itemView.findViewById(R.id.tv_hot_name)
            tv_all_replay = itemView.findViewById(R.id.tv_all_replay)
            tv_replay = itemView.findViewById(R.id.tv_replay)
            cb_zan = itemView.findViewById(R.id.cb_zan)
            tv_time = itemView.findViewById(R.id.tv_time)
            tv_replay_list = itemView.findViewById(R.id.tv_replay_list)
            iv_vip = itemView.findViewById(R.id.iv_vip)
        }
    }
    /**
     * 点赞
     */
     private fun doZan(commentModel: CommentModel, type: Int) {
         // postId is sent as a string, and type is 1 to like or 2 to unlike, matching the calls in
         // the checkbox listener.
         NetHelper.getInstance().doZan(
             commentModel.postId.toString(),
             type,
             object : NetRequestCallBack {
                 override fun onSuccess(
                     requestInfo: NetRequestInfo,
                     responseInfo: NetResponseInfo
                 ) {
                     if (context is BaseActivity) {
                         responseInfo.task?.let {
                             // With grade 4 and originalGrade 3 the difference is 1, so the dialog
                             // shows "4"; when the grades are equal, a toast lists addCoin and
                             // addExperience instead, and a null task shows nothing.
                             if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                                 context.createLevelUpDialog(responseInfo.task!!.grade.toString())
                             } else {
                                 context.showToastShort("点赞成功 健康币+${
                                     responseInfo.task!!.addCoin}经验+${responseInfo.task!!.addExperience}")
                             }
                         }
                     }
                 }

                 // Errors and failures are ignored, so the checkbox and count keep the state set
                 // locally.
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
     * Ids equal positions, so an id follows the slot rather than the comment in it.
     */
    override fun getItemId(position: Int): Long {

            return position.toLong()
    }


}
