/*
 * Shows and edits the signed-in user's own profile. onResume fetches avatar, nickname and phone
 * again on every return, so a nickname changed in BaseEditActivity appears once that screen
 * closes. A tap on the avatar row opens a single-image gallery picker, and its result comes back
 * to onActivityResult under CHOOSE_REQUEST. The picked file is uploaded there, and on success the
 * returned URL is cached through DBHelper and drawn into ivHead. ivHead is looked up once in
 * onCreate and used by both network callbacks.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.DBHelper
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.utils.GlideEngine
import java.io.File

/**
 * 个人资料: my avatar, nickname and phone from getMyUserInfo; the nickname is edited in
 * BaseEditActivity, the avatar is picked from the gallery and uploaded with uploadAvatarUrl.
 */
class UserDetailActivity : BaseActivity() {
    /**
     * Assigned in onCreate, which always runs before onResume or any picker result can reach the
     * callbacks that draw into it.
     */
    private lateinit var ivHead: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail)
        setTitleText("个人资料")
        setLeft1Visibility(true)
        ivHead = findViewById(R.id.iv_head_img)
        // No result is awaited from the editor; the refetch in onResume picks up the new nickname.
        findViewById<android.view.View>(R.id.layout_name).setOnClickListener { startActivity(Intent(this, BaseEditActivity::class.java)) }
        findViewById<android.view.View>(R.id.layout_avatar).setOnClickListener {
            // Single selection means at most one LocalMedia comes back, and only the first is read
            // in onActivityResult.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_WeChat_style)
                .selectionMode(PictureConfig.SINGLE)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first show after onCreate and again after every other screen closes over
        // this one.
        NetHelper.instance.getMyUserInfo(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // optString gives an empty string for a missing key, so an absent field shows
                // blank text rather than throwing.
                val me = responseInfo.dataObj!!
                findViewById<TextView>(R.id.tv_name).text = me.optString("appNickname")
                findViewById<TextView>(R.id.tv_phone).text = me.optString("phone")
                Glide.with(this@UserDetailActivity).load(me.optString("avatar")).into(ivHead)
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Uses the server's message when there is one, otherwise a fixed fallback.
                showToastShort(responseInfo.message ?: "获取资料失败")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes and cancelled picks are ignored.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != RESULT_OK) return
        // An empty selection list also ends here without uploading.
        val media = PictureSelector.obtainMultipleResult(data).firstOrNull() ?: return
        // androidQToPath is used when the picker filled it; otherwise the plain path is used.
        val file = File(media.androidQToPath ?: media.path)
        // The uid is kept as a string in BaseInfo and is converted to an Int for the upload call.
        NetHelper.instance.uploadAvatarUrl(BaseInfo.getMeInfo().uid!!.toInt(), file, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The URL sits at dataObj.attributes.avatarUrl; getJSONObject and getString throw
                // a JSONException if either key is missing.
                val url = responseInfo.dataObj!!.getJSONObject("attributes").getString("avatarUrl")
                // The URL is cached before it is shown, so the stored head image matches what the
                // user now sees.
                DBHelper.putStringData(DBHelper.KEY_USER_HEAD_IMG, url)
                Glide.with(this@UserDetailActivity).load(url).into(ivHead)
                showToastShort("头像已更新")
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("头像上传失败")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }
}
