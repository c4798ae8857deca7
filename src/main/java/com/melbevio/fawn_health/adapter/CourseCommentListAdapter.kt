/*
 * Shows a list with one header row on top and one row per comment after it, so adapter position p
 * always shows data[p - 1]. Taps on the header's add-comment view, a comment's reply view or a
 * whole comment row pass the bound adapter position to mOnItemListener. That listener must be set
 * through setOnItemListener before any of those taps. Toggling a comment's like box changes its
 * CommentModel in place and sends doZan, whose success result opens a level-up dialog or a toast
 * when the context is a BaseActivity.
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

class CourseCommentListAdapter(
    private val context: Context, private val data: MutableList<CommentModel>

) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Calling this before setOnItemListener has run throws, because a lateinit property has no
     * value until it is first assigned.
     */
    lateinit var mOnItemListener: (position: Int) -> Unit
    /**
     * getItemViewType returns this only for position 0, and onCreateViewHolder uses it to choose
     * the header layout.
     */
    val type_header = 0

    fun setOnItemListener(listener: (position: Int) -> Unit) {
        mOnItemListener = listener

    }


    val type_item = 1

    /**
     * The viewType comes from getItemViewType, so every position except 0 gets a
     * CommentViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == type_header) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_course_comment_header, parent, false)
            HeaderViewHolder(view)

        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_comment, parent, false)
            CommentViewHolder(view)
        }
        return holder
    }

    /**
     * The click lambdas below capture this bind-time position, so a tap reports the position the
     * row had when it was last bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is HeaderViewHolder) {
            holder.tv_add_comment.setOnClickListener {
                // The header always reports position 0, while comment rows report 1 or more, so
                // the listener can tell a new comment from a reply.
                mOnItemListener(position)
            }

        }
        if (holder is CommentViewHolder) {
            // Comment rows are offset by the header, so position 1 binds data[0] and position 5
            // binds data[4].
            holder.tv_user_name.text = data[position - 1].appNickname
            holder.tv_content.text = "" + data[position - 1].content
            // For example, grade 3 is shown as "lv3".
            holder.user_level.text = "lv" + data[position - 1].grade
            // On a recycled holder, this runs while the listener from the earlier binding is still
            // attached, and the isPressed check inside that listener filters out the change.
            holder.cb_zan.isChecked = data[position - 1].isLiked
            holder.cb_zan.text = data[position - 1].likeCount.toString()
            // 如果是1即为vip
            if (data[position - 1].isMember == 1) {
                holder.iv_vip.visibility = View.VISIBLE
            } else {
                holder.iv_vip.visibility = View.GONE

            }
            holder.iv_head_img.setOnClickListener {
                context.startActivity(
                    Intent(
                        context, UserInfoActivity::class.java
                    ).putExtra("uid", data[position - 1].uid)
                )
            }

            holder.cb_zan.setOnCheckedChangeListener { buttonView, isChecked ->
                // Only a tap counts: setting isChecked on rebind must not open login.
                if (!buttonView.isPressed) return@setOnCheckedChangeListener
                if (!BaseInfo.isLogin()) {
                    context.startActivity(
                        Intent(
                            context, LoginActivity::class.java
                        )
                    )
                    // A logged-out tap is undone, as no like is sent.
                    holder.cb_zan.isChecked = !isChecked
                } else { // 只处理用户点击引起的变化，忽略绑定时设置 isChecked 触发的回调
                    // This repeats the isPressed check above, so only a pressed box reaches the
                    // like or unlike branch.
                    if (holder.cb_zan.isPressed) {
                        if (isChecked) {
                            // Type 1 is sent for a like; the count is raised at once, for example
                            // from 5 to 6, without waiting for the server.
                            doZan(data[position - 1], 1)
                            data[position - 1].let {
                                it.isLiked = isChecked
                                it.likeCount++
                                holder.cb_zan.text = it.likeCount.toString()

                                // This stores the same object it just changed, so the list keeps
                                // the new like state when the row is bound again.
                                data[position - 1] = it
                            }

                        } else {
                            // Type 2 is sent for an unlike, and the count drops at once, for
                            // example from 6 to 5.
                            doZan(data[position - 1], 2)
                            data[position - 1].let {
                                it.isLiked = isChecked
                                it.likeCount--
                                holder.cb_zan.text = it.likeCount.toString()

                                data[position - 1] = it
                            }

                        }
                    }
                }


            }


            // createdAt is turned into a timestamp first, because getTimeShortString formats that
            // timestamp and not the raw string.
            val datetime = TimeUtils.dateAllToStamp(data[position - 1].createdAt)
            holder.tv_time.text = TimeUtils.getTimeShortString(datetime)
            // The GONE branch matters for recycled rows: without it, a comment with no image would
            // keep the previous row's image view visible.
            if (!BaseUtils.isEmptyString(data[position - 1].url)) {
                holder.iv_img.visibility = View.VISIBLE
                Glide.with(context).load(data[position - 1].url).into(holder.iv_img)
                holder.iv_img.setOnClickListener {
                    if (context is BaseActivity) {

                        context.doViewPhoto(
                            arrayOf(data[position - 1].url), 0
                        )
                    }
                }
            } else {
                holder.iv_img.visibility = View.GONE
            }
            // The preview shows only the first reply in commentArr, but the "view all" text uses
            // replyCount, not the size of the list.
            if (data[position - 1].commentArr != null) {
                if (!data[position - 1].commentArr!!.isEmpty()) {
                    holder.layout_hot.visibility = View.VISIBLE
                    holder.tv_hot_content.text = data[position - 1].commentArr!![0].content
                    holder.tv_hot_name.text = data[position - 1].commentArr!![0].appNickname
                    holder.tv_all_replay.text =
                        "查看全部" + data[position - 1].replyCount + "条回复"
                    // The whole model is passed as an extra, which needs CommentModel to match one
                    // of putExtra's Serializable or Parcelable overloads.
                    holder.tv_all_replay.setOnClickListener {
                        context.startActivity(
                            Intent(
                                context, ReplyListActivity::class.java
                            ).putExtra("commentModel", data[position - 1])
                        )
                    }
                } else {
                    holder.layout_hot.visibility = View.GONE

                }
            } else {

                holder.layout_hot.visibility = View.GONE

            }

            // An empty avatar URL loads the default icon, so a recycled row never keeps another
            // user's avatar.
            if (!BaseUtils.isEmptyString(data[position - 1].avatarUrl)) {
                Glide.with(context).load(data[position - 1].avatarUrl).into(holder.iv_head_img)
            } else {
                Glide.with(context).load(R.mipmap.icon_default_avatar).into(holder.iv_head_img)
            }

            holder.cb_zan.setOnClickListener {


            }
            // A tap on the reply view and a tap on the row both give the listener the same
            // position.
            holder.tv_replay.setOnClickListener {
                mOnItemListener(position)

            }

            holder.itemView.setOnClickListener {
                mOnItemListener(position)

            }
        }


    }

    /**
     * The extra 1 is the header, so an empty list still shows one row, the header.
     */
    override fun getItemCount(): Int {
        return data.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) type_header else type_item

    }

    /**
     * The post id is sent as a string along with the type: 1 for a like and 2 for an unlike, as
     * the callers pass them.
     */
    private fun doZan(model: CommentModel, type: Int) {
        NetHelper.getInstance().doZan(model.postId.toString(), type, object : NetRequestCallBack {
            override fun onSuccess(
                requestInfo: NetRequestInfo, responseInfo: NetResponseInfo
            ) {
                if (context is BaseActivity && responseInfo.task != null) {
                    // A rise of at least one level opens the dialog with the new grade; for
                    // example, originalGrade 2 and grade 3 gives a dialog with "3". Otherwise a
                    // toast shows the coins and experience gained.
                    if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                        context.createLevelUpDialog(responseInfo.task!!.grade.toString())
                    } else {
                        context.showToastShort(
                            "点赞成功 健康币+" + responseInfo.task!!.addCoin + "经验+" + responseInfo.task!!.addExperience
                        )
                    }
                }


            }

            // Errors and failures are ignored, so the like state and count already changed in the
            // list stay as they are.
            override fun onError(
                requestInfo: NetRequestInfo, responseInfo: NetResponseInfo
            ) {
            }

            override fun onFailure(
                requestInfo: NetRequestInfo, responseInfo: NetResponseInfo
            ) {
            }
        })
    }

    /**
     * The id is the adapter position, so the header's id is 0 and each comment's id is its data
     * index plus 1.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each view is looked up once when the holder is made and is reused on every later bind.
     */
    open class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tag: Any? = null
        var tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        var iv_head_img = itemView.findViewById<ImageView>(R.id.iv_head_img)
        var iv_img = itemView.findViewById<ImageView>(R.id.iv_img)
        var tv_user_name = itemView.findViewById<TextView>(R.id.tv_user_name)
        var user_level = itemView.findViewById<TextView>(R.id.user_level)
        var tv_hot_content = itemView.findViewById<TextView>(R.id.tv_hot_content)
        var tv_hot_name = itemView.findViewById<TextView>(R.id.tv_hot_name)
        var tv_all_replay = itemView.findViewById<TextView>(R.id.tv_all_replay)
        var tv_replay = itemView.findViewById<TextView>(R.id.tv_replay)
        var tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        var layout_hot = itemView.findViewById<View>(R.id.layout_hot)
        var cb_zan = itemView.findViewById<CheckBox>(R.id.cb_zan)
        var iv_vip = itemView.findViewById<ImageView>(R.id.iv_vip)


    }

    /**
     * Holds only the add-comment view that onBindViewHolder wires to the listener.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_add_comment: TextView = itemView.findViewById(R.id.tv_add_comment)
        private var tag: Any? = null

    }
}
