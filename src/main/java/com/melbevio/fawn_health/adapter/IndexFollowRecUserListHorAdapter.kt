/*
 * Shows a horizontal row of recommended users, each with an avatar, a nickname, a remove icon and
 * a follow checkbox. onBindViewHolder fills a row from the UserModel at that position. Tapping the
 * avatar opens UserInfoActivity with the user's uid. The remove icon and a successful follow both
 * report the row position through the one callback set by setOnItemListener. Toggling the checkbox
 * by hand calls doFollow, which sends a follow or unfollow request through NetHelper, so the
 * callback must be set before any row is tapped.
 */
package com.melbevio.fawn_health.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.model.UserModel

class IndexFollowRecUserListHorAdapter(private val context: Context, private val data: List<UserModel>) : RecyclerView.Adapter<IndexFollowRecUserListHorAdapter.ViewHolder>() {

    /**
     * Shared by the remove icon and by successful follows; it is lateinit, so a tap before
     * setOnItemListener is called throws UninitializedPropertyAccessException.
     */
    lateinit var mOnItemDelListener: (position: Int) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_follow_rec_user_list_hor, parent, false)
        return ViewHolder(view)
    }

    fun setOnItemListener(listener: (position: Int) -> Unit) {
        this.mOnItemDelListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val userModel = data[position]
        holder.tv_name.text = userModel.appNickname
        // The avatar loads only when the context is an Activity that is neither finishing nor
        // destroyed; otherwise the image view keeps whatever it showed before.
        if (context is Activity && (!context.isFinishing && !context.isDestroyed)) {
            Glide.with(context).load(userModel.avatar).into(holder.iv_head_img)
        }
        holder.iv_head_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context.startActivity(Intent(context, UserInfoActivity::class.java).putExtra("uid", data[position].uid))
            }
        })

        holder.iv_del.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnItemDelListener.invoke(position)
            }
        })

        // Only the values 0, 1 and 2 set the checkbox; any other value leaves the checked state
        // and text from the view's previous binding.
        when (userModel.isMutual()) {
            0 -> {
                holder.btn_follow.isChecked = false
                holder.btn_follow.text = "关注"
            }
            1 -> {
                holder.btn_follow.isChecked = true
                holder.btn_follow.text = "已关注"
            }
            2 -> {
                holder.btn_follow.isChecked = true
                holder.btn_follow.text = "⇌已互关"
            }
        }
        holder.btn_follow.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Setting isChecked above can fire a listener still attached from an earlier
                // binding of this recycled view, but no press is under way then, so no request is
                // sent; only a user tap gets through.
                if (holder.btn_follow.isPressed) {
                    when (isChecked) {
                        true -> {
                            doFollow(1, userModel, position)
                            holder.btn_follow.text = "已关注"
                        }
                        false -> {
                            doFollow(2, userModel, position)
                            holder.btn_follow.text = "+关注"
                        }
                    }
                }
            }

        })

    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * 关注 / 取消关注

     * @param isLiked 1、关注 2、取消关注
     */
    private fun doFollow(isLiked: Int, model: UserModel?, position: Int) {

        // The model must not be null, and the uid is sent as a string; isLiked 1 follows and 2
        // unfollows.
        NetHelper.instance.doFollow(model!!.uid.toString(), isLiked, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // On follow success the row position goes to the callback so the caller can remove
                // that user from the list; both toasts and that callback run only when the context
                // is a BaseActivity.
                if (isLiked == 1) {
                    if (context is BaseActivity) {
                        context.showToastShort("关注成功")
                        mOnItemDelListener.invoke(position)
                    }
                } else {
                    if (context is BaseActivity) {
                        context.showToastShort("已取消关注")
                    }
                }
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
            }
        })

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        var iv_del = itemView.findViewById<ImageView>(R.id.iv_del)
        var iv_head_img = itemView.findViewById<ImageView>(R.id.iv_head_img)
        var tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        var btn_follow = itemView.findViewById<CheckBox>(R.id.btn_follow)
    }

    /**
     * Ids equal positions, so an id tracks the row slot, not the user shown in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
