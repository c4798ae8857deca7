/*
 * Opens QuestionListActivity when the view is clicked. It passes the callback's category id as
 * "cId" and the model's type as "type", for that list to read.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.melbevio.fawn_health.model.HealthQuestionModel

class ArticleHeadRecentClick(
    private val callback: ArticleHeadCallBack,
    private val healthQuestionModel: HealthQuestionModel
) : View.OnClickListener {
  override fun onClick(v: View?) {
    callback.activity.startActivity(
        Intent(
            callback.activity.getActivity(),
            QuestionListActivity::class.java
        )
            .putExtra("cId", callback.cateId)
            .putExtra("type", healthQuestionModel.getType())
    )
  }
}
