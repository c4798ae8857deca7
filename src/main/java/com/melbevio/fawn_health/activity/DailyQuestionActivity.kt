/*
 * Loads one question by "answerId", fills the issue, description and participation line, then
 * hands the model to showResult. showResult is static so CenterCateListActivity can draw the same
 * result in its own layout. It works on any activity whose layout has the result ids.
 */
package com.melbevio.fawn_health.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.google.gson.Gson
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.HealthQuestionModel

/**
 * 每日一问: the question "answerId" (of category "cId") with its votes, right answer and analysis.
 */
class DailyQuestionActivity : BaseActivity() {

    companion object {
        /** Fills layout_question_result in [activity] with the answered [model] and shows it. */
        fun showResult(activity: Activity, model: HealthQuestionModel) {
            // The floor of 1 keeps the percentages from dividing by zero when nobody has voted.
            val total = Math.max(1, model.oneCount + model.twoCount)
            // Any value other than 1 maps to optionTwo.
            val option = { i: Int -> if (i == 1) model.optionOne else model.optionTwo }
            // Integer division floors: 3 and 1 votes give a total of 4, so 75% and 25%; 1 and 2
            // votes give 33% and 66%.
            activity.findViewById<TextView>(R.id.tv_result_01).text = "${model.optionOne}  ${model.oneCount}人 ${model.oneCount * 100 / total}%"
            activity.findViewById<TextView>(R.id.tv_result_02).text = "${model.optionTwo}  ${model.twoCount}人 ${model.twoCount * 100 / total}%"
            activity.findViewById<TextView>(R.id.tv_result_answer).text = "正确答案：" + option(model.rightAnswer) +
                    if (model.choose == 0) "" else "    我的选择：" + option(model.choose)
            activity.findViewById<TextView>(R.id.tv_analysis).text = model.analysis
            activity.findViewById<View>(R.id.layout_result).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_question)
        setTitleText("每日一问")
        setLeft1Visibility(true)
        showProgressDialog(true)
        // A missing extra asks for question 0.
        NetHelper.instance.getQuestionDetail(intent.getIntExtra("answerId", 0), object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                // The body comes from dataObj; every outcome dismisses the progress dialog first.
                val model = Gson().fromJson(responseInfo.dataObj.toString(), HealthQuestionModel::class.java)
                findViewById<TextView>(R.id.tv_question_issue_0).text = model.issue
                findViewById<TextView>(R.id.tv_question_description).text = model.des
                findViewById<TextView>(R.id.tv_post_num).text = "${model.date}    ${model.userCount}人已参与"
                showResult(this@DailyQuestionActivity, model)
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                showToastShort(responseInfo.message)
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                dismissProgressDialog()
                showToastShort("请检查网络")
            }
        })
    }
}
