package com.melbevio.fawn_health.activity

import android.view.View
import com.melbevio.fawn_health.model.HealthQuestionModel
import kotlin.jvm.internal.Ref

class ArticleHeadChooseOneClick(
    private val callback: ArticleHeadCallBack,
    private val healthQuestionModel: Ref.ObjectRef<*>
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // The element is read and cast on click; a null or non-HealthQuestionModel value throws.
    callback.getActivity().postQuestionChoose((healthQuestionModel.element as HealthQuestionModel).getAnswerId(), 1)
  }
}
