/*
 * Supplies RecordListActivity with coin records. load fetches ten per page through getCoinList,
 * and row turns each record into title, signed amount and time.
 */
package com.melbevio.fawn_health.activity

import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import org.json.JSONObject

/**
 * 健康币明细: coins earned and spent, newest first, ten a page
 */
class CoinDetailActivity : RecordListActivity("健康币明细") {

    override fun load(page: Int, callBack: NetRequestCallBack) {
        NetHelper.instance.getCoinList(0, page, 10, callBack)
    }

    override fun row(record: JSONObject): Array<String> {
        val coin = record.optInt("coin")
        // E.g. 5 gives "+5", and -3 stays "-3".
        return arrayOf(record.optString("title"), if (coin > 0) "+$coin" else "$coin", record.optString("createdAt"))
    }
}
