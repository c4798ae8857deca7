package com.melbevio.fawn_health.adapter

import android.content.Context
import com.melbevio.fawn_health.model.TrendModel

/**
 * 动态列表 of the channel, recommend and trend pages: the rows of TrendAdapter.
 */
class TrendListAdapter(context: Context, data: MutableList<TrendModel>) : TrendAdapter(context, data)
