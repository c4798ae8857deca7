/*
 * Called with a position, which it ignores, and asks for confirmation. Only the right button
 * deletes the trend of callback's activity as "threads", and on success it closes that activity.
 */
package com.melbevio.fawn_health.activity

import android.view.View
import com.base.interfaces.OnDialogButtonClickListener
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo

/**
 * Deletes one's own trend once confirmed, and closes its detail.
 */
class DelListener(private val callback: TrendDetailCallback) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val activity = callback.trendActivity
        activity.showDialogTwoButton(activity, "是否删除已发布的内容？", "取消", "确定", false, true, object : OnDialogButtonClickListener {
            // The left button does nothing, so the trend stays.
            override fun OnLeftButtonClick(v: View) {}
            override fun OnCenterButtonClick(v: View) {}
            override fun OnRightButtonClick(v: View) {
                // trendModel must be loaded by the time the user confirms, or this throws.
                NetHelper.instance.deleteThreadOrComment(activity.trendModel!!.threadsId, "threads", object : NetRequestCallBack {
                    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        activity.showToastShort("删除成功")
                        // finish runs only after the server confirms, so a failed delete leaves
                        // the detail open.
                        activity.finish()
                    }

                    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        activity.showToastShort(responseInfo.message)
                    }

                    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                        activity.showToastShort("请检查网络")
                    }
                })
            }
        })
    }
}
