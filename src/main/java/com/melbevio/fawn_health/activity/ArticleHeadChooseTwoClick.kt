/*
 * Like the first-choice click, but sends choice 2 with this question's answerId to
 * postQuestionChoose.
 */
package com.melbevio.fawn_health.activity

import android.view.View
import com.melbevio.fawn_health.model.HealthQuestionModel

class ArticleHeadChooseTwoClick(
    private val callback: ArticleHeadCallBack,
    private val healthQuestionModel: HealthQuestionModel
) : View.OnClickListener {
  override fun onClick(v: View?) {
    callback.activity.postQuestionChoose(healthQuestionModel.getAnswerId(), 2)
  }
}
