package com.melbevio.fawn_health.activity

import android.view.View
import com.melbevio.fawn_health.model.HealthQuestionModel
import kotlin.jvm.internal.Ref

class ArticleHeadRumorLeftClick(
    private val callback: ArticleHeadCallBack,
    private val healthQuestionModel: Ref.ObjectRef<*>
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // The answer id comes from the ref's current element; a null or other type throws.
    callback.getActivity().postQuestionChoose((healthQuestionModel.element as HealthQuestionModel).getAnswerId(), 1)
  }
}
