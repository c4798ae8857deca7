/*
 * Binds a list of UserModel entries into rows that show a nickname, an avatar, a delete icon and a
 * follow checkbox. Tapping the avatar opens UserInfoActivity with the row's uid. The delete icon
 * and a successful follow both call the one listener stored through setOnItemListener, so that
 * setter must run before either happens. The checkbox state comes from isMutual, and only a press
 * by the user sends a follow or unfollow request through NetHelper.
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
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.UserInfoActivity
import com.melbevio.fawn_health.model.UserModel

class UserListHorAdapter(private val context: Context, private val data: List<UserModel>) : RecyclerView.Adapter<UserListHorAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_list_hor, parent, false))
    }

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemDelListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var info = data[position]
        holder.tv_name.text = info.appNickname

        // load the avatar only while the activity is still alive
        if (context is Activity && !context.isFinishing && !context.isDestroyed) {
            Glide.with(context).load(info.avatar).into(holder.iv_head_img)
        }
        // The lambda reads data[position] with the position captured at bind time, not the
        // holder's current adapter position.
        holder.iv_head_img.setOnClickListener { context.startActivity(Intent(context, UserInfoActivity::class.java).putExtra("uid", data[position].uid)) }
        holder.iv_del.setOnClickListener {
            mOnItemDelListener(position)
        }

        //设置关注
        when (info.isMutual) {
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
        // The isPressed guard keeps programmatic changes from sending requests, such as the
        // isChecked assignments above, which can fire a listener left on a recycled holder.
        holder.btn_follow.setOnCheckedChangeListener { _, isChecked ->
            if (holder.btn_follow.isPressed) {
                if (isChecked) {
                    // Code 1 follows and code 2 unfollows, and the label changes at once rather
                    // than waiting for the response.
                    doFollow(1, info, position)
                    holder.btn_follow.text = "已关注"
                } else {
                    doFollow(2, info, position)
                    holder.btn_follow.text = "+关注"
                }
            }
        }


    }


    override fun getItemId(position: Int): Long {
        // These ids are only consulted by RecyclerView when stable ids are turned on.
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * On success, the toast and the follow listener call happen only when context is a
     * BaseActivity. Nothing is done on error or failure.
     */
    private fun doFollow(isLiked: Int, model: UserModel, position: Int) {
        NetHelper.getInstance().doFollow(model.uid.toString(), isLiked, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isLiked == 1) {
                    (context as? BaseActivity)?.run {
                        showToastShort("关注成功")
                        mOnItemDelListener(position)
                    }
                } else {
                    (context as? BaseActivity)?.run {
                        showToastShort("已取消关注")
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
     * Reading this before setOnItemListener has run throws UninitializedPropertyAccessException.
     */
    lateinit var mOnItemDelListener: (Int) -> Unit

    /**
     * Each inflated row looks up its four views once, and bindings then reuse them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_head_img = itemView.findViewById<ImageView>(R.id.iv_head_img)
        var tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        var iv_del = itemView.findViewById<ImageView>(R.id.iv_del)
        var btn_follow = itemView.findViewById<CheckBox>(R.id.btn_follow)
        private var tag: Any? = null
    }
}
