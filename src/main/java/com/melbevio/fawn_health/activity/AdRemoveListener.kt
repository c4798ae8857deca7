package com.melbevio.fawn_health.activity

/**
 * The viewer dismissed the ad shown in the trend: the trend is shown again without it.
 */
class AdRemoveListener(private val callback: TrendDetailCallback) : (Int) -> Unit {
    override fun invoke(position: Int) {
        callback.trendActivity.trendModel!!.typeCat = "threadInfo"
        callback.trendActivity.adapter!!.notifyItemChanged(position)
    }
}
