/*
 * Handles the getUserInfo response for UserInfoActivity. The data object is parsed by Gson into a
 * UserModel, kept on the activity, stored through DBHelper and drawn into the header views.
 * Comparing the model's uid with the signed-in uid decides the mode: one's own profile shows
 * tv_edit and links the counts, while another's shows cb_follow. The callback then fills the
 * activity's share fields and wires both share icons to createMoreDialog, so sharing uses the
 * latest response. Errors only show a toast.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.base.BaseInfo
import com.base.activity.BaseData
import com.base.utils.DBHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.melbevio.fawn_health.model.UserModel
import com.melbevio.fawn_health.R
import kotlinx.android.synthetic.main.activity_user_info2.*

/**
 * Fills UserInfoActivity's header from getUserInfo: avatar, name, level and counts; on one's own
 * profile the edit button and the count links to MineAllActivity, on another's the follow box.
 */
class UserInfoGetUserInfoCallBack(private val activity: UserInfoActivity) : NetRequestCallBack {

    override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        // The JSONObject is turned back into text so that Gson can map it onto UserModel.
        val model = Gson().fromJson(responseInfo.dataObj.toString(), UserModel::class.java)
        activity.userModel = model
        DBHelper.putUserModel(model)
        val header = activity.layout_header
        val avatar = header.findViewById<ImageView>(R.id.iv_head_img)
        val cbFollow = header.findViewById<CheckBox>(R.id.cb_follow)
        val fans = header.findViewById<TextView>(R.id.tv_fans_num)
        val topics = header.findViewById<TextView>(R.id.tv_topic_num)
        val follows = header.findViewById<TextView>(R.id.tv_follow_num)
        header.findViewById<TextView>(R.id.tv_user_name).text = model.appNickname
        // For example, grade 3 shows as "lv3".
        header.findViewById<TextView>(R.id.user_level).text = "lv" + model.grade
        fans.text = model.fansCount.toString() + " 粉丝"
        topics.text = model.topicCount.toString() + " 话题"
        follows.text = model.followCount.toString() + " 关注"
        Glide.with(activity).load(model.avatar).into(avatar)
        // The photo viewer opens only when an avatar URL exists, as a one-item array starting at
        // index 0.
        avatar.setOnClickListener { if (model.avatar != null) activity.doViewPhoto(arrayOf(model.avatar), 0) }

        // The model's uid is numeric and BaseInfo's is a string, so both are compared as text: uid
        // 42 matches "42".
        val isMe = model.uid.toString() == BaseInfo.getMeInfo().uid
        activity.tv_edit.visibility = if (isMe) View.VISIBLE else View.GONE
        cbFollow.visibility = if (isMe) View.GONE else View.VISIBLE
        if (isMe) {
            // MineAllActivity is told which list to show by the "type" extra: 2 for fans, 1 for
            // follows, and none for topics.
            fans.setOnClickListener { activity.startActivity(Intent(activity, MineAllActivity::class.java).putExtra("type", 2)) }
            topics.setOnClickListener { activity.startActivity(Intent(activity, MineAllActivity::class.java)) }
            follows.setOnClickListener { activity.startActivity(Intent(activity, MineAllActivity::class.java).putExtra("type", 1)) }
        } else {
            // isMutual selects both the state and the label: 0 gives unchecked "+ 关注", 1 gives
            // checked "已关注" and 2 gives checked "⇌ 已互关".
            cbFollow.isChecked = model.isMutual != 0
            cbFollow.text = arrayOf("+ 关注", "已关注", "⇌ 已互关")[model.isMutual]
            cbFollow.setOnCheckedChangeListener { _, isChecked ->
                if (cbFollow.isPressed) {
                    if (!BaseInfo.isLogin) {
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                        // Without a login the box is set back to its previous state and the login
                        // screen opens instead.
                        cbFollow.isChecked = !isChecked
                    } else {
                        // doFollow gets 1 to follow and 2 to unfollow. The label is set locally,
                        // so a re-follow shows "已关注" even when the follow was mutual before.
                        activity.doFollow(if (isChecked) 1 else 2, model)
                        cbFollow.text = if (isChecked) "已关注" else "+ 关注"
                    }
                }
            }
        }

        activity.shareTitle = model.appNickname
        activity.shareContent = model.appNickname + "的个人主页"
        // With no avatar the share image is an empty string.
        activity.shareImageUrl = model.avatar ?: ""
        activity.shareId = model.uid.toString()
        // For example, uid 42 gives URL_HEADER + "/h5/user/42".
        activity.shareUrl = BaseData.URL_HEADER + "/h5/user/" + model.uid
        activity.iv_share.setOnClickListener { activity.createMoreDialog() }
        activity.iv_share2.setOnClickListener { activity.createMoreDialog() }
    }

    override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        // Uses the server's message when present, otherwise a fixed fallback.
        activity.showToastShort(responseInfo.message ?: "获取用户信息失败")
    }

    override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
        activity.showToastShort("请检查网络")
    }
}
