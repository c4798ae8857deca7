/*
 * Replaces the host's photo list with one MediaFile per picked item, starts an upload for each
 * one, then refreshes the adapter.
 */
package com.melbevio.fawn_health.activity

import com.base.model.MediaFile
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import org.xutils.common.util.LogUtil

class VideoGalleryResultCallback(private val owner: OpenVideoGalleryListener) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(selectList: List<LocalMedia>) {
        LogUtil.e("selectList.size==" + selectList.size)

        // Clearing first makes a new pick replace earlier entries rather than add to them.
        owner.host.photoList!!.clear()
        for (i in selectList.indices) {
            val media = selectList[i]
            val file = MediaFile()
            // Uses the Android Q copy path when it is set, and the plain path otherwise.
            if (media.androidQToPath != null) {
                file.path = media.androidQToPath
            } else {
                file.path = media.path
            }
            owner.host.photoList!!.add(file)
            // Because the list was cleared, i equals the file's position in photoList, so the
            // first pick uploads with index 0.
            owner.host.uploadImage(file, i)
        }
        owner.host.adapter!!.notifyDataSetChanged()
    }

    override fun onCancel() {}
}
