/*
 * Keeps one shared downloader that starts a NetRequest and holds its Cancelable so that cancel()
 * can stop it later. Each call replaces the stored request and handle, so cancel() reaches only
 * the most recent download.
 */
package com.base.utils.net

import com.base.BaseInfo
import java.io.File
import org.xutils.common.Callback
import org.xutils.common.util.LogUtil

class NetDownloadHelper private constructor() {
    companion object {
        val instance: NetDownloadHelper
            get() = NetDownloadHelperHolder.instance
    }

    private var cancelable: Callback.Cancelable? = null
    private var request:NetRequest? = null

    private object NetDownloadHelperHolder {
        val instance = NetDownloadHelper()
    }

    fun download(url: String, fileName:String, callBack: NetRequestCallBack) {
        download(url, null, fileName, callBack)
    }
    fun download(url: String, file: File?, fileName: String, callBack: NetRequestCallBack) {
        request = NetRequest(url, true)
        // A null file falls back to BaseInfo.savePath; if that is also null, the !! below throws.
        val saveFile = file ?: BaseInfo.savePath
        cancelable = request!!.download(saveFile!!, fileName, callBack)
    }

    fun cancel() {
        LogUtil.e("download cancel")
        cancelable?.cancel()
    }
}
