/*
 * Shows one TTNativeExpressAd per page inside a bare FrameLayout built in code. Each bind sets the
 * ad's interaction listener and then calls render. The frame is filled only in onRenderSuccess,
 * replacing whatever an earlier bind left, so a failed render leaves the frame as it was. The
 * caller owns ads and notifies the adapter after changing it.
 */
package com.melbevio.fawn_health.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * A row of loaded template ads, one page each: an ad's view is shown once it has rendered.
 */
class IndexAdBannerAdapter(private val context: Context, private val ads: MutableList<TTNativeExpressAd>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = ads.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(FrameLayout(context).apply {
                // The WRAP_CONTENT height lets the frame take the rendered ad view's height.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val layout = holder.itemView as FrameLayout
        val ad = ads[position]
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {}
            override fun onAdShow(view: View, type: Int) {}
            override fun onRenderFail(view: View, msg: String, code: Int) {}
            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                layout.removeAllViews()
                layout.addView(view)
            }
        })
        // render is called on every bind, so a recycled page renders its ad again.
        ad.render()
    }
}
