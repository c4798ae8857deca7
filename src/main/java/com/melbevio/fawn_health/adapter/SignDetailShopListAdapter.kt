/*
 * Presents one sign-in header followed by one row per course, for courseList.size + 1 rows in all.
 * View type 0 inflates item_sign_header into SignViewHolder, and type 1 inflates item_course into
 * CourseViewHolder. onBindViewHolder picks its branch from the holder's class. Header taps go to
 * the sign listener, and course taps report the course's index in courseList.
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
import com.melbevio.fawn_health.model.CourseModel
import com.melbevio.fawn_health.model.SignInfoModel

// 签到 + 健康币商城: row 0 is the sign-in card, the others the courses to exchange
class SignDetailShopListAdapter(
    val context: Context,
    private val signInfoModel: SignInfoModel,
    private val courseList: List<CourseModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both lateinit callbacks must be set before the user taps, because reading an unset one
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mOnSignListener: () -> Unit
    lateinit var mOnItemListener: (position: Int) -> Unit
    fun setOnSignListener(listener: () -> Unit) {
        this.mOnSignListener = listener
    }

    fun setOnItemListener(listener: (position: Int) -> Unit) {
        this.mOnItemListener = listener
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) SignViewHolder(inflater.inflate(R.layout.item_sign_header, parent, false))
        else CourseViewHolder(inflater.inflate(R.layout.item_course, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SignViewHolder) {
            holder.tv_sign_count.text = "已连续签到${signInfoModel.signCount}天"
            holder.tv_coin_num.text = "我的健康币：${signInfoModel.coinNum}"
            // Status 1 means already signed today: the button reads 今日已签到 and is disabled. Any
            // other status leaves it as an enabled 签到.
            holder.tv_sign.text = if (signInfoModel.status == 1) "今日已签到" else "签到"
            holder.tv_sign.isEnabled = signInfoModel.status != 1
            holder.tv_sign.setOnClickListener { mOnSignListener.invoke() }
        } else if (holder is CourseViewHolder) {
            // Row positions run one ahead of courseList because of the header, so position 3 shows
            // courseList[2].
            val course = courseList[position - 1]
            Glide.with(context).load(course.coverUrl).into(holder.iv_cover_01)
            holder.tv_video_tip_01.text = "${course.coinPrice}健康币"
            holder.tv_title_01.text = course.title
            holder.tv_description_01.text = course.courseDes
            // The shared item_course layout has a delete icon, which is hidden here.
            holder.iv_del.visibility = View.GONE
            // The listener gets the index into courseList, not the adapter position.
            holder.itemView.setOnClickListener { mOnItemListener.invoke(position - 1) }
        }
    }

    /**
     * An empty courseList still yields one row, the header.
     */
    override fun getItemCount(): Int = courseList.size + 1

    class SignViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_sign_count: TextView = itemView.findViewById(R.id.tv_sign_count)
        val tv_coin_num: TextView = itemView.findViewById(R.id.tv_coin_num)
        val tv_sign: TextView = itemView.findViewById(R.id.tv_sign)
    }

    class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_cover_01: ImageView = itemView.findViewById(R.id.iv_cover_01)
        val tv_video_tip_01: TextView = itemView.findViewById(R.id.tv_video_tip_01)
        val tv_title_01: TextView = itemView.findViewById(R.id.tv_title_01)
        val tv_description_01: TextView = itemView.findViewById(R.id.tv_description_01)
        val iv_del: ImageView = itemView.findViewById(R.id.iv_del)
    }
}
