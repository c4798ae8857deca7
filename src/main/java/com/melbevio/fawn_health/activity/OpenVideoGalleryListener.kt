/*
 * When invoked, opens a video-only gallery picker from the host's activity and passes the picked
 * result to VideoGalleryResultCallback, which updates this listener's host.
 */
package com.melbevio.fawn_health.activity

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.utils.GlideEngine
import org.xutils.common.util.LogUtil

class OpenVideoGalleryListener(val host: PublishVideoActivity) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        LogUtil.e("添加视频")
        // host.activity must be an Activity, because the cast throws otherwise and no picker
        // opens.
        PictureSelector.create(host.activity as Activity)
            .openGallery(PictureMimeType.ofVideo())
            .theme(R.style.picture_WeChat_style)
            // single selection
            .selectionMode(1)
            .recordVideoSecond(15)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(VideoGalleryResultCallback(this))
    }
}
