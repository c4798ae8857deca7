package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.melbevio.fawn_health.model.HealthQuestionModel
import kotlin.jvm.internal.Ref

class ArticleHeadQuestionDetailClick(
    private val callback: ArticleHeadCallBack,
    private val healthQuestionModel: Ref.ObjectRef<*>
) : View.OnClickListener {
  /**
   * Both refs are read on every click, so values assigned after this listener was built are the
   * ones sent.
   */
  override fun onClick(v: View?) {
    callback.getActivity().startActivity(
        Intent(callback.getActivity().getActivity(), DailyQuestionActivity::class.java)
            .putExtra("answerId", (healthQuestionModel.element as HealthQuestionModel).getAnswerId())
            .putExtra("cId", callback.getCateId().element)
    )
  }
}
