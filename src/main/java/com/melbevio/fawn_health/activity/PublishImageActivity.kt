/*
 * Lets the user write a post with text, optional images and an optional topic, then either publish
 * it or keep it as a local draft. Images picked in the gallery become MediaFile entries in
 * photoList, which the grid adapter shares, and each one is uploaded at once; a successful upload
 * fills in its server id and sets its progress to 100. Publishing joins the file ids with "|" and
 * sends them along with the text and the topic id. Pressing back with text in the field offers to
 * save a PublishTempModel and its MediaFiles through DBHelper. A draft picked from the drafts list
 * comes back on request 300 and restores the topic, images and text; after a successful publish
 * that draft is deleted.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.base.interfaces.OnDialogButtonClickListener
import com.base.model.MediaFile
import com.base.utils.BaseUtils
import com.base.utils.DBHelper
import com.base.utils.TimeUtils
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.ImageListAdapter
import com.melbevio.fawn_health.model.PublishTempModel
import com.melbevio.fawn_health.model.TopicModel
import com.melbevio.fawn_health.utils.GlideEngine
import java.io.File
import org.xutils.common.util.LogUtil

class PublishImageActivity : BaseActivity() {

    private var adapter: ImageListAdapter? = null
    /**
     * The adapter is built on this same list instance, so changes here show up after
     * notifyDataSetChanged. The list order also sets the order of ids in the "|"-joined string.
     */
    private var photoList: MutableList<MediaFile> = ArrayList() //图片列表
    /**
     * Set only by checkData; doPublish reads the EditText again rather than using this value.
     */
    private var content = ""

    /**
     * True when the text field is non-empty after its last change. Images alone do not set it, so
     * picking images with empty text and pressing back closes the screen without the draft prompt.
     */
    private var isEdit: Boolean = false
    /**
     * Null means no topic. It can come from the intent, from a request 201 result or from a loaded
     * draft, and its topicId is sent as a string on publish.
     */
    private var topicModel: TopicModel? = null
    /**
     * Non-null after a draft is loaded (request 300) or saved. The save dialog reuses it, and a
     * successful publish deletes it from DBHelper.
     */
    private var publishTempModel: PublishTempModel? = null

    /**
     * setListener runs before initData, so the setText(null) in initData already passes through
     * the TextWatcher, which resets isEdit and fills in the character counter.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_image)
        setTitleText("参与话题")
        initView()
        setStatusBarBackground(R.color.white)
        setAndroidNativeLightStatusBar(getActivity()!!, true)

        setLeft1Visibility(true)
        setRight1Visibility(true)
        setRight2Visibility(true)
        // Right1 is the submit action and Right2 opens the drafts list.
        getRight2()!!.text = "草稿箱"
        getRight2()!!.textSize = 16f

        setListener()
        initData()
    }

    override fun onBackPressed() {
        if (isEdit) {
            showAddDraftsDialog()
        } else {
            finish()
        }
    }

    private fun initView() {
        getRight1()!!.setText(R.string.submit)

        // The type check means a missing extra, or one of another Parcelable type, leaves
        // topicModel null instead of failing the cast.
        if (intent.getParcelableExtra<Parcelable>("topicModel") is TopicModel) {
            topicModel = intent.getParcelableExtra("topicModel")!!
        }

        // With a topic already given, the chooser and the create hint are hidden and the fixed
        // topic row is shown instead.
        if (topicModel != null) {
            findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_choose_topic).visibility = View.GONE

            findViewById<LinearLayout>(R.id.layout_topic).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_topic_01).setText(topicModel!!.topicContent)
        }

    }

    /**
     * 保存到草稿箱dialog
     */
    private fun showAddDraftsDialog() {
        // The left button discards the post and closes; the right button saves a draft and closes.
        // The center callback does nothing.
        showDialogTwoButton(getActivity(), "是否保存草稿", "不保存", "保存到草稿", false, true, object : OnDialogButtonClickListener {
            override fun OnLeftButtonClick(v: View) {
                dismissDialog()
                finish()
            }

            override fun OnRightButtonClick(v: View) {
                if (publishTempModel == null) {
                    publishTempModel = PublishTempModel()
                }
                // Type 0 means text only and 3 means images, the same codes doPublish sends.
                // Example: photos with ids a, b and c are stored as "a|b|c". Each MediaFile is
                // also stored, so request 300 can rebuild the list from that string.
                publishTempModel!!.attributesType = 0

                if (photoList.size > 0) {
                    var idList = photoList[0].file_id
                    DBHelper.putMediaFile(photoList[0])
                    if (photoList.size > 1) {
                        for (i in 1 until photoList.size) {
                            idList = idList + "|" + photoList[i].file_id
                            DBHelper.putMediaFile(photoList[i])
                        }
                    }

                    publishTempModel!!.attributesType = 3
                    publishTempModel!!.attachmentsId = idList
                }

                // With no topic, the draft's topic fields are left as they are; request 300 treats
                // topicId 0 as having no topic.
                if (topicModel != null) {
                    publishTempModel!!.topicId = topicModel!!.topicId
                    publishTempModel!!.topicContent = topicModel!!.topicContent
                }

                // The text is taken from the field at save time, not from content.
                publishTempModel!!.content = findViewById<EditText>(R.id.edt_content).text.toString()
                publishTempModel!!.createTime = TimeUtils.getNowTime()
                DBHelper.putPublishTempModel(publishTempModel!!)
                finish()
            }

            override fun OnCenterButtonClick(v: View) {

            }
        })

    }

    private fun setListener() {
        findViewById<TextView>(R.id.right_1).setOnClickListener {
            // Submit is disabled before publishing so repeated taps cannot send twice; each
            // doPublish callback enables it again.
            if (checkData()) {
                getRight1()!!.isEnabled = false
                doPublish()
            }
        }

        getRight2()!!.setOnClickListener {
            // The chosen draft comes back in onActivityResult under request code 300.
            startActivityForResult(Intent(getActivity(), DraftsListActivity::class.java).putExtra("type", 3), 300)
        }


        val textWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Recomputed on every change, so clearing the text sets it back to false; the
                // counter is refreshed each time too.
                isEdit = s.isNotEmpty()
                resetViewData()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        }
        findViewById<EditText>(R.id.edt_content).addTextChangedListener(textWatcher)


        // 删除话题
        findViewById<ImageView>(R.id.iv_del).setOnClickListener {
            findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_choose_topic).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.layout_topic).visibility = View.GONE
            topicModel = null
            // a loaded draft loses its topic too, so saving it again does not bring the topic back
            publishTempModel?.topicId = 0
        }

        // 选择话题
        findViewById<LinearLayout>(R.id.layout_choose_topic).setOnClickListener {
            // Choosing and creating both use request code 201, so both results are handled the
            // same way and must carry a "topic" extra.
            startActivityForResult(Intent(getActivity(), HotTopicActivity::class.java), 201)
        }


        // 去创建话题
        findViewById<TextView>(R.id.tv_tip).setOnClickListener {
            startActivityForResult(Intent(getActivity(), TopicCreateActivity::class.java), 201)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // CHOOSE_REQUEST matches forResult(CHOOSE_REQUEST) in initData. Each file joins the list before its upload
            // starts, so the completion check compares against the full list.
            PictureConfig.CHOOSE_REQUEST -> {
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                for (i in selectList.indices) {
                    val media: LocalMedia = selectList[i]
                    LogUtil.e("compressPath=" + media.getCompressPath())

                    val file = MediaFile()
                    // Uses androidQToPath when it is non-null, otherwise the media's plain path;
                    // the upload opens a File on this path.
                    file.path = if (media.androidQToPath != null) {
                        media.androidQToPath
                    } else {
                        media.path
                    }

                    photoList.add(file)
                    uploadImage(file, i)
                }
                adapter!!.notifyDataSetChanged()
            }
            // A cancelled pick returns null data and leaves the current topic untouched.
            201 -> {
                if (data != null) {
                    findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_choose_topic).visibility = View.GONE

                    findViewById<LinearLayout>(R.id.layout_topic).visibility = View.VISIBLE

                    val topic: TopicModel = data.getParcelableExtra("topic")!!
                    LogUtil.e(topic.toString())

                    topicModel = topic

                    findViewById<TextView>(R.id.tv_topic_01).setText(topic.topicContent)
                }
            }
            300 -> {
                if (data != null) {
                    // Restores a draft; the topic row is shown only when topicId is non-zero.
                    publishTempModel = data.getSerializableExtra("temp") as PublishTempModel

                    if (publishTempModel!!.topicId != 0) {
                        findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_choose_topic).visibility = View.GONE

                        findViewById<LinearLayout>(R.id.layout_topic).visibility = View.VISIBLE

                        topicModel = TopicModel()
                        topicModel!!.topicId = publishTempModel!!.topicId
                        topicModel!!.topicContent = publishTempModel!!.topicContent

                        findViewById<TextView>(R.id.tv_topic_01).setText(topicModel!!.topicContent)
                    } else {
                        findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.layout_choose_topic).visibility = View.VISIBLE

                        findViewById<LinearLayout>(R.id.layout_topic).visibility = View.GONE
                        topicModel = null
                    }

                    // Only type 3 drafts restore images. If the lookup returns null or empty, the
                    // current photoList is kept as it is.
                    if (publishTempModel!!.attributesType == 3) {
                        val mediaFiles = DBHelper.getMediaFileList(publishTempModel!!.attachmentsId!!)
                        if (!mediaFiles.isNullOrEmpty()) {
                            photoList.clear()
                            photoList.addAll(mediaFiles)
                            adapter!!.notifyDataSetChanged()
                        }
                    }

                    // setText fires the TextWatcher, so isEdit and the counter follow the draft's
                    // text.
                    findViewById<EditText>(R.id.edt_content).setText(publishTempModel!!.content)
                }
            }
        }
    }

    // 初始化图片列表和输入框
    private fun initData() {

        adapter = ImageListAdapter(this, photoList)

        // Four-column vertical grid for the picked images and the adapter's add tile.
        val layoutManager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_image).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_image).adapter = adapter

        // The add tile opens the gallery in multi-select mode; the result comes back as
        // CHOOSE_REQUEST.
        adapter!!.setAddListeren {
            LogUtil.e("添加图片")

            PictureSelector.create(this@PublishImageActivity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_WeChat_style)
                .selectionMode(PictureConfig.MULTIPLE)//单/多图选择模式
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        // position indexes photoList; the stored MediaFile record is removed along with the list
        // entry.
        adapter!!.setDelListener { position ->
            DBHelper.delMediaFile(photoList[position])
            photoList.removeAt(position)
            adapter!!.notifyDataSetChanged()
        }
        findViewById<EditText>(R.id.edt_content).setText(null)

        showKeyboard(findViewById(R.id.edt_content))
    }

    /**
     * 重置字数
     */
    private fun resetViewData() {
        // Shows the field's current length through a formatted string resource.
        findViewById<TextView>(R.id.tv_limit).text = getString(R.string.tips_activity_publish_edit_limit, findViewById<EditText>(R.id.edt_content).length().toString())
    }

    // 检查输入的数据是否有效
    private fun checkData(): Boolean {

        // Caches the text in content; publishing is blocked when BaseUtils reports it as empty.
        content = findViewById<EditText>(R.id.edt_content).text.toString()
        if (BaseUtils.isEmptyString(content)) {
            showToastShort(R.string.tips_activity_publish_null_data)
            return false
        }

        return true
    }

    /**
     * Counts the files whose progress is exactly 100. Example: three photos with two finished
     * gives 2.
     */
    fun getUploadCount(): Int {
        var count = 0
        for (file in photoList) {
            if (file.progress == 100) {
                count++
            }
        }
        return count
    }


    private fun uploadImage(mediaFile: MediaFile, position: Int) {
        NetHelper.instance.postFile(1, File(mediaFile.path), object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // The callback writes into the same MediaFile object held in photoList, so the
                // grid and later joins see the id and URLs.
                mediaFile.file_id = responseInfo.dataObj!!.optString("id")

                val attr = responseInfo.dataObj!!.optJSONObject("attributes")
                mediaFile.extension = attr.optString("extension")
                mediaFile.fileType = attr.optString("fileType")
                mediaFile.url = attr.optString("url")
                mediaFile.fileSize = attr.optLong("fileSize")
                mediaFile.thumbUrl = attr.optString("thumbUrl")

                // Marked done only after its fields are filled, just before the completion check.
                mediaFile.progress = 100
                adapter!!.notifyDataSetChanged()

                LogUtil.e("1=" + getUploadCount())
                LogUtil.e("2=" + photoList.size)
                // The progress dialog closes only once every listed photo has reached 100.
                if (getUploadCount() == photoList.size) {
                    dismissProgressDialog()
                    showToastShort("上传成功")
                }
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
            }

            override fun onLoading(current: Long, total: Long, progress: Float, isFinished: Boolean) {
                // The dialog is shown or refreshed on each progress tick with finished/total, for
                // example "2/3".
                showProgressDialog("已上传" + getUploadCount() + "/" + photoList.size, false, false)
                LogUtil.e("progress==$progress")
                // Progress is treated as a fraction, so 0.42 becomes 42.
                mediaFile.progress = (100 * progress).toInt()
                super.onLoading(current, total, progress, isFinished)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
            }
        })
    }

    /**
     * Builds the same "|"-joined id string and type code (3 with images, 0 without) as the draft
     * save. The topic id becomes an empty string when there is no topic.
     */
    private fun doPublish() {
        var idList = ""
        var type = 0
        if (photoList.size > 0) {
            idList = photoList[0].file_id
            if (photoList.size > 1) {
                for (i in 1 until photoList.size) {
                    idList = idList + "|" + photoList[i].file_id
                }
            }
            type = 3
        }

        var topicId = ""
        if (topicModel != null) {
            topicId = topicModel!!.topicId.toString()
        }
        showProgressDialog("提交数据中", false)
        NetHelper.instance.publishTrend(1, idList, type, findViewById<EditText>(R.id.edt_content).text.toString(), topicId, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                showToastShort("发布完成")
                // Removes the draft that was published so it leaves the drafts list, and sets a
                // flag telling other screens to refresh.
                if (publishTempModel != null) {
                    DBHelper.delPublishTempModel(publishTempModel!!)
                }
                DBHelper.putBooleanData(DBHelper.IS_NEED_REFRESH, true)
                getRight1()!!.isEnabled = true
                finish()
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                // Shows the server's message and enables submit again so the user can retry.
                showToastShort(responseInfo.message!!)
                getRight1()!!.isEnabled = true
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                getRight1()!!.isEnabled = true
                showToastShort("请检查网络")
            }
        })
    }

}
