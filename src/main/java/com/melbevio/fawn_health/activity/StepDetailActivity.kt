package com.melbevio.fawn_health.activity

import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import org.json.JSONObject

/**
 * 步数记录: my steps day by day, newest first, ten days a page
 */
class StepDetailActivity : RecordListActivity("步数记录") {

    override fun load(page: Int, callBack: NetRequestCallBack) {
        NetHelper.instance.getHistoryStep(page, 10, callBack)
    }

    override fun row(record: JSONObject): Array<String> =
            arrayOf(record.optString("date"), "${record.optInt("walkCount")}步", "${record.optInt("distanceCount")}米")
}
