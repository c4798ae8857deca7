/*
 * Shows a list of food entries mixed with ad rows in a RecyclerView, and requests a feed ad from
 * TTAdNative whenever an ad row is bound. getItemViewType picks a row type from each model's
 * typeCat, and onCreateViewHolder and onBindViewHolder then follow that type. An ad is loaded,
 * given its interaction and dislike listeners, and then rendered; only a successful render puts
 * its view into the row's container. Clicks and ad dismissals go back to the host through two
 * callbacks, which must be set first.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ad.dialog.DislikeDialog
import com.melbevio.fawn_health.model.FoodWithAdModel
import org.xutils.common.util.LogUtil

/**
 * data is only read here, and its order defines row positions; mTTAdNative serves every ad request
 * made while binding.
 */
class FoodListWithAdAdapter(
    private val context: Context,
    private val data: List<FoodWithAdModel>,
    var mTTAdNative: TTAdNative
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view types getItemViewType returns.
     */
    val TYPE_ITEM = 0
    val TYPE_AD = 1


    /**
     * Both callbacks are lateinit, so a row click or dislike before the matching setter has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mOnItemListener: ((Int) -> Unit)
    lateinit var mOnAdRemoveListener: ((Int) -> Unit)
    fun setOnItemListener(listener: ((Int) -> Unit)) {
        this.mOnItemListener = listener
    }

    fun setOnAdRemoveListener(listener: ((Int) -> Unit)) {
        this.mOnAdRemoveListener = listener
    }


    /**
     * Any view type other than TYPE_ITEM is inflated as an ad row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_food_list, parent, false)
            ViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_ad_food, parent, false)
            return AdViewHolder(view)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Food rows require non-null data, since the double-bang throws on null.
            val food = data[position].data!!
            holder.itemView.setOnClickListener {
                // The lambda captures the position at bind time, not the holder's current
                // position.
                mOnItemListener.invoke(position)
            }
            // The two texts read as one phrase: calory 52 and weight 100 show as "52千卡/" followed
            // by "100克".
            holder.tv_calory.text = "" + food.calory + "千卡/"
            holder.tv_weight.text = food.weight.toString() + "克"
            holder.tv_food_name.text = food.name
            LogUtil.e("temp==" + food.toString())
            Glide.with(context)
                .load(food.icon)
                .into(holder.iv_food)
            // healthLight values 1, 2 and 3 each set a matching label and icon; other values leave
            // both views unchanged.
            when (food.healthLight) {
                1 -> {
                    holder.tv_state.text = "推荐"

                    Glide.with(context).load(R.mipmap.icon_food_rec).into(holder.iv_state)
                }
                2 -> {
                    holder.tv_state.text = "适量"

                    Glide.with(context).load(R.mipmap.icon_food_normal).into(holder.iv_state)
                }
                3 -> {
                    holder.tv_state.text = "少吃"

                    Glide.with(context).load(R.mipmap.icon_food_warnning).into(holder.iv_state)
                }
            }
        }

        if (holder is AdViewHolder) {


            // Each bind of an ad row builds a fresh slot and makes a new request, so scrolling an
            // ad row back into view loads another ad.
            val adSlot = AdSlot.Builder()
                // 广告位id
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                // 模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(
                    375f,
                    126f
                )
                .setImageAcceptedSize(
                    640,
                    320
                )
                .build()

            mTTAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                // On failure the container is emptied, so no ad view from an earlier binding of
                // this holder is left showing.
                override fun onError(code: Int, message: String) {
                    holder.layout_ad.removeAllViews()
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                    // An empty result leaves the container as it was.
                    if (ads.size == 0) {
                        return
                    }
                    // Only the first ad is used, which matches the count of one requested in the
                    // slot.
                    val mTTAd = ads[0]

                    bindAdListener(mTTAd, holder.layout_ad)
                    bindDislike(
                        mTTAd,
                        false,
                        holder.layout_ad,
                        context,
                        holder
                    )


                    // Both listeners are attached before render, because the ad view only reaches
                    // the container through onRenderSuccess.
                    mTTAd.render()


                }
            })
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Any typeCat other than "food" is shown as an ad row.
     */
    override fun getItemViewType(position: Int): Int {
        val model = data.get(position)
        // Kotlin's != compares with equals, so a null typeCat also yields TYPE_AD.
        return if (model.typeCat != "food") {
            TYPE_AD
        } else {
            TYPE_ITEM
        }
    }

    /**
     * Caches the food row's views once per holder so binding does not look them up again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tag: Any? = null
        var iv_food: ImageView = itemView.findViewById(R.id.iv_food)
        var iv_state: ImageView = itemView.findViewById(R.id.iv_state)
        var tv_food_name: TextView = itemView.findViewById(R.id.tv_food_name)
        var tv_calory: TextView = itemView.findViewById(R.id.tv_calory)
        var tv_weight: TextView = itemView.findViewById(R.id.tv_weight)
        var tv_state: TextView = itemView.findViewById(R.id.tv_state)


    }

    /**
     * Nested rather than inner, since it needs only its ad container and not the adapter.
     */
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tag: Any? = null
        var layout_ad = itemView.findViewById<FrameLayout>(R.id.layout_ad)


    }

    /**
     * 绑定模板广告的交互监听，渲染成功后把广告View放入容器。
     */
    private fun bindAdListener(
        ad: TTNativeExpressAd,
        layout: FrameLayout
    ) {
        // Only onRenderSuccess acts; clicks, shows and render failures are ignored.
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
            }

            override fun onAdShow(view: View?, type: Int) {
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // Clearing first keeps at most one ad view in the container.
                layout.removeAllViews()
                if (view != null) {
                    layout.addView(view)
                }
            }
        })
    }

    /**
     * 设置广告的不喜欢
     *
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private fun bindDislike(
        ad: TTNativeExpressAd,
        customStyle: Boolean,
        layout_ad: FrameLayout,
        context: Context,
        adHolder: RecyclerView.ViewHolder
    ) {
        // The only caller passes false, so the SDK's own dislike dialog path below is the one in
        // use.
        if (customStyle) {
            //使用自定义样式
            val words =
                ad.getFilterWords()
            // Without filter words no custom dialog is attached and the ad keeps its default
            // dislike handling.
            if (words == null || words.isEmpty()) {
                return
            }
            val dislikeDialog =
                DislikeDialog(context, words)
            dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
                override fun onItemClick(filterWord: FilterWord) {
                    // adapterPosition gives the row's current position, which may differ from the
                    // one it was bound at.
                    mOnAdRemoveListener.invoke(adHolder.adapterPosition)
                    layout_ad.removeAllViews()
                }

            })
            ad.setDislikeDialog(dislikeDialog)
            return
        }
        // The context given to the adapter must be a BaseActivity, otherwise this cast throws
        // ClassCastException.
        ad.setDislikeCallback(context as BaseActivity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String) {
                // Passes the ad row's position at the time of the dismissal, then empties its
                // container.
                mOnAdRemoveListener.invoke(adHolder.adapterPosition)
                layout_ad.removeAllViews()
            }

            override fun onCancel() {

            }

            override fun onRefuse() {

            }

        })
    }

    /**
     * Ids equal positions, so the row at position 3 has id 3, and every id after a removed row
     * shifts down by one.
     */
    override fun getItemId(position: Int): Long {

        return position.toLong()

    }
}
