/*
 * Loads one question by the "threadId" extra and, only once it arrives, builds the list and asks
 * for related questions, so getRecommendList always runs after initData has set qaModel. The
 * adapter is handed answerList and recommendList themselves; both are filled after it is built,
 * and the screen catches up through notifyDataSetChanged. qaModel is the state the screen shares:
 * doCollect reads it to know what to collect, and until it is set a tap only puts the box back.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.ad.TTAdManagerHolder
import com.melbevio.fawn_health.adapter.QADetailAdapter
import com.melbevio.fawn_health.model.DoctorAnswer
import com.melbevio.fawn_health.model.QAModel

/**
 * 问答详情 ("threadId"): the question, the doctors' answers and other questions of its department
 * (QADetailAdapter); collect the question.
 */
class QADetailActivity : BaseActivity() {
    var qaModel: QAModel? = null
    /**
     * QADetailAdapter holds this same list, so a change shows only after the adapter is notified.
     */
    val answerList: MutableList<DoctorAnswer> = ArrayList()
    val recommendList: MutableList<QAModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qa_detail)
        setTitleText("问答详情")
        setLeft1Visibility(true)
        initView()
        setListener()
        initData()
    }

    private fun initView() {
    }

    private fun setListener() {
        val cbCollect = findViewById<CheckBox>(R.id.cb_collect)
        // The isPressed check lets only a user's tap through. The isChecked writes in initData and
        // doCollect fire this listener too, and without the check they would send collect requests
        // of their own.
        cbCollect.setOnCheckedChangeListener { _, isChecked -> if (cbCollect.isPressed) doCollect(cbCollect, isChecked) }
    }

    private fun initData() {
        // A missing extra sends an empty id to the server.
        NetHelper.instance.getMfkQADetail(intent.getStringExtra("threadId") ?: "", object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val qa = Gson().fromJson(responseInfo.dataObj.toString(), QAModel::class.java)
                qaModel = qa
                // A null ask list adds nothing, so the answers stay empty.
                answerList.addAll(qa.ask ?: listOf())
                val rv = findViewById<RecyclerView>(R.id.rv_list)
                rv.layoutManager = LinearLayoutManager(activity)
                // The adapter is created only here, after the detail arrives, so the
                // notifyDataSetChanged in getRecommendList, sent only after this, finds it. A new
                // ad loader is made for it.
                rv.adapter = QADetailAdapter(activity, answerList, qa, TTAdManagerHolder.get().createAdNative(activity), recommendList)
                // Set in code, not pressed, so the listener ignores it and nothing is sent.
                findViewById<CheckBox>(R.id.cb_collect).isChecked = qa.isCollection
                getRecommendList(qa)
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort("请检查网络")
            }
        })
    }

    /** Up to four other questions of the same department. */
    private fun getRecommendList(qa: QAModel) {
        // Five are asked for because the current question may be among them. Dropping it by
        // threadId and taking four leaves at most four: five results that include it give four,
        // and five without it are cut to four.
        NetHelper.instance.getMfkQAListByMixId(1, qa.departmentId, -1, 5, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val list = Gson().fromJson<List<QAModel>>(responseInfo.dataArr.toString(), MfkQAListTypeToken().type)
                recommendList.addAll(list.filter { it.threadId != qa.threadId }.take(4))
                findViewById<RecyclerView>(R.id.rv_list).adapter!!.notifyDataSetChanged()
            }

            // A failure leaves recommendList empty, while the question and its answers still show.
            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    private fun doCollect(box: CheckBox, on: Boolean) {
        val qa = qaModel
        if (!BaseInfo.isLogin || qa == null) {
            // the box goes back; logged out, the login opens
            box.isChecked = !on
            // Logged in but with qaModel still null, nothing opens; the box is only put back.
            if (!BaseInfo.isLogin) startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        qa.isCollection = on
        // The model is changed before the request returns. 1 collects and 2 drops.
        NetHelper.instance.doCollect(qa.threadId.toString(), if (on) 1 else 2, object : NetRequestCallBack {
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
    }
}
