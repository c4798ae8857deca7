package com.melbevio.fawn_health.activity

import com.base.utils.DBHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo

/**
 * Keeps the server's ad setting under DBHelper.IS_SHOW_AD, which the detail screens read when they
 * open; without an answer the stored (or default: no ads) setting stays.
 */
class MainAdConfigCallBack : NetRequestCallBack {
    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        DBHelper.putBooleanData(DBHelper.IS_SHOW_AD, responseInfo.dataObj?.optBoolean("isShowAd") ?: false)
    }

    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
}
