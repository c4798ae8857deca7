/*
 * Feeds a RecyclerView whose first row is a header, holding a banner carousel and up to six
 * category icons, and whose remaining rows each show one video. getItemViewType marks position 0
 * as the header, onCreateViewHolder picks the layout from that type, and onBindViewHolder
 * subtracts one from the position to index data. Header icons open MfkVideoCateActivity for their
 * column, while taps on video rows go to the listener with the data index. The three lists are
 * held by reference, so changes made to them by their owner show up on the next bind.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.utils.TimeUtils
import com.bumptech.glide.Glide
import com.demo.nestedscroll_demo.util.LogUtils
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.MfkVideoCateActivity
import com.melbevio.fawn_health.model.MFKVideoModel
import com.melbevio.fawn_health.model.MfkVideoColumnModel
import com.melbevio.fawn_health.model.SquareHotModel
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import java.io.Serializable

class IndexMfkVideoHeaderAdapter(private val context: Context, private val data: MutableList<MFKVideoModel>, private val columnList:MutableList<MfkVideoColumnModel>, private val bannerList: MutableList<SquareHotModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The two view types are compared against what getItemViewType returns, so the header is
     * always 0 and every other row is 1.
     */
    val TYPE_ITEM = 1
    val TYPE_HEADER = 0
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER){
            return HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_index_mfk_video_header, parent, false)
            )
        }
        return ViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(
                R.layout.item_mfk_video_grid,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder){
            // The header takes adapter position 0, so video rows are offset by one: adapter
            // position 3 reads data[2].
            val mfkVideoModel = data.get(position-1)
            val mfkAttachment = mfkVideoModel.videoArr
            // Cover, title, duration and the tap handler are set only when the video has at least
            // one attachment, and only the first attachment is used.
            if (mfkAttachment.isNullOrEmpty().not()) {
                Glide.with(context).load(mfkAttachment!!.get(0).fileCover)
                    .into(holder.iv_cover_01)
                holder.tv_title_01.text = mfkVideoModel.title
                holder.tv_video_tip_01.text = TimeUtils.timeConversion(mfkAttachment.get(0).videoTime)
                holder.itemView.setOnClickListener {
                    // This passes the index into data, not the adapter position, so the listener
                    // can read data directly.
                    mOnItemListener.invoke(position-1)
                }

            }
            // A non-empty createdAt is cut to its first ten characters; an empty one falls back to
            // the current date from TimeUtils.
            holder.tv_time.text = if (mfkVideoModel.createdAt.length > 0){
                LogUtils.debug("time==" +mfkVideoModel.createdAt.substring(0,10))
                mfkVideoModel.createdAt.substring(0,10)
            }else{
                TimeUtils.getNowDate()
            }
            holder.tv_view_count.text = mfkVideoModel.viewCount.toString()

        }
        if (holder is HeaderViewHolder){
            // Each bind of the header builds a new banner adapter over the current bannerList.
            var bannerAdapter = NoAdBannerAdapter(bannerList, context)

            holder.banner.setIndicator(CircleIndicator(context))
            holder.banner.setAdapter(bannerAdapter)
            if (columnList.isNotEmpty()){
                // Icon i shows columnList[i]; with fewer than six columns the remaining icons stay empty.
                for (i in 0 until minOf(holder.ivArr.size, columnList.size)) {
                    Glide.with(context).load(columnList.get(i).iconUrl).into(holder.ivArr[i])
                    holder.ivArr[i].setOnClickListener {
                        // The column is handed to the category screen as a Serializable extra
                        // under "cate", so the model class must implement Serializable.
                        context.startActivity(Intent(context, MfkVideoCateActivity::class.java).putExtra("cate", columnList.get(i) as Serializable))
                    }
                }
            }
        }
    }
    override fun getItemCount(): Int {
        // The extra row is the header, so an empty data list still shows the banner and icons.
        return data.size+1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_ITEM
    }

    override fun getItemId(position: Int): Long {
        // The row's position is used as its id.
        return position.toLong()
    }

    // 暴露接口
    lateinit var mOnItemListener: (Int) -> Unit

    fun setOnItemListener(listener: (Int) -> Unit) {
        this.mOnItemListener = listener
    }

    inner class ViewHolder(itemView: android.view.View): RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        var iv_cover_01 = itemView.findViewById<android.widget.ImageView>(R.id.iv_cover_01)
        var tv_video_tip_01 = itemView.findViewById<TextView>(R.id.tv_video_tip_01)
        var tv_title_01 = itemView.findViewById<TextView>(R.id.tv_title_01)
        var tv_view_count = itemView.findViewById<TextView>(R.id.tv_view_count)
        var tv_time = itemView.findViewById<TextView>(R.id.tv_time)

    }
    inner class HeaderViewHolder(itemView: android.view.View): RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        var banner = itemView.findViewById<Banner<SquareHotModel, NoAdBannerAdapter>>(R.id.banner)
        var iv_cate_01 = itemView.findViewById<android.widget.ImageView>(R.id.iv_cate_01)
        var iv_cate_02 = itemView.findViewById<android.widget.ImageView>(R.id.iv_cate_02)
        var iv_cate_03 = itemView.findViewById<android.widget.ImageView>(R.id.iv_cate_03)
        var iv_cate_04 = itemView.findViewById<android.widget.ImageView>(R.id.iv_cate_04)
        var iv_cate_05 = itemView.findViewById<android.widget.ImageView>(R.id.iv_cate_05)
        var iv_cate_06 = itemView.findViewById<android.widget.ImageView>(R.id.iv_cate_06)
        /**
         * The list order fixes the mapping: columnList[0] goes to iv_cate_01 and so on up to
         * iv_cate_06.
         */
        var ivArr = mutableListOf(
            iv_cate_01,
            iv_cate_02,
            iv_cate_03,
            iv_cate_04,
            iv_cate_05,
            iv_cate_06
        )

    }
}
