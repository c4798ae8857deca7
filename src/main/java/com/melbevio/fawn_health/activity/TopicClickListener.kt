/*
 * Opens TopicDetailActivity for the first topic of the loaded trend. trendModel must be set and
 * hold at least one topic, or the !! and [0] throw.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View

/**
 * Opens the topic of the trend shown.
 */
class TopicClickListener(private val callback: TrendDetailCallback) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = callback.trendActivity
        activity.startActivity(Intent(activity, TopicDetailActivity::class.java).putExtra("topic_id", activity.trendModel!!.topic!![0].topicId))
    }
}
