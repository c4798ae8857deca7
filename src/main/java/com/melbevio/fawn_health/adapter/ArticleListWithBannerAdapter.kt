/*
 * Feeds a RecyclerView with one banner row followed by one row per ArticleModel. Adapter position
 * 0 is always the header, so every article row reads data at position minus one, and getItemCount
 * adds one for the header. getItemViewType picks the header, a single-image layout or a
 * multi-image layout from the size of an article's imgUrls; onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills it. The header hosts a horizontal,
 * page-snapping RecyclerView backed by IndexAdBannerAdapter over adList. Row clicks go to the
 * callback given to setOnItemListener, which must be set before the first click.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.TimeUtils
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.ArticleModel

class ArticleListWithBannerAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {

    private val data: List<ArticleModel>
    private val context: Context
    /**
     * Ad list handed by reference to the banner adapter built each time the header is bound; this
     * class itself never changes it.
     */
    private val adList: MutableList<TTNativeExpressAd>

    constructor(
        context: Context, data: List<ArticleModel>, adList: MutableList<TTNativeExpressAd>
    ) {
        this.context = context
        this.data = data
        this.adList = adList
    }

    /**
     * Click callback taking an article index; it is lateinit, so a click before setOnItemListener
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mOnItemListener: ((Int) -> Unit)

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any value
     * other than the header and multi codes gets the single-image layout.
     */
    val TYPE_HEADER = 0
    val TYPE_ITEM_single = 1
    val TYPE_ITEM_muti = 2


    fun setOnItemListener(listener: ((Int) -> Unit)) {
        mOnItemListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        var holder: androidx.recyclerview.widget.RecyclerView.ViewHolder
        if (viewType == TYPE_HEADER) {
            var headerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_article_header, parent, false)
            holder = HeaderViewHolder(headerView)
        } else if (viewType == TYPE_ITEM_muti) {
             var view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_article_muti, parent, false)
            holder = MutiViewHolder(view)
        } else {
            var view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_article, parent, false)
            holder = ViewHolder(view)
        }
        return holder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Position 1 maps to data[0]; the header occupies position 0, so only positions 1 to
            // data.size reach this branch.
            val model = data.get(position - 1)

            holder.tv_title.setText(model.title)
            holder.tv_content.setText(model.summaryText)
            val mTime = TimeUtils.dateAllToStamp(model.createdAt)
            val showTime: String = TimeUtils.getTimeShortString(mTime)
            holder.tv_time.setText(showTime)
            // Shows the nickname, five spaces, then the post count followed by the comment label.
            holder.tv_view_count.setText(model.appNickname + "     " + model.postCount + "评论")
            // Visibility is set in both branches because holders are reused; hiding the cover when
            // there is no URL keeps a recycled row from showing an earlier article's image. Only
            // the first URL is loaded.
            if (!model.imgUrls.isNullOrEmpty()) {
                holder.iv_cover.visibility = View.VISIBLE
                Glide.with(context).load(model.imgUrls!!.get(0)).into(holder.iv_cover)
            } else {
                holder.iv_cover.visibility = View.GONE
            }
            // The listener receives the article index, without the header.
            holder.itemView.setOnClickListener { mOnItemListener(position - 1) }
        }

        //banner
        if (holder is HeaderViewHolder) {
            val mLayoutManager = LinearLayoutManager(context)
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            holder.rv_ad.setLayoutManager(mLayoutManager)
            var helper = PagerSnapHelper()
            // PagerSnapHelper refuses to attach to a RecyclerView that already has a fling
            // listener, and a recycled header still carries the one set by an earlier bind, so it
            // is cleared first.
            holder.rv_ad.onFlingListener = null
            helper.attachToRecyclerView(holder.rv_ad)

            // A new layout manager, snap helper and banner adapter are built on every bind of the
            // header, and the adapter wraps the current adList.
            var adapter = IndexAdBannerAdapter(context, adList)
            holder.rv_ad.setAdapter(adapter)
        }

        //多张图
        if (holder is MutiViewHolder) {
            val model = data.get(position - 1)

            holder.tv_content.setText(model.title)
            val mTime = TimeUtils.dateAllToStamp(model.createdAt)
            val showTime: String = TimeUtils.getTimeShortString(mTime)
            holder.tv_time.setText(showTime)
            holder.tv_view_count.setText(model.appNickname + "     " + model.postCount + "评论")
            if (!model.imgUrls!!.isNullOrEmpty()) {
                // This branch only sees two or more URLs, so anything other than two means at
                // least three: with four URLs, img_01 to img_03 show the first three and the
                // fourth is not shown. With exactly two, img_03 is hidden; it is made visible
                // again here because a recycled holder may have hidden it.
                if (model.imgUrls!!.size != 2) {
                    holder.img_01.setVisibility(View.VISIBLE)
                    holder.img_02.setVisibility(View.VISIBLE)
                    holder.img_03.setVisibility(View.VISIBLE)
                    Glide.with(context).load(model.imgUrls!!.get(0)).into(holder.img_01)
                    Glide.with(context).load(model.imgUrls!!.get(1)).into(holder.img_02)
                    Glide.with(context).load(model.imgUrls!!.get(2)).into(holder.img_03)
                } else {
                    holder.img_01.setVisibility(View.VISIBLE)
                    holder.img_02.setVisibility(View.VISIBLE)
                    holder.img_03.setVisibility(View.GONE)
                    Glide.with(context).load(model.imgUrls!!.get(0)).into(holder.img_01)
                    Glide.with(context).load(model.imgUrls!!.get(1)).into(holder.img_02)
                }

            }
            // As in the single-image row, this passes the article index without the header.
            holder.itemView.setOnClickListener { mOnItemListener(position - 1) }
        }
    }

    override fun getItemCount(): Int {
        // One extra row for the banner header; with an empty data list the adapter still shows the
        // header alone.
        return data.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEADER
        } else {
            // Two or more URLs select the multi-image layout; an article without imgUrls has one
            // image row, with its cover hidden.
            if ((data.get(position - 1).imgUrls?.size ?: 0) > 1) {
                TYPE_ITEM_muti
            } else {
                TYPE_ITEM_single
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // The id equals the adapter position, so it follows the row's place in the list rather
        // than the article; the header always has id 0.
        return position.toLong()
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        /**
         * Horizontal list for the banner; its layout manager, snap helper and adapter are set in
         * onBindViewHolder.
         */
        var rv_ad = itemView.findViewById<View>(R.id.rv_ad) as RecyclerView
    }

    /**
     * Holder for articles with two or more image URLs; its three image views show at most the
     * first three.
     */
    inner class MutiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        var tv_content = itemView.findViewById<View>(R.id.tv_content) as TextView
        var tv_time = itemView.findViewById<View>(R.id.tv_time) as TextView
        var tv_view_count = itemView.findViewById<View>(R.id.tv_view_count) as TextView
        var img_01 = itemView.findViewById<View>(R.id.img_01) as ImageView
        var img_02 = itemView.findViewById<View>(R.id.img_02) as ImageView
        var img_03 = itemView.findViewById<View>(R.id.img_03) as ImageView
    }

    /**
     * Holder for the single-image layout, used for articles with zero or one image URL; iv_cover
     * shows the first URL when there is one.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tag: Any? = null
        var tv_title = itemView.findViewById<View>(R.id.tv_title) as TextView
        var tv_content = itemView.findViewById<View>(R.id.tv_content) as TextView
        var tv_time = itemView.findViewById<View>(R.id.tv_time) as TextView
        var tv_view_count = itemView.findViewById<View>(R.id.tv_view_count) as TextView
        var iv_cover = itemView.findViewById<View>(R.id.iv_cover) as ImageView
        var layout_content: View = itemView.findViewById<View>(R.id.layout_content)
    }


}
