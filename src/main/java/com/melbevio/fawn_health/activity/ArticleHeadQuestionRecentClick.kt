package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.melbevio.fawn_health.model.HealthQuestionModel
import kotlin.jvm.internal.Ref

class ArticleHeadQuestionRecentClick(
    private val callback: ArticleHeadCallBack,
    private val healthQuestionModel: Ref.ObjectRef<*>
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // Category id and question type are read from their refs at click time, not captured when the
    // listener was created.
    callback.getActivity().startActivity(
        Intent(
            callback.getActivity().getActivity(),
            QuestionListActivity::class.java
        )
            .putExtra("cId", callback.getCateId().element)
            .putExtra("type", (healthQuestionModel.element as HealthQuestionModel).getType())
    )
  }
}
