/*
 * Feeds a RecyclerView with one comment pinned at position 0, followed by its replies, so the
 * reply row at adapter position p reads data[p - 1]. getItemViewType picks the head type for
 * position 0 and the reply type for all others. onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder fills it from dataComment or from the list. Taps on rows, reply buttons and
 * images go to the listener given to setOnItemListener. Toggling the like box on a reply updates
 * that model in place and sends the like or unlike through doZan.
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
import com.melbevio.fawn_health.model.CommentModel

/**
 * dataComment is shown in the head; data holds only the replies, so its size is one less than
 * getItemCount.
 */
class ReplyListAdapter(private val context: Context, private val dataComment: CommentModel, private val data: MutableList<CommentModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    val TYPE_HEAD = 1
    val TYPE_ITEM = 2
    /**
     * Receives an adapter position: 0 for the head, or p for the reply at data[p - 1]. Because it
     * is lateinit, invoking it before setOnItemListener has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnItemListener: (position: Int) -> Unit

    fun setOnItemListener(listener: (position: Int) -> Unit) {
        this.mOnItemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_HEAD -> {
                //标题部分
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_replay_head, parent, false)
                return ReplyHeadViewHolder(view)
            }
            TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_replay, parent, false)
                return ReplyViewHolder(view)
            }
        }
        // Any view type other than the two ids falls through to the reply layout, so this function
        // always returns a holder.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_replay, parent, false)
        return ReplyViewHolder(view)
    }

    /**
     * Position 0 always gets a ReplyHeadViewHolder and every later position a ReplyViewHolder,
     * matching getItemViewType, so only one of the two if blocks runs for a given holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ReplyHeadViewHolder) {

            holder.tv_user_name.text = dataComment.appNickname
            holder.tv_content.text = dataComment.content
            holder.user_level.text = "lv" + dataComment.grade
            holder.cb_zan.isChecked = dataComment.isLiked

            // createdAt is first parsed to a timestamp, then formatted as a short time string.
            val mTime = TimeUtils.dateAllToStamp(dataComment.createdAt)
            holder.tv_time.text = TimeUtils.getTimeShortString(mTime)

            if (!BaseUtils.isEmptyString(dataComment.avatarUrl)) {
                Glide.with(context).load(dataComment.avatarUrl).into(holder.iv_head_img)
            }
            // The attached image is shown only when url is non-empty; GONE also removes it from
            // layout, so the row shrinks.
            if (!BaseUtils.isEmptyString(dataComment.url)) {
                holder.iv_img.visibility = View.VISIBLE
                Glide.with(context).load(dataComment.url).into(holder.iv_img)
            } else {
                holder.iv_img.visibility = View.GONE
            }

            // doViewPhoto is reached only when the context is a BaseActivity; it opens the single
            // image at index 0.
            holder.iv_img.setOnClickListener {
                if (context is BaseActivity) {
                    context.doViewPhoto(arrayOf(dataComment.url), 0)
                }
            }

            holder.cb_zan.setOnClickListener {
            }

            holder.tv_replay.setOnClickListener {
                // Replying to the head comment reports position 0, the same value that a tap on
                // the head row itself reports.
                mOnItemListener.invoke(0)
            }

            holder.itemView.setOnClickListener {
                mOnItemListener.invoke(position)
            }
        }

        if (holder is ReplyViewHolder) {

            // Position 0 is the head, so reply rows read data[position - 1]; for example, position
            // 3 shows data[2].
            holder.tv_user_name.text = data[position - 1].appNickname
            holder.tv_content.text = data[position - 1].content
            holder.user_level.text = "lv" + data[position - 1].grade
            holder.cb_zan.isChecked = data[position - 1].isLiked
            holder.cb_zan.text = data[position - 1].likeCount.toString()

            holder.cb_zan.setOnCheckedChangeListener { buttonView, isChecked ->
                // Only a tap counts: setting isChecked on rebind must not open login.
                if (!buttonView.isPressed) return@setOnCheckedChangeListener

                // Without login, the tap only opens LoginActivity; neither the model nor the
                // server is updated.
                if (!BaseInfo.isLogin()) {
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                } else {
                    if (holder.cb_zan.isPressed) {
                        // Checked sends type 1 and adds one to likeCount, while unchecked sends
                        // type 2 and subtracts one. For example, a count of 4 shows 5 after
                        // checking and 4 again after unchecking. The request goes out before the
                        // local update, and its result does not change the count.
                        if (isChecked) {
                            doZan(data[position - 1], 1)
                            val mModel=data[position - 1]
                            mModel.isLiked=isChecked
                            mModel.likeCount +=1
                            holder.cb_zan.text = mModel.likeCount.toString()
                            // The model was changed in place, so this stores the same object back;
                            // a later bind shows the new count because it reads likeCount from
                            // that object.
                            data[position - 1]=mModel
                        } else {
                            doZan(data[position - 1], 2)
                            val mModel=data[position - 1]
                            mModel.isLiked=isChecked
                            mModel.likeCount -=1
                            holder.cb_zan.text = mModel.likeCount.toString()
                            data[position - 1]=mModel
                        }
                    }
                }
            }

            val mTime = TimeUtils.dateAllToStamp(data[position - 1].createdAt)
            holder.tv_time.text = TimeUtils.getTimeShortString(mTime)

            if (!BaseUtils.isEmptyString(data[position - 1].avatarUrl)) {
                Glide.with(context).load(data[position - 1].avatarUrl).into(holder.iv_head_img)
            } else {
                // Reply rows fall back to the bundled default avatar, so a recycled view does not
                // keep the previous reply's picture.
                Glide.with(context).load(R.mipmap.icon_default_avatar).into(holder.iv_head_img)
            }
            if (!BaseUtils.isEmptyString(data[position - 1].url)) {
                holder.iv_img.visibility = View.VISIBLE
                Glide.with(context).load(data[position - 1].url).into(holder.iv_img)
            } else {
                holder.iv_img.visibility = View.GONE
            }

            holder.iv_img.setOnClickListener {
                if (context is BaseActivity) {
                    context.doViewPhoto(arrayOf(data[position - 1].url), 0)
                }
            }

            holder.cb_zan.setOnClickListener {
            }

            holder.tv_replay.setOnClickListener {
                mOnItemListener.invoke(position)
            }

            holder.itemView.setOnClickListener {
                mOnItemListener.invoke(position)
            }
        }
    }

    /**
     * One extra slot for the head, so an empty reply list still shows the head comment.
     */
    override fun getItemCount(): Int {
        return data.size + 1
    }

    /**
     * Sends the like toggle for model.postId, where zanType is 1 for like and 2 for unlike, as
     * chosen in onBindViewHolder.
     */
    private fun doZan(model: CommentModel, zanType: Int) {
        NetHelper.getInstance().doZan(model.postId.toString(), zanType, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

                // A success that carries a task shows a level-up dialog when grade exceeds
                // originalGrade by at least one (for example, 3 against 2). Otherwise a short
                // toast lists the coins and experience gained.
                if (context is BaseActivity && responseInfo.task != null) {
                    if (responseInfo.task!!.grade - responseInfo.task!!.originalGrade >= 1) {
                        context.createLevelUpDialog(responseInfo.task!!.grade.toString())
                    } else {
                        context.showToastShort("点赞成功 健康币+" + responseInfo.task!!.addCoin
                                + "经验+" + responseInfo.task!!.addExperience)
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
     * Only position 0 is the head, which is why reply rows offset their index by one.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEAD
        } else {
            TYPE_ITEM
        }
    }

    /**
     * Ids equal positions; RecyclerView uses them only when hasStableIds is enabled.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * header view holder
     */
    open class ReplyHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per inflated view. Each id must exist in the inflated layout,
         * because a null from findViewById assigned to these non-null properties throws
         * NullPointerException.
         */
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var iv_head_img: ImageView = itemView.findViewById(R.id.iv_head_img)
        var iv_img: ImageView = itemView.findViewById(R.id.iv_img)
        var tv_user_name: TextView = itemView.findViewById(R.id.tv_user_name)
        var user_level: TextView = itemView.findViewById(R.id.user_level)
        var tv_hot_content: TextView = itemView.findViewById(R.id.tv_hot_content)
        var tv_hot_name: TextView = itemView.findViewById(R.id.tv_hot_name)
        var tv_all_replay: TextView = itemView.findViewById(R.id.tv_all_replay)
        var tv_replay: TextView = itemView.findViewById(R.id.tv_replay)
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        var layout_hot: View = itemView.findViewById(R.id.layout_hot)
        var cb_zan: CheckBox = itemView.findViewById(R.id.cb_zan)
    }

    /**
     * list view holder
     */
    open class ReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        /**
         * Same ids as the head holder, looked up in the reply layout.
         */
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var iv_head_img: ImageView = itemView.findViewById(R.id.iv_head_img)
        var iv_img: ImageView = itemView.findViewById(R.id.iv_img)
        var tv_user_name: TextView = itemView.findViewById(R.id.tv_user_name)
        var user_level: TextView = itemView.findViewById(R.id.user_level)
        var tv_hot_content: TextView = itemView.findViewById(R.id.tv_hot_content)
        var tv_hot_name: TextView = itemView.findViewById(R.id.tv_hot_name)
        var tv_all_replay: TextView = itemView.findViewById(R.id.tv_all_replay)
        var tv_replay: TextView = itemView.findViewById(R.id.tv_replay)
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        var layout_hot: View = itemView.findViewById(R.id.layout_hot)

        var cb_zan: CheckBox = itemView.findViewById(R.id.cb_zan)
    }

    /**
     * itemView must be non-null; the !! throws NullPointerException otherwise.
     */
    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        private val tag: Any? = null
    }

    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        /**
         * Needs only the tv_content id from the layout it wraps.
         */
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
    }
}
