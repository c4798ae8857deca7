/*
 * Shows a list of UserModel records as item_user rows with nickname, fan and post counts, level, a
 * Glide-loaded avatar and a follow checkbox. Checking the box sends doFollow with 1 right away.
 * Unchecking keeps the box checked and, only when the context is a BaseActivity, asks in a
 * two-button dialog, sending doFollow with 2 if confirmed. Row taps go to the callback set through
 * setOnItemListener. Toasts report successful requests only.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.interfaces.OnDialogButtonClickListener
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.UserModel

class FansAdapter(private val context: Context, private val data: List<UserModel>) : RecyclerView.Adapter<FansAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        var tv_user_name = itemView.findViewById<TextView>(R.id.tv_user_name)
        var user_level = itemView.findViewById<TextView>(R.id.user_level)
        var tv_thread_num = itemView.findViewById<TextView>(R.id.tv_thread_num)
        var tv_fans_num = itemView.findViewById<TextView>(R.id.tv_fans_num)
        var iv_head_img = itemView.findViewById<ImageView>(R.id.iv_head_img)
        var btn_follow = itemView.findViewById<CheckBox>(R.id.btn_follow)

    }

    /**
     * Receives the tapped row's position. It must be set before any row is tapped, because reading
     * an unset lateinit property throws, and the null check in the click handler does not prevent
     * that.
     */
    lateinit var mOnItemListener: (Int) -> Unit

    fun setOnItemListener(listener: (Int) -> Unit) {
        this.mOnItemListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_user
                , parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val userModel =  data[position]

        holder.tv_user_name.text = data[position].appNickname
        holder.tv_fans_num.text = "粉丝数: " + data[position].fansCount.toString()
        holder.tv_thread_num.text = "发帖数: " + data[position].threadCount.toString()
        holder.user_level.text = "lv" + data[position].grade.toString()
        // Only 0 and 1 are handled. Any other value leaves the checkbox state and text from
        // whatever this recycled holder showed before.
        when(data[position].isMutual()){
            0 -> {holder.btn_follow.isChecked = false
                holder.btn_follow.setText("关注")
            }
            1 -> {holder.btn_follow.isChecked = true
                holder.btn_follow.setText("已互关")
            }
        }

        // A new listener is installed on every bind, so a recycled holder acts on the user it
        // currently shows rather than an earlier one.
        holder.btn_follow.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // isPressed lets only user touches through. The programmatic isChecked changes
                // made during binding and inside this listener also fire it and are ignored here.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        doFollow(1, userModel)
                        holder.btn_follow.isChecked = true
                        holder.btn_follow.setText("已互关")
                    } else {
                        if (context is BaseActivity) {
                            // Stay checked until the user confirms unfollowing
                            holder.btn_follow.isChecked = true
                            context.showDialogTwoButton(context, "是否取消关注", "否",
                                "是",false,true, object : OnDialogButtonClickListener {
                                    override fun OnLeftButtonClick(v: View) {

                                    }

                                    // The right button carries the confirming answer. Only this
                                    // path sends the unfollow request and clears the box.
                                    override fun OnRightButtonClick(v: View) {
                                        doFollow(2, userModel)
                                        holder.btn_follow.isChecked = false
                                        holder.btn_follow.setText("关注")
                                    }

                                    override fun OnCenterButtonClick(v: View) {

                                    }
                                })
                        }
                    }
                }
            }
        })
        Glide.with(context)
            .load(data.get(position).avatar)
            .into(holder.iv_head_img)
        // The position is captured at bind time, so the callback gets the index this row had when
        // it was last bound.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mOnItemListener != null) {
                    mOnItemListener?.let { it(position) }
                }
            }
        })
    }
    /**
     * isLiked is 1 for follow and 2 for unfollow, as passed by the checkbox listener. A null model
     * throws at the !! before any request is made.
     */
    private fun doFollow(isLiked: Int, model: UserModel?) {
        NetHelper.getInstance().doFollow(model!!.uid.toString(), isLiked, object : NetRequestCallBack {
            override fun onSuccess(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
                // Any value other than 1 is reported as an unfollow, so the toast follows the
                // requested action, not the response content.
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

            // Failures and errors have empty bodies, so the checkbox keeps the state set at tap
            // time even if the server did not apply the change.
            override fun onFailure(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
            }

            override fun onError(
                requestInfo: NetRequestInfo,
                responseInfo: NetResponseInfo
            ) {
            }
        })
    }

    override fun getItemCount() = data.size

    /**
     * The id is just the position, so row 3 always has id 3 whichever user it shows.
     */
    override fun getItemId(position: Int) = position.toLong()

}
