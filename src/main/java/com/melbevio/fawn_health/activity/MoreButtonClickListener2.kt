/*
 * Opens the activity's more-actions dialog for the loaded post, passing its ids, its collection
 * state and a font-size listener bound to this click listener.
 */
package com.melbevio.fawn_health.activity

import android.view.View

//打开更多操作弹窗
internal class MoreButtonClickListener2(val trendActivity: TrendDetail2Activity) : View.OnClickListener {

    override fun onClick(v: View) {
        // trendModel must already be set before a click, because each of the three reads asserts
        // it is non-null.
        trendActivity.activity.createMoreDialog(
            trendActivity.trendModel!!.postId.toInt(),
            trendActivity.trendModel!!.threadsId,
            trendActivity.trendModel!!.isCollection,
            false,
            FontSizeChangeListener2(this)
        )
    }
}
