/*
 * Shows a feed of RecommendMixModel items. Most become article rows; an item whose article has
 * typeCat "ad" becomes an empty FrameLayout that a feed ad fills once it loads and renders. Each
 * bind of an ad row starts a new one-ad request through mTTAdNative. An error, an empty result or
 * a failed render calls mOnAdRemoveListener with that position, so the caller can drop the row.
 * The nested ArticleViewHolder is also used by IndexCircleHeaderAdapter and IndexMixAdapter to
 * build, bind and open article rows.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.base.utils.TimeUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.activity.ArticleDetailActivity
import com.melbevio.fawn_health.model.ArticleModel
import com.melbevio.fawn_health.model.RecommendMixModel
import java.io.Serializable

/**
 * 首页推荐: one article a row; a row whose article is an "ad" slot shows a feed ad, and is
 * reported to mOnAdRemoveListener when no ad fills it. A tap opens the article and reports the index.
 */
class IndexRecommendAdapter(private val context: Context, private val data: MutableList<RecommendMixModel>, vp: ViewPager,
                            private val mTTAdNative: TTAdNative) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mOnItemListener: (Int) -> Unit = {}
    var mOnAdRemoveListener: (Int) -> Unit = {}

    fun setOnItemListener(listener: (Int) -> Unit) {
        mOnItemListener = listener
    }

    fun setOnAdRemoveListener(listener: (Int) -> Unit) {
        mOnAdRemoveListener = listener
    }

    override fun getItemCount(): Int = data.size

    /**
     * Only an article whose typeCat is "ad" gives view type 1, the ad frame.
     */
    override fun getItemViewType(position: Int): Int = if (data[position].article?.typeCat == "ad") 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 1) object : RecyclerView.ViewHolder(FrameLayout(context)) {} else ArticleViewHolder.create(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ArticleViewHolder) {
            // Article rows need a non-null article, or !! throws.
            val article = data[position].article!!
            holder.bind(context, article)
            holder.itemView.setOnClickListener {
                ArticleViewHolder.open(context, article)
                mOnItemListener(position)
            }
            return
        }
        val layout = holder.itemView as FrameLayout
        // Asks for one ad, with deep links allowed.
        val slot = AdSlot.Builder().setCodeId("YOUR_AD_CODE_ID").setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(375f, 300f).build()
        mTTAdNative.loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
            // The reported position is the one this row had when it was bound.
            override fun onError(code: Int, message: String) = mOnAdRemoveListener(position)

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                // An empty ad list is handled like a load error.
                val ad = ads.firstOrNull() ?: return mOnAdRemoveListener(position)
                ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {}
                    override fun onAdShow(view: View, type: Int) {}
                    // A failed render also reports the row for removal.
                    override fun onRenderFail(view: View, msg: String, code: Int) = mOnAdRemoveListener(position)
                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        // Old content is cleared, so a recycled frame shows only the newest ad.
                        layout.removeAllViews()
                        layout.addView(view)
                    }
                })
                ad.render()
            }
        })
    }

    /** An article row (item_article): title, summary, time, reads and cover. */
    class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        private val tv_content: TextView = itemView.findViewById(R.id.tv_content)
        private val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        private val tv_view_count: TextView = itemView.findViewById(R.id.tv_view_count)
        private val iv_cover: ImageView = itemView.findViewById(R.id.iv_cover)

        fun bind(context: Context, article: ArticleModel) {
            tv_title.text = article.title
            tv_content.text = article.summaryText
            // createdAt is parsed to a timestamp, then formatted by TimeUtils as a short time
            // string.
            tv_time.text = TimeUtils.getTimeShortString(TimeUtils.dateAllToStamp(article.createdAt))
            // viewCount 12 shows 12人浏览.
            tv_view_count.text = article.viewCount.toString() + "人浏览"
            // Only the first image URL is used; a null or empty imgUrls passes null to
            // TrendAdapter.load.
            TrendAdapter.load(context, article.imgUrls?.firstOrNull(), iv_cover)
            itemView.findViewById<View>(R.id.iv_del).visibility = View.GONE
        }

        companion object {
            fun create(parent: ViewGroup) = ArticleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_article, parent, false))

            fun open(context: Context, article: ArticleModel) {
                // The whole article goes into the Intent under "article" as a Serializable, so
                // ArticleModel must implement Serializable or the cast throws.
                context.startActivity(Intent(context, ArticleDetailActivity::class.java).putExtra("article", article as Serializable))
            }
        }
    }
}
