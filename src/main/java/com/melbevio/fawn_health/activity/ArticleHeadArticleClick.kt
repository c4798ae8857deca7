package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.melbevio.fawn_health.model.ArticleModel
import java.io.Serializable
import kotlin.jvm.internal.Ref

class ArticleHeadArticleClick(
    private val callback: ArticleHeadCallBack,
    private val articleModel: Ref.ObjectRef<*>
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // The Serializable cast selects the Serializable putExtra overload; it throws if ArticleModel
    // does not implement that interface.
    callback.getActivity().getActivity().startActivity(
        Intent(
            callback.getActivity().getActivity(),
            ArticleDetailActivity::class.java
        )
            .putExtra("article", (articleModel.element as ArticleModel) as Serializable)
    )
  }
}
