/*
 * Builds one HTTP request on the xUtils stack, sends it as a POST, GET or file download, and
 * translates the JSON reply into callbacks on a NetRequestCallBack. The constructor fixes the URL
 * and adds a set of common signed parameters, and the add and set methods then fill the shared
 * RequestParams. Alongside, a query-style copy of the URL is kept in netRequestInfo as a log
 * string. Each send method trims that string's last character, starts the call and fills
 * netResponseInfo from the result. The same netRequestInfo and netResponseInfo objects are handed
 * back on success, error and failure.
 */
package com.base.utils.net

import com.base.BaseInfo
import com.base.activity.BaseData
import com.base.application.BaseApplication
import com.base.utils.BaseUtils
import com.base.utils.TimeUtils
import com.base.utils.UpdateHelper
import com.google.gson.Gson
import com.melbevio.fawn_health.model.TaskState
import com.melbevio.fawn_health.utils.encodeMd5
import org.json.JSONException
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.common.util.LogUtil
import org.xutils.http.RequestParams
import org.xutils.http.body.RequestBody
import org.xutils.x
import java.io.File
import java.io.IOException

/**
 * When isDownload is true the url is used as given; otherwise it is treated as a path under
 * BaseData.URL_BASE.
 */
class NetRequest @JvmOverloads constructor(url: String, isDownload: Boolean = false) : BaseData {
    /**
     * Full request URL after the optional base prefix; download() also logs it when the transfer
     * starts.
     */
    private val url: String
    private val params: RequestParams
    /**
     * netRequestInfo.url is a readable "url?k=v&k=v&" string built for logging and callbacks, not
     * the URL actually sent.
     */
    private val netRequestInfo: NetRequestInfo
    /**
     * A single response holder is mutated by whichever send method runs and handed to every
     * callback.
     */
    private val netResponseInfo: NetResponseInfo

    init {
        // Example: a path "user/info" becomes URL_BASE + "user/info", while a download URL is left
        // unchanged.
        this.url = if (isDownload) url else BaseData.URL_BASE + url
        params = RequestParams(this.url)
        netRequestInfo = NetRequestInfo()
        netResponseInfo = NetResponseInfo()
        // These common fields go through addParam, so each one is also appended to
        // netRequestInfo.url, which is still null here; the url value set at the end of this block
        // replaces that text.
        addParam("appKey", "com.melbevio.fawn_health")
        val time = TimeUtils.getNowTime()
        addParam("timeStamp", time)
        // The signature covers the app key, a fixed string and the same time stamp sent as
        // timeStamp, so those parts must match what the server expects.
        val signStrNo = "com.melbevio.fawn_health" + "YOUR_SIGN_SECRET" + time
        // The concatenation is MD5-hashed and uppercased before being sent as signStr.
        val signStr = signStrNo.encodeMd5().toUpperCase()
        addParam("signStr", signStr)
        addParam("client", "android")
        addParam("versionCode", UpdateHelper.VERSION_CODE)
        addParam("channel", BaseApplication.channelValue)
        addParam("deviceId", BaseInfo.deviceId)
        // Starts the log string with "?", so every later addParam or addHeader appends
        // "key=value&" and leaves a trailing "&".
        netRequestInfo.url = this.url + "?"
    }

    /**
     * A header is sent as an HTTP header but is still written into the log string as if it were a
     * query pair.
     */
    fun addHeader(key: String, value: String) {
        params.addHeader(key, value)
        netRequestInfo.url += key + "=" + value + "&"
    }

    /**
     * Replaces the request body with a caller-built RequestBody.
     */
    fun addForm(requestBody: RequestBody) {
        params.requestBody = requestBody
    }

    /**
     * Adds a text part with multipart content type; unlike addParam it is logged but not added to
     * netRequestInfo.url.
     */
    fun addBodyParam(key: String, value: String) {
        params.addBodyParameter(key, value, "multipart/form-data")
        LogUtil.e("$key = $value")
    }

