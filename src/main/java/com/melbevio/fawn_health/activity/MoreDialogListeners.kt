/*
 * Click listeners for the buttons of a dialog. Each share listener asks the dialog's owner
 * activity to share to one ShareSDK platform name, then closes the dialog. The three subclasses
 * only fix QZone, SinaWeibo or QQ, and the cancel listener only closes the dialog.
 */
package com.melbevio.fawn_health.activity

import android.app.Dialog
import android.view.View
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import com.base.activity.BaseActivity

/** The share buttons of UserInfoActivity's more dialog: share to one platform, then close the dialog. */
open class MoreDialogShareListener(private val dialog: Dialog, private val platform: String) : View.OnClickListener {
    /**
     * The dialog's ownerActivity must be set and be a BaseActivity for the cast to hold.
     */
    override fun onClick(v: View) {
        (dialog.ownerActivity as BaseActivity).showShare(platform)
        dialog.dismiss()
    }
}

class MoreDialogQzoneListener(dialog: Dialog) : MoreDialogShareListener(dialog, QZone.NAME)

class MoreDialogSinaListener(dialog: Dialog) : MoreDialogShareListener(dialog, SinaWeibo.NAME)

class MoreDialogQqListener(dialog: Dialog) : MoreDialogShareListener(dialog, QQ.NAME)

class MoreDialogCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
