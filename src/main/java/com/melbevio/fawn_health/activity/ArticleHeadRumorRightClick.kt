package com.melbevio.fawn_health.activity

import android.view.View
import com.melbevio.fawn_health.model.HealthQuestionModel
import kotlin.jvm.internal.Ref

class ArticleHeadRumorRightClick(
    private val callback: ArticleHeadCallBack,
    private val healthQuestionModel: Ref.ObjectRef<*>
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // Passes 2 as the second argument; the ref must hold a HealthQuestionModel by click time.
    callback.getActivity().postQuestionChoose((healthQuestionModel.element as HealthQuestionModel).getAnswerId(), 2)
  }
}