    /**
     * Sends the map as a URL-encoded UTF-8 body; if building it throws IOException, the trace is
     * printed and the body is left as before.
     */
    fun addBodyParamWWW(map: Map<String, String>) {
        try {
            params.requestBody = UrlEncodedParamsBody(map, "UTF-8")
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Adds a body parameter and records it in the log string; the Int and Double overloads
     * delegate here through toString().
     */
    fun addParam(key: String, value: String) {
        params.addBodyParameter(key, value)
        netRequestInfo.url += key + "=" + value + "&"
        LogUtil.e("$key = $value")
    }

    /**
     * Lets xUtils cache the response for 60 000 ms, since 1000 * 60 is one minute.
     */
    fun setCacheTime() {
        params.cacheMaxAge = 1000 * 60.toLong()
    }

    /**
     * Marks the body as JSON and sets the raw JSON text as its content.
     */
    fun addJsonParam(json: String) {
        params.isAsJsonContent = true
        params.bodyContent = json
    }

    /**
     * Attaches a file as a multipart part without recording it in the log string.
     */
    fun addBodyParam(key: String, value: File) {
        params.addBodyParameter(key, value, "multipart/form-data")
    }

    fun addParam(key: String, value: Int) {
        addParam(key, value.toString())
    }

    fun addParam(key: String, value: Double) {
        addParam(key, value.toString())
    }

    /**
     * Switches the request to multipart and records the file's path in the log string.
     */
    fun addParam(key: String, value: File) {
        params.isMultipart = true
        params.addBodyParameter(key, value)
        netRequestInfo.url += key + "=" + value + "&"
    }

    /**
     * Sets only the connect timeout, in milliseconds as xUtils expects.
     */
    fun setTimeOut(timeout: Int) {
        params.connectTimeout = timeout
    }

    /**
     * Standard endpoint POST: success means a JSON reply whose code is 200 or 0.
     */
    fun post(callBack: NetRequestCallBack?): Callback.Cancelable {
        // Drops the last character of the log string, normally the trailing "&"; for example
        // "u?a=1&b=2&" becomes "u?a=1&b=2".
        netRequestInfo.url = netRequestInfo.url!!.substring(0, netRequestInfo.url!!.length - 1)
        LogUtil.e("loadingurl=" + netRequestInfo.url)
        return x.http().post(params, object : Callback.ProgressCallback<String> {
            override fun onStarted() {
                LogUtil.e("onStart")
                callBack?.onStart()
            }

            override fun onWaiting() {
                LogUtil.e("onWaiting")
                callBack?.onWaiting()
            }

            override fun onCancelled(cex: Callback.CancelledException) {
                LogUtil.e("onCancelled：" + cex.message)
                cex.printStackTrace()
                callBack?.onCancelled()
            }

            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
                // Progress is a float fraction: 50 of 200 bytes gives 0.25 and is logged as 25%.
                // When total is 0 the float division yields NaN or Infinity instead of throwing.
                val pro = current * 1.0f / total
                LogUtil.e("onLoading：" + current + " - " + total + " == " + (pro * 100).toInt() + "%")
                callBack?.onLoading(total, current, pro, isDownloading)
            }

            override fun onSuccess(result: String) {
                // The raw reply is stored before parsing, so onError callbacks still get it when
                // the text is not valid JSON.
                netResponseInfo.result = result
                try {
                    val obj = JSONObject(result)
                    // A missing code defaults to -1, which falls through to onError.
                    val code = obj.optInt("code", -1)
                    netResponseInfo.code = code.toString()
                    netResponseInfo.message = obj.optString("message")
                    // On 200, data is read both as object and as array; whichever shape the server
                    // sent is set and the other stays null.
                    if (code == 200) {
                        LogUtil.e("onSuccess：" + netRequestInfo.url)
                        LogUtil.e("onSuccess：" + netResponseInfo.result)
                        netResponseInfo.dataObj = obj.optJSONObject("data")
                        // The optional "tasks" object is mapped to TaskState with Gson, but only
                        // on the 200 branch.
                        if (obj.has("tasks")) {
                            val tasksObj = obj.optJSONObject("tasks")
                            tasksObj?.let {
                                netResponseInfo.task = Gson().fromJson(tasksObj.toString(), TaskState::class.java)
                            }
                        }
                        netResponseInfo.dataArr = obj.optJSONArray("data")
                        callBack?.onSuccess(netRequestInfo, netResponseInfo)
                    } else if (code == 0) { // code err 正确
                        LogUtil.e("onSuccess：" + netRequestInfo.url)
                        LogUtil.e("onSuccess：" + netResponseInfo.result)
                        netResponseInfo.dataObj = obj.optJSONObject("data")
                        netResponseInfo.dataArr = obj.optJSONArray("data")
                        callBack?.onSuccess(netRequestInfo, netResponseInfo)
                    } else {
                        LogUtil.e("onError：" + netRequestInfo.url)
                        LogUtil.e("onError：" + netResponseInfo.message)
                        LogUtil.e("onError：" + netResponseInfo.result)
                        callBack?.onError(netRequestInfo, netResponseInfo)
                    }
                } catch (e: JSONException) {
                    LogUtil.e("onError：" + netRequestInfo.url)
                    LogUtil.e("onError：" + netResponseInfo.message)
                    LogUtil.e("onError：" + netResponseInfo.result)
                    callBack?.onError(netRequestInfo, netResponseInfo)
                    e.printStackTrace()
                }
            }

            // Transport or HTTP-level failures are reported through onFailure rather than onError,
            // with the exception message copied in.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                LogUtil.e("onFailure：" + netRequestInfo.url)
                LogUtil.e("onFailure：" + ex.message)
                netResponseInfo.message = ex.message
                netResponseInfo?.let {
                    callBack?.onFailure(netRequestInfo, netResponseInfo)
                }
                ex.printStackTrace()
            }

            // onFinished is forwarded last by xUtils after success, error or cancel.
            override fun onFinished() {
                LogUtil.e("onFinished")
                callBack?.onFinished()
            }
        })
    }

