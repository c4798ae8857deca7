package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.UserModel

/** User rows (avatar, name, level), e.g. the users who liked a post or whom one invited; a tap reports its position. */
class ZanUserAdapter(private val context: Context, private val data: List<UserModel>) : RecyclerView.Adapter<ZanUserAdapter.ViewHolder>() {
    private var mOnItemListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_zan_user, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = data[position]
        holder.tv_user_name.text = user.appNickname
        holder.user_level.text = "lv" + user.grade
        Glide.with(context).load(user.avatar).into(holder.iv_head_img)
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    override fun getItemCount() = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_head_img: ImageView = itemView.findViewById(R.id.iv_head_img)
        val tv_user_name: TextView = itemView.findViewById(R.id.tv_user_name)
        val user_level: TextView = itemView.findViewById(R.id.user_level)
    }
}
