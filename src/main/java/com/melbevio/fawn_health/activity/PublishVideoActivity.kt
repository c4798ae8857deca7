/*
 * Publishes a text with one video. The add cell of the grid opens the gallery through
 * OpenVideoGalleryListener, whose result callback fills photoList and hands each pick to
 * uploadImage. A successful upload stores the server's file data on the MediaFile and sets
 * progress to 100, which is what marks it ready. doPublish needs a non-empty text and the first
 * ready file, sends its file_id, and on success sets IS_NEED_REFRESH and closes.
 */
package com.melbevio.fawn_health.activity

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.base.activity.BaseActivity
import com.base.model.MediaFile
import com.base.utils.BaseUtils
import com.base.utils.DBHelper
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.ImageListAdapter
import kotlinx.android.synthetic.main.activity_publish_video.*
import java.io.File

/**
 * 发布视频: one video from the gallery (OpenVideoGalleryListener), uploaded as soon as it is picked,
 * then published with the text as the image screen does.
 */
class PublishVideoActivity : BaseActivity() {

    /**
     * Created in onCreate before any listener that uses adapter!!.
     */
    var adapter: ImageListAdapter? = null
    /** The adapter holds this same list; VideoGalleryResultCallback fills it. */
    var photoList: MutableList<MediaFile>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_video)
        setTitleText("发布视频")
        setLeft1Visibility(true)
        setRight1Visibility(true)
        right1!!.setText(R.string.submit)
        // The adapter gets photoList itself, so adding, removing and notify all act on one list.
        adapter = ImageListAdapter(this, photoList!!)
        adapter!!.setAddListeren(OpenVideoGalleryListener(this))
        adapter!!.setDelListener { position ->
            photoList!!.removeAt(position)
            // Redraws the whole grid because the positions after the removed item move up.
            adapter!!.notifyDataSetChanged()
        }
        rv_video.layoutManager = GridLayoutManager(this, 4)
        rv_video.adapter = adapter
        right1!!.setOnClickListener { doPublish() }
    }

    fun uploadImage(mediaFile: MediaFile, position: Int) {
        // The dialog cannot be cancelled and stays until the upload answers.
        showProgressDialog("上传中", false, false)
        NetHelper.instance.postFile(1, File(mediaFile.path!!), object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // Both dataObj and its "attributes" object are required; the id becomes the
                // file_id that doPublish sends.
                mediaFile.file_id = responseInfo.dataObj!!.optString("id")
                val attr = responseInfo.dataObj!!.optJSONObject("attributes")!!
                mediaFile.extension = attr.optString("extension")
                mediaFile.fileType = attr.optString("fileType")
                mediaFile.url = attr.optString("url")
                mediaFile.fileSize = attr.optLong("fileSize")
                mediaFile.thumbUrl = attr.optString("thumbUrl")
                // 100 is what doPublish looks for; a file whose upload failed keeps its old
                // progress and is skipped.
                mediaFile.progress = 100
                dismissProgressDialog()
                // Only the uploaded item is redrawn, at the position it had when the upload
                // started.
                adapter!!.notifyItemChanged(position)
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                showToastShort("上传失败")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                showToastShort("请检查网络")
            }
        })
    }

    private fun doPublish() {
        val content = edt_content.text.toString()
        if (BaseUtils.isEmptyString(content)) {
            showToastShort(R.string.tips_activity_publish_null_data)
            return
        }
        // The first uploaded file; if every upload failed this is null and the user is asked to
        // pick a video.
        val video = photoList!!.firstOrNull { it.progress == 100 }
        if (video == null) {
            showToastShort("请选择视频")
            return
        }
        // Disabled while the request runs so a second tap sends nothing. Success closes the
        // screen; errors and failures enable it again.
        right1!!.isEnabled = false
        showProgressDialog("提交数据中", false)
        NetHelper.instance.publishTrend(1, video.file_id, 1, content, "", object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                showToastShort("发布完成")
                // Other screens read this flag to know that a new trend was published.
                DBHelper.putBooleanData(DBHelper.IS_NEED_REFRESH, true)
                finish()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                right1!!.isEnabled = true
                showToastShort(responseInfo.message ?: "发布失败")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                right1!!.isEnabled = true
                showToastShort("请检查网络")
            }
        })
    }
}