    /**
     * 返回体跟以往的不一致
     */
    fun postData(callBack: NetRequestCallBack?): Callback.Cancelable {
        // Same trimming as post, so a caller should use only one send method per instance.
        netRequestInfo.url = netRequestInfo.url!!.substring(0, netRequestInfo.url!!.length - 1)
        LogUtil.e("loadingurl=" + netRequestInfo.url)
        return x.http().post(params, object : Callback.ProgressCallback<String> {
            override fun onStarted() {
                LogUtil.e("onStart")
                callBack?.onStart()
            }

            override fun onWaiting() {
                LogUtil.e("onWaiting")
                callBack?.onWaiting()
            }

            override fun onCancelled(cex: Callback.CancelledException) {
                LogUtil.e("onCancelled：" + cex.message)
                cex.printStackTrace()
                callBack?.onCancelled()
            }

            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
                val pro = current * 1.0f / total
                LogUtil.e(
                    "onLoading：" + current + " - " + total
                            + " == " + (pro * 100).toInt() + "%")
                callBack?.onLoading(total, current, pro, isDownloading)
            }

            // The reply is judged only by the presence of an "errorCode" key; code and message are
            // not read.
            override fun onSuccess(result: String) {
                netResponseInfo.result = result
                try {
                    val obj = JSONObject(result)
                    LogUtil.e("result==" + obj)
                    // An "errorCode" reply calls onError without filling code or message.
                    if (obj.has("errorCode")) {
                        callBack?.onError(netRequestInfo, netResponseInfo)
                    } else {
                        // Without errorCode, the call counts as success even if data is absent,
                        // and both data fields may be null.
                        netResponseInfo.dataObj = obj.optJSONObject("data")
                        netResponseInfo.dataArr = obj.optJSONArray("data")
                        callBack?.onSuccess(netRequestInfo, netResponseInfo)
                    }
                } catch (e: JSONException) {
                    LogUtil.e("onError：" + netRequestInfo.url)
                    LogUtil.e("onError：" + netResponseInfo.message)
                    LogUtil.e("onError：" + netResponseInfo.result)
                    callBack?.onError(netRequestInfo, netResponseInfo)
                    e.printStackTrace()
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                LogUtil.e("onFailure：" + netRequestInfo.url)
                LogUtil.e("onFailure：" + ex.message)
                netResponseInfo.message = ex.message
                netResponseInfo?.let {
                    callBack?.onFailure(netRequestInfo, netResponseInfo)
                }
                ex.printStackTrace()
            }

            override fun onFinished() {
                LogUtil.e("onFinished")
                callBack?.onFinished()
            }
        })
    }

