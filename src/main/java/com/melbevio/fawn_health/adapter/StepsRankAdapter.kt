/*
 * Binds ranking entries to item_steps_rank rows and lets the user like or unlike someone else's
 * step count. A tap on the like box first blocks self-likes, then sends the box's new state to the
 * server through doStepZan. The model changes only on success. Every outcome calls
 * notifyItemChanged, so the row is rebound from the model, which also puts the box back after a
 * refusal or failure.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.base.view.roundedimageview.RoundedImageView
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.UserStepModel

// 步数排行榜
class StepsRankAdapter(val context: Context, private val data: List<UserStepModel>) :
    RecyclerView.Adapter<StepsRankAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_steps_rank, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val step = data[position]
        // Ranks 1 to 3 show a medal, the others their number.
        val medal = when (step.ranking) {
            1 -> R.mipmap.iv_rank_1
            2 -> R.mipmap.iv_rank_2
            3 -> R.mipmap.iv_rank_3
            else -> 0
        }
        // Exactly one of the medal image and the number text is visible; 0 marks no medal, since 0
        // is never a valid resource id.
        holder.iv_rank.visibility = if (medal != 0) View.VISIBLE else View.GONE
        holder.tv_rank.visibility = if (medal != 0) View.GONE else View.VISIBLE
        if (medal != 0) holder.iv_rank.setImageResource(medal)
        // The number is set even for medal rows, where it stays hidden.
        holder.tv_rank.text = "${step.ranking}"
        Glide.with(context).load(step.avatarUrl).into(holder.iv_head_img)
        holder.tv_name.text = step.appNickname
        holder.tv_step_num.text = "${step.walkCount}"
        holder.tv_zan_count.text = "${step.likeCount}"
        holder.cb_zan.isChecked = step.isLiked
        holder.cb_zan.setOnClickListener {
            // Compares the logged-in user's uid string with this entry's uid. On a match, the box
            // is reset to the model's state and a toast explains why, with no request sent.
            if (BaseInfo.isLogin && BaseInfo.getMeInfo().uid == step.uid.toString()) {
                holder.cb_zan.isChecked = step.isLiked
                Toast.makeText(context, "不可以给自己点赞哦", Toast.LENGTH_LONG).show()
            } else {
                // isChecked already holds the toggled value here, so true asks for a like and
                // false takes the like back.
                doStepZan(step, holder.cb_zan.isChecked)
            }
        }
    }

    /** 1 likes the day's steps, 2 takes the like back; a refusal puts the box back and says why. */
    private fun doStepZan(step: UserStepModel, like: Boolean) {
        NetHelper.instance.doStepZan(step.walkId, if (like) 1 else 2, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Example: likeCount 5 and a like give 6 with isLiked true, and the rebind then
                // shows both.
                step.isLiked = like
                step.likeCount += if (like) 1 else -1
                notifyItemChanged(data.indexOf(step))
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The model was not touched, so the rebind restores the box to its old state; the
                // server's message is then shown.
                notifyItemChanged(data.indexOf(step))
                Toast.makeText(context, responseInfo.message, Toast.LENGTH_SHORT).show()
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Same restore as onError, but without a message.
                notifyItemChanged(data.indexOf(step))
            }
        })
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_rank: ImageView = itemView.findViewById(R.id.iv_rank)
        val tv_rank: TextView = itemView.findViewById(R.id.tv_rank)
        val iv_head_img: RoundedImageView = itemView.findViewById(R.id.iv_head_img)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_step_num: TextView = itemView.findViewById(R.id.tv_step_num)
        val tv_zan_count: TextView = itemView.findViewById(R.id.tv_zan_count)
        val cb_zan: CheckBox = itemView.findViewById(R.id.cb_zan)
    }
}
