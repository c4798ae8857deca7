/*
 * Implements the network request callback with empty success, failure and error handlers, so any
 * response passed to it has no effect.
 */
package com.melbevio.fawn_health.activity

import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo

class AddRecordListCallback : NetRequestCallBack {
    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

    }

    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

    }

    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {

    }
}