    /**
     * GET variant whose replies carry the text in "msg", not "message".
     */
    operator fun get(callBack: NetRequestCallBack?): Callback.Cancelable {
        netRequestInfo.url = netRequestInfo.url!!.substring(0, netRequestInfo.url!!.length - 1)
        return x.http().get(params, object : Callback.ProgressCallback<String> {
            override fun onStarted() {
                LogUtil.e("onStart")
                callBack?.onStart()
            }

            override fun onWaiting() {
                LogUtil.e("onWaiting")
                callBack?.onWaiting()
            }

            override fun onCancelled(cex: Callback.CancelledException) {
                LogUtil.e("onCancelled：" + cex.message)
                cex.printStackTrace()
                callBack?.onCancelled()
            }

            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
                val pro = current * 1.0f / total
                LogUtil.e(
                    "onLoading：" + current + " - " + total
                            + " == " + (pro * 100).toInt() + "%")
                callBack?.onLoading(total, current, pro, isDownloading)
            }

            override fun onSuccess(result: String) {
                netResponseInfo.result = result
                try {
                    val obj = JSONObject(result)
                    LogUtil.e("obj==$obj")
                    // Here a missing code defaults to 0, which is not 200 and so ends in onError.
                    val code = obj.optInt("code")
                    netResponseInfo.code = code.toString()
                    netResponseInfo.message = obj.optString("msg")
                    // Only 200 is success for GET; code 0, which post accepts, is an error here.
                    if (code == 200) {
                        LogUtil.e("onSuccess：" + netRequestInfo.url)
                        LogUtil.e("onSuccess：" + netResponseInfo.result)
                        netResponseInfo.dataObj = obj.optJSONObject("data")
                        netResponseInfo.dataArr = obj.optJSONArray("data")
                        callBack?.onSuccess(netRequestInfo, netResponseInfo)
                    } else {
                        LogUtil.e("onError：" + netRequestInfo.url)
                        LogUtil.e("onError：" + netResponseInfo.message)
                        LogUtil.e("onError：" + netResponseInfo.result)
                        callBack?.onError(netRequestInfo, netResponseInfo)
                    }
                } catch (e: JSONException) {
                    LogUtil.e("onError：" + netRequestInfo.url)
                    LogUtil.e("onError：" + netResponseInfo.message)
                    LogUtil.e("onError：" + netResponseInfo.result)
                    callBack?.onError(netRequestInfo, netResponseInfo)
                    e.printStackTrace()
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                LogUtil.e("onFailure：" + netRequestInfo.url)
                LogUtil.e("onFailure：" + ex.message)
                netResponseInfo.message = ex.message
                netResponseInfo?.let {
                    callBack?.onFailure(netRequestInfo, netResponseInfo)
                }
                ex.printStackTrace()
            }

            override fun onFinished() {
                LogUtil.e("onFinished")
                callBack?.onFinished()
            }
        })
    }

    /**
     * Saves the GET response as a file under savePath; the instance should come from the
     * isDownload constructor so the URL is used as given.
     */
    fun download(savePath: File, fileName: String, callBack: NetRequestCallBack?): Callback.Cancelable {
        // With no file name, the directory path is given and xUtils may choose and rename the file
        // itself.
        if (BaseUtils.isEmptyString(fileName)) {
            params.saveFilePath = savePath.absolutePath
        } else {
            val targetFile = File(savePath, fileName)
            LogUtil.e("targetFile：" + targetFile.absolutePath)
            // An existing file with the same name is deleted first so the download replaces it.
            if (targetFile.exists()) {
                LogUtil.e("Download onSuccess：" + targetFile.absolutePath)
                targetFile.delete()
            }
            params.saveFilePath = targetFile.absolutePath
        }
        // Auto-rename is on only when no name was given, so a named target keeps its exact name.
        params.isAutoRename = BaseUtils.isEmptyString(fileName)
        // Cancel-fast lets a cancel stop the transfer promptly.
        params.isCancelFast = true
        return x.http().get<File>(params, object: Callback.ProgressCallback<File> {
            override fun onStarted() {
                LogUtil.e("Download onStart：$url")
                callBack?.onStart()
            }

            override fun onWaiting() {
                LogUtil.e("Download onWaiting")
                callBack?.onWaiting()
            }

            override fun onCancelled(cex: Callback.CancelledException) {
                LogUtil.e("Download onCancelled：" + cex.message)
                cex.printStackTrace()
                callBack?.onCancelled()
            }

            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
                // Same fraction as the other loaders; 0 total gives NaN or Infinity.
                val pro = current * 1.0f / total
                LogUtil.e("Download onLoading：$pro")
                callBack?.onLoading(total, current, pro, isDownloading)
            }

            override fun onSuccess(result: File) {
                LogUtil.e("Download onSuccess：" + result.absolutePath)
                // The saved File is passed back through netResponseInfo.file; no JSON parsing is
                // done for downloads.
                netResponseInfo.file = result
                callBack?.onSuccess(netRequestInfo, netResponseInfo)
            }

            // Download failures also go to onFailure with the exception message copied in.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                LogUtil.e("Download onFailure：" + ex.message)
                netResponseInfo.message = ex.message
                netResponseInfo?.let {
                    callBack?.onFailure(netRequestInfo, netResponseInfo)
                }
                ex.printStackTrace()
            }

            override fun onFinished() {
                LogUtil.e("Download onFinished")
                callBack?.onFinished()
            }
        })
    }

}
