/*
 * Binds each UserModel in data to an item_zan_user row and reports taps through a replaceable
 * listener. Each row shows the nickname, a level text and the avatar, and shows the VIP icon only
 * when isMember() returns 1.
 */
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

/**
 * A list of users (who liked a post, whom one invited): avatar, name, level and VIP mark. The
 * listener gets the index in data.
 */
class ZanUserAdapter(private val context: Context, private val data: MutableList<UserModel>) : RecyclerView.Adapter<ZanUserAdapter.ViewHolder>() {

    /**
     * Starts as a no-op, so taps before setOnItemListener is called are ignored.
     */
    var mOnItemListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_zan_user, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = data[position]
        holder.tv_user_name.text = model.appNickname
        // For example, grade 3 gives the text "lv3".
        holder.user_level.text = "lv" + model.grade
        holder.iv_vip.visibility = if (model.isMember() == 1) View.VISIBLE else View.GONE
        Glide.with(context).load(model.avatar).into(holder.iv_head_img)
        // The listener receives the position captured at bind time, so it indexes data as it stood
        // when the row was last bound.
        holder.itemView.setOnClickListener { mOnItemListener(position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_head_img: ImageView = itemView.findViewById(R.id.iv_head_img)
        val tv_user_name: TextView = itemView.findViewById(R.id.tv_user_name)
        val user_level: TextView = itemView.findViewById(R.id.user_level)
        val iv_vip: ImageView = itemView.findViewById(R.id.iv_vip)
    }
}
