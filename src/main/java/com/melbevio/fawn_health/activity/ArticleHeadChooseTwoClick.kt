package com.melbevio.fawn_health.activity

import android.view.View
import com.melbevio.fawn_health.model.HealthQuestionModel
import kotlin.jvm.internal.Ref

class ArticleHeadChooseTwoClick(
    private val callback: ArticleHeadCallBack,
    private val healthQuestionModel: Ref.ObjectRef<*>
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // The ref is read on each click; the cast throws unless it holds a HealthQuestionModel.
    callback.getActivity().postQuestionChoose((healthQuestionModel.element as HealthQuestionModel).getAnswerId(), 2)
  }
}
