/*
 * Loads one video by the "threadId" extra, fills the JiaoZi player and the text views, and keeps
 * the parsed model in videoModel. The like and collect boxes send only real taps on to toggle, so
 * setting their state from the loaded data sends no request. toggle needs both a login and a
 * loaded model; otherwise it sets the box back. A like changes the count on screen before the
 * server answers, and a collect changes the model's flag the same way. Playback stops on pause,
 * and back goes to the player first.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.adapter.TrendAdapter
import com.melbevio.fawn_health.model.MFKVideoModel
import com.melbevio.fawn_health.utils.encodeNum

/**
 * 视频详情 ("threadId"): the first video in the JiaoZi player (its cover as the poster), title, date,
 * plays, department and disease, the doctor; like (its postId) and collect (its threadId).
 */
class MfkVideoDetailActivity : BaseActivity() {
    /**
     * Null until the detail answers; until then toggle only sets the box back.
     */
    var videoModel: MFKVideoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mfk_video_detail)
        setTitleText("视频详情")
        setLeft1Visibility(true)
        initView()
        setListener()
        initData()
    }

    private fun initView() {
    }

    private fun setListener() {
        val cbZan = findViewById<CheckBox>(R.id.cb_zan)
        val cbCollect = findViewById<CheckBox>(R.id.cb_collect)
        // The checked listener also fires when code sets isChecked, as initData does; only a press
        // by the user goes on to toggle.
        cbZan.setOnCheckedChangeListener { _, isChecked -> if (cbZan.isPressed) toggle(cbZan, isChecked, true) }
        cbCollect.setOnCheckedChangeListener { _, isChecked -> if (cbCollect.isPressed) toggle(cbCollect, isChecked, false) }
    }

    private fun initData() {
        // A missing extra is sent as an empty id.
        NetHelper.instance.getMfkVideoDetail(intent.getStringExtra("threadId") ?: "", object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val video = Gson().fromJson(responseInfo.dataObj.toString(), MFKVideoModel::class.java)
                videoModel = video
                // Only the first entry of videoArr is played; with none the player gets an empty
                // url.
                val first = video.videoArr?.firstOrNull()
                val player = findViewById<JzvdStd>(R.id.jz_video)
                player.setUp(first?.url ?: "", video.title)
                TrendAdapter.load(activity, first?.fileCover, player.posterImageView)
                findViewById<TextView>(R.id.tv_title).text = video.title
                // Shows the first 10 characters of createdAt, then the play count as formatted by
                // encodeNum.
                findViewById<TextView>(R.id.tv_info).text = video.createdAt.take(10) + "  " + encodeNum(video.viewCount) + "次播放"
                // listOfNotNull drops a missing name, so a single label shows without extra
                // spaces.
                findViewById<TextView>(R.id.tv_labels).text = listOfNotNull(video.departmentName, video.illnessName).joinToString("  ")
                val doctor = video.doctor
                // Without a doctor, the head and doctor views keep what the layout gives them.
                if (doctor != null) {
                    TrendAdapter.load(activity, doctor.doctorAvatar, findViewById(R.id.iv_head))
                    findViewById<TextView>(R.id.tv_doctor).text = doctor.doctorName + " " + doctor.position + "\n" + doctor.hospital
                }
                val cbZan = findViewById<CheckBox>(R.id.cb_zan)
                cbZan.text = video.likeCount.toString()
                // Set while the box is not pressed, so the listener does not send a like.
                cbZan.isChecked = video.isLiked
                findViewById<CheckBox>(R.id.cb_collect).isChecked = video.isCollection
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }

    /** 点赞 (zan) or 收藏 the video. */
    private fun toggle(box: CheckBox, on: Boolean, zan: Boolean) {
        val video = videoModel
        if (!BaseInfo.isLogin || video == null) {
            // the box goes back; logged out, the login opens
            box.isChecked = !on
            if (!BaseInfo.isLogin) startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        if (!zan) {
            // The model's flag changes before the request answers; the handlers below only show a
            // toast.
            video.isCollection = on
            // 1 collects and 2 cancels, keyed by threadId.
            NetHelper.instance.doCollect(video.threadId.toString(), if (on) 1 else 2, object : NetRequestCallBack {
                override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    showToastShort(if (on) "收藏成功" else "已取消收藏")
                }

                override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    showToastShort(responseInfo.message)
                }

                override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                    showToastShort("请检查网络")
                }
            })
            return
        }
        video.isLiked = on
        // Example: at 12 likes, liking shows 13 at once, and taking the like back shows 12 again.
        video.likeCount += if (on) 1 else -1
        box.text = video.likeCount.toString()
        // A like is keyed by postId, not threadId; 1 likes and 2 takes it back.
        NetHelper.instance.doZan(video.postId.toString(), if (on) 1 else 2, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // With no task in the answer nothing is shown.
                val task = responseInfo.task ?: return
                // Example: grade 4 with originalGrade 3 opens the level-up dialog with "4"; an
                // unchanged grade shows the coin and experience gained.
                if (task.grade - task.originalGrade >= 1) createLevelUpDialog(task.grade.toString())
                else showToastShort("点赞成功 健康币+" + task.addCoin + "经验+" + task.addExperience)
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Stops and releases the player when the screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // When the player handles back, for example by leaving full screen, the activity stays
        // open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }
}
