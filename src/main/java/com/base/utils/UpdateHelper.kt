/*
 * Checks for a newer app release through NetHelper and, when the server's versionCode is higher
 * than this build's, shows BaseActivity's two-button dialog whose right button downloads the
 * package. isShowTips decides whether the check also toasts the up-to-date, error and offline
 * cases; without it only the update offer can appear. The download goes into BaseInfo.APK_DIR as
 * update.apk and toasts its start and its result.
 */
package com.base.utils

import android.view.View
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.interfaces.OnDialogButtonClickListener
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import java.io.File

/**
 * Asks the server for the latest version and offers to download it when it is newer.
 */
object UpdateHelper {

    /** The version this build reports to the server (NetRequest sends the same number). */
    const val VERSION_CODE = 132000

    fun doCheckVersion(activity: BaseActivity, isShowTips: Boolean) {
        NetHelper.instance.doCheckVersion(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val data = responseInfo.dataObj
                // optInt gives 0 for a missing or non-numeric versionCode, so such an answer
                // counts as up to date; e.g. 133000 against 132000 brings up the offer.
                if (data != null && data.optInt("versionCode") > VERSION_CODE) {
                    val url = data.optString("downloadUrl")
                    // The title joins versionName and content with a line break; the centre button
                    // is hidden and the left button only closes.
                    activity.showDialogTwoButton(activity, "发现新版本 " + data.optString("versionName") + "\n" + data.optString("content"),
                            "取消", "更新", false, true, object : OnDialogButtonClickListener {
                        override fun OnLeftButtonClick(v: View) {}

                        override fun OnCenterButtonClick(v: View) {}

                        override fun OnRightButtonClick(v: View) {
                            download(activity, url)
                        }
                    })
                } else if (isShowTips) {
                    activity.showToastShort("已是最新版本")
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Falls back to a fixed text when the server sends no message.
                if (isShowTips) activity.showToastShort(responseInfo.message ?: "检查更新失败")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                if (isShowTips) activity.showToastShort("请检查网络")
            }
        })
    }

    private fun download(activity: BaseActivity, url: String) {
        val dir = File(BaseInfo.APK_DIR)
        // mkdirs runs every time; it returns false when the folder already exists, and that result
        // is not checked.
        dir.mkdirs()
        activity.showToastShort("开始下载新版本")
        // The file name is fixed, so every download targets the same update.apk in that folder.
        com.base.utils.net.NetDownloadHelper.instance.download(url, dir, "update.apk", object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                activity.showToastShort("下载完成")
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                activity.showToastShort("下载失败")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                activity.showToastShort("下载失败")
            }
        })
    }
}
