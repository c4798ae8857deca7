/*
 * Shows a list of user rows with one extra trailing row that holds a horizontal list of
 * recommended users. getItemViewType marks the position just past the end of data as the
 * recommendation row, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills
 * user rows from data and the trailing row from recUserList. Toggling a row's follow checkbox
 * calls doFollow, which sends the request through NetHelper and shows a toast on success;
 * unfollowing asks for confirmation first. Row clicks go to the listener given to
 * setOnItemListener, and the row's more area opens RecommendUserListActivity.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.base.activity.BaseActivity
import com.base.interfaces.OnDialogButtonClickListener
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.RecommendUserListActivity
import com.melbevio.fawn_health.model.UserModel
import com.melbevio.fawn_health.widget.DecoratorRecycleView

/**
 * 描述：粉丝列表
 */
class  FansWithRecAdapter(context: Context, private val recUserList: MutableList<UserModel>, private val data: List<UserModel>, private val vp: ViewPager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the horizontal adapter built at the latest bind of the recommendation row, so its
     * removal callback can refresh that same adapter.
     */
    private var adapterUser: UserListHorAdapter? = null

    private val context: Context
    /**
     * View type values shared by getItemViewType and onCreateViewHolder; they must stay distinct
     * so each position gets the right holder.
     */
    var TYPE_Item = 0
    var TYPE_Rec = 1



    init {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_Item) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_user, parent, false)
            return ItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_index_recommend_user_list, parent, false)
            return UserViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // Positions map straight into data because the recommendation row is always last; with
            // 3 users, positions 0 to 2 are users and 3 is the recommendation row.
            val user = data.get(position)
            holder.tv_user_name.text = user.appNickname
            holder.tv_fans_num.text = "粉丝数: ${user.fansCount}"
            holder.tv_thread_num.text = "发帖数: ${user.threadCount}"
            holder.user_level.text = "lv${user.grade}"
            // Values other than 0 and 1 change neither the checked state nor the text.
            when (user.isMutual()) {
                0 -> {
                    holder.btn_follow.isChecked = false
                    holder.btn_follow.text = "关注"
                }
                1 -> {
                    holder.btn_follow.isChecked = true
                    holder.btn_follow.text = "已互关"
                }
            }
            if (user.isMember() == 1) {
                holder.iv_vip.visibility = View.VISIBLE
            } else {
                holder.iv_vip.visibility = View.GONE
            }
            holder.btn_follow.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    if (isChecked) {
                        doFollow(1,user)
                        holder.btn_follow.isChecked = true
                        holder.btn_follow.text = "已互关"
                    } else {
                        if (context is BaseActivity) {
                            // Unchecking puts the box back to checked at once, so the row stays
                            // followed unless the user picks the right button; the left button
                            // leaves it checked.
                            holder.btn_follow.isChecked = true
                            context.showDialogTwoButton(context as Activity, "是否取消关注", "否", "是", false, true, object : OnDialogButtonClickListener {
                                override fun OnLeftButtonClick(v: View) {}
                                override fun OnCenterButtonClick(v: View) {}
                                override fun OnRightButtonClick(v: View) {
                                    // Code 2 unfollows and code 1 follows; the box and text change
                                    // right away, before the request answers.
                                    doFollow(2,user)
                                    holder.btn_follow.isChecked = false
                                    holder.btn_follow.text = "关注"
                                }

                            })
                        }
                    }
                }
            }
            Glide.with(context)
                .load(user.avatar)
                .into(holder.iv_head_img)
            // The position is captured at bind time and passed to the listener set through
            // setOnItemListener.
            holder.itemView.setOnClickListener { mOnItemListener(position) }
        }

        //推荐用户
        if (holder is UserViewHolder) {
            // A new adapter is built on every bind of this row over the same recUserList, so
            // removals change the list the caller passed in.
            adapterUser = UserListHorAdapter(context, recUserList)
            holder.rv_recommend_user.setNestedpParent(vp)
            holder.rv_recommend_user.layoutManager =  LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            holder.rv_recommend_user.adapter = adapterUser
            // A tap on a recommended user removes that entry from recUserList and redraws the
            // whole horizontal list.
            adapterUser!!.setOnItemListener { position ->
                recUserList.removeAt(position)
                adapterUser!!.notifyDataSetChanged()
            }
            holder.layout_more.setOnClickListener { context.startActivity(Intent(context, RecommendUserListActivity::class.java)) }
        }
    }

    /**
     * 关注或取消关注
     */
    internal fun doFollow(isLiked: Int, userModel: UserModel?) {
        // Throws if userModel is null; onError and onFailure do nothing, so the checkbox keeps
        // whatever state was set before the request.
        NetHelper.getInstance().doFollow(userModel!!.uid.toString(),isLiked,object : NetRequestCallBack {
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
        // One extra slot for the recommendation row, so an empty data list still shows a count of
        // 1 and only that row.
        return data.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == data.size) {
            TYPE_Rec
        } else {
            TYPE_Item
        }
    }

    /**
     * Ids equal positions, so an id follows the slot, not the user in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        var tv_user_name = itemView.findViewById<TextView>(R.id.tv_user_name)
        var user_level = itemView.findViewById<TextView>(R.id.user_level)
        var tv_thread_num = itemView.findViewById<TextView>(R.id.tv_thread_num)
        var tv_fans_num = itemView.findViewById<TextView>(R.id.tv_fans_num)
        var iv_head_img = itemView.findViewById<ImageView>(R.id.iv_head_img)
        var btn_follow = itemView.findViewById<CheckBox>(R.id.btn_follow)
        var iv_vip = itemView.findViewById<ImageView>(R.id.iv_vip)
    }

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        var layout_more = itemView.findViewById<View>(R.id.layout_more)
        var rv_recommend_user = itemView.findViewById<DecoratorRecycleView>(R.id.rv_recommend_user)
    }
    /**
     * setOnItemListener must be called before any user row is clicked, or reading this lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var mOnItemListener: (position:Int) -> Unit
    fun setOnItemListener(listener: (position: Int) -> Unit) {
        this.mOnItemListener = listener
    }
}
