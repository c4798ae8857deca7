package com.melbevio.fawn_health.activity

/**
 * A tap on the trend sets the comment bar to answer the trend itself.
 */
class ItemListener(private val callback: TrendDetailCallback) : (Int) -> Unit {
    override fun invoke(position: Int) = callback.trendActivity.replyTo(null)
}
