package com.melbevio.fawn_health.activity

import android.view.View

//打开更多操作弹窗
internal class MoreButtonClickListener(val trendActivity: TrendDetail2Activity) : View.OnClickListener {

    override fun onClick(v: View) {
        // TrendDetailCallback wires this once the trend has loaded. postId is passed as an Int.
        trendActivity.activity.createMoreDialog(
            trendActivity.trendModel!!.postId.toInt(),
            trendActivity.trendModel!!.threadsId,
            trendActivity.trendModel!!.isCollection,
            false,
            FontSizeChangeListener(this)
        )
    }
}
