/*
 * Binds a list of UserModel into RecyclerView rows that show the user's name, fan count, post
 * count, level and avatar (loaded with Glide), plus a follow checkbox. The initial checkbox state
 * and label come from isMutual(). When the user taps the checkbox on, doFollow runs with code 1
 * straight away. When they tap it off inside a BaseActivity, a confirmation dialog appears and
 * doFollow runs with code 2 only if they confirm. Row clicks pass the bound position to the lambda
 * from setOnItemListener, which must be set before any row is clicked.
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

class BlackListAdapter(val context: Context,private val data: List<UserModel>) : RecyclerView.Adapter<BlackListAdapter.ViewHolder>() {
    /**
     * Being lateinit, this throws UninitializedPropertyAccessException if a row is clicked before
     * setOnItemListener assigns it.
     */
    lateinit var mOnItemListener: (position: Int) -> Unit
    public  fun setOnItemListener(listener: (position: Int) -> Unit){
        this.mOnItemListener=listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user, parent, false)
        return ViewHolder(view)
    }

    /**
     * Listeners are registered again on every bind, so they close over the current user and holder
     * rather than those of the holder's previous row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = data[position]
        holder.tv_user_name.text = user.appNickname
        holder.tv_fans_num.text = "粉丝数: " + user.fansCount
        holder.tv_thread_num.text = "发帖数: " + user.threadCount
        holder.user_level.text="lv"+user.grade

        // Only 0 and 1 are handled; any other value leaves the checkbox state and text from the
        // holder's last bind.
        when (user.isMutual()) {
            0 -> {
                holder.btn_follow.isChecked=false
                holder.btn_follow.text = "关注"
            }
            1 -> {
                holder.btn_follow.isChecked=true
                holder.btn_follow.text="已互关"
            }
        }
        holder.btn_follow.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Only react to user taps, not to programmatic state changes
                if (buttonView.isPressed) {
                    // A checked tap sends follow code 1 and updates the label at once, without
                    // waiting for the server reply.
                    if (isChecked) {
                        doFollow(1, user)
                        holder.btn_follow.isChecked = true
                        holder.btn_follow.text = "已互关"
                    } else {
                        // An unchecked tap goes ahead only when the context is a BaseActivity,
                        // whose two-button dialog supplies the confirmation.
                        if (context is BaseActivity) {
                            // Keep the button checked until the user confirms unfollowing
                            holder.btn_follow.isChecked = true
                            context.showDialogTwoButton(context, "是否取消关注", "否", "是", false, true, object : OnDialogButtonClickListener{
                                override fun OnLeftButtonClick(v: View) {

                                }

                                override fun OnCenterButtonClick(v: View) {

                                }

                                // Only the right button commits the unfollow. The left and center
                                // handlers are empty, so those choices leave the box checked.
                                override fun OnRightButtonClick(v: View) {
                                    doFollow(2, user)
                                    holder.btn_follow.isChecked = false
                                    holder.btn_follow.text = "关注"
                                }
                            })
                        }
                    }
                }

            }
        })

        // The avatar load is tied to the lifecycle of context.
        Glide.with(context).load(user.avatar).into(holder.iv_head_img)

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is the value captured when the row was bound.
                mOnItemListener.invoke(position)
            }
        })
    }

    /**
     * The uid is sent as a string built by concatenation, so uid 42 becomes "42". A success toast
     * appears only when context is a BaseActivity. The error and failure callbacks are empty, so a
     * failed request shows no message and leaves the checkbox as it was set.
     */
    private fun doFollow(isLiked: Int, model: UserModel) {
        NetHelper.getInstance().doFollow(
            "" + model.uid,
            isLiked,
            object : NetRequestCallBack {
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

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                }

            })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        // The item id equals the position, so row 3 has id 3.
        return position.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_user_name: TextView
        var user_level: TextView
        var tv_thread_num: TextView
        var tv_fans_num: TextView
        var iv_head_img: ImageView
        var btn_follow: CheckBox
        private var tag:Object? = null
        /**
         * The six child views are looked up once per holder, so binding doesn't repeat
         * findViewById.
         */
        init {
            tv_user_name = itemView.findViewById(R.id.tv_user_name)
            user_level = itemView.findViewById(R.id.user_level)
            tv_thread_num = itemView.findViewById(R.id.tv_thread_num)
            tv_fans_num = itemView.findViewById(R.id.tv_fans_num)
            iv_head_img = itemView.findViewById(R.id.iv_head_img)
            btn_follow = itemView.findViewById(R.id.btn_follow)
        }



    }
}
