package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.melbevio.fawn_health.model.HealthQuestionModel
import kotlin.jvm.internal.Ref

class ArticleHeadRumorDetailClick(
    private val callback: ArticleHeadCallBack,
    private val healthQuestionModel: Ref.ObjectRef<*>
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // The answer id and category id are both read when clicked, so later reassignments of either
    // ref take effect.
    callback.getActivity().startActivity(
        Intent(callback.getActivity().getActivity(), DailyQuestionActivity::class.java)
            .putExtra("answerId", (healthQuestionModel.element as HealthQuestionModel).getAnswerId())
            .putExtra("cId", callback.getCateId().element)
    )
  }
}
