/*
 * Shows the user's followed users as a list, with one extra row after them for a horizontal strip
 * of recommended users. getItemViewType returns the recommendation type only at position
 * data.size, which is why getItemCount adds one. For example, with 3 followed users, positions 0–2
 * bind user rows and position 3 binds the strip. User rows report clicks through the two callbacks
 * set by the setters, which must be set before any row is tapped. Each bind of the strip builds a
 * new UserListHorAdapter over the shared recUserList.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.RecommendUserListActivity
import com.melbevio.fawn_health.model.UserModel
import com.melbevio.fawn_health.widget.DecoratorRecycleView

//我的关注页面的数据适配器
class FollowWithRecAdapter constructor(
    private val context: Context,
    private val recUserList: MutableList<UserModel>,
    private val data: List<UserModel>,
    private val vp:ViewPager
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Called with the tapped row's position; lateinit, so a row tap before setOnItemListener
     * throws.
     */
    lateinit var mOnItemListener:(Position:Int)->Unit
    /**
     * Called with the row's position when its follow button is tapped; also lateinit.
     */
    lateinit var mOnItemCancelListener:(Position:Int)->Unit
    /**
     * Replaced on every bind of the recommendation row, so the removal callback refreshes the
     * adapter from the latest bind.
     */
    private var adapterUser:UserListHorAdapter?=null
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder inflates the recommendation
     * layout for any value other than TYPE_Item.
     */
    var TYPE_Item=0
    var TYPE_Rec=1

    fun setOnItemListener(listener: (Position:Int)->Unit) {
        mOnItemListener = listener
    }
    fun setOnItemCancelListener(listener: (Position:Int)->Unit) {
        mOnItemCancelListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if(viewType==TYPE_Item){
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_user_follow, parent, false)
            ItemViewHolder(view)
        }
        else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_index_recommend_user_list, parent, false)
            UserViewHolder(view)
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_user_name: TextView=itemView.findViewById(R.id.tv_username)
        var user_level: TextView=itemView.findViewById(R.id.user_level)
        var tv_thread_num: TextView=itemView.findViewById(R.id.tv_thread_num)
        var tv_fans_num: TextView=itemView.findViewById(R.id.tv_fans_num)
        var iv_head_img: ImageView=itemView.findViewById(R.id.iv_head_img)
        var btn_follow: Button =itemView.findViewById(R.id.btn_follow)
        var iv_vip: ImageView=itemView.findViewById(R.id.iv_vip)
        private val tag: Any? = null
    }
    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rv_recommend_user: DecoratorRecycleView =itemView.findViewById(R.id.rv_recommend_user)
        var layout_more: View=itemView.findViewById(R.id.layout_more)
        private val tag: Any? = null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is ItemViewHolder -> {
                // User rows occupy positions 0 to data.size-1, so the position indexes data
                // directly.
                val user = data[position]
                holder.tv_user_name.text=user.appNickname
                holder.tv_fans_num.text="粉丝数: "+user.fansCount
                holder.tv_thread_num.text="发帖数: "+user.threadCount
                holder.user_level.text="lv"+user.grade
                // Only isMutual equal to 1 shows the mutual label; any other value shows plain
                // followed.
                if (user.isMutual==1){
                    holder.btn_follow.text="⇌已互关"
                }else{
                    holder.btn_follow.text="已关注"
                }
                // The listener passes the position captured at this bind.
                holder.btn_follow.setOnClickListener {
                    mOnItemCancelListener(position)
                }
                Glide.with(context)
                    .load(user.avatar)
                    .into(holder.iv_head_img)
                holder.itemView.setOnClickListener {
                    if (mOnItemListener != null) {
                        mOnItemListener(position)
                    }
                }
                // The badge is set to GONE otherwise, so a recycled row does not keep the previous
                // user's badge.
                if (user.isMember==1){
                    holder.iv_vip.visibility=View.VISIBLE
                }else{
                    holder.iv_vip.visibility=View.GONE
                }

            }
        }
        when (holder) {
            is UserViewHolder -> {
                adapterUser=UserListHorAdapter(context,recUserList)
                holder.rv_recommend_user.setNestedpParent(vp)
                holder.rv_recommend_user.layoutManager=
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                holder.rv_recommend_user.adapter =adapterUser
                // The callback's argument is used as an index into recUserList; the user is
                // removed from the shared list and only the horizontal adapter is refreshed, not
                // this one.
                adapterUser!!.setOnItemListener{
                    recUserList.removeAt(it)
                    adapterUser!!.notifyDataSetChanged()
                }
                // Opens the full recommended-user screen using the adapter's context.
                holder.layout_more.setOnClickListener {
                    context.startActivity(Intent(context, RecommendUserListActivity::class.java))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size+1
    }

    override fun getItemViewType(position: Int): Int {
        return if(position==data.size) TYPE_Rec else TYPE_Item
    }

    /**
     * Returns the position itself as the id, so a row's id changes whenever rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
