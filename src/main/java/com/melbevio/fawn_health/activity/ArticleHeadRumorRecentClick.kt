package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.melbevio.fawn_health.model.HealthQuestionModel
import kotlin.jvm.internal.Ref

class ArticleHeadRumorRecentClick(
    private val callback: ArticleHeadCallBack,
    private val healthQuestionModel: Ref.ObjectRef<*>
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // cId and type are looked up on every click; the cast throws unless the ref then holds a
    // HealthQuestionModel.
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
