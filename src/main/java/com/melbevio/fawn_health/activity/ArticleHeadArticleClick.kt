/*
 * A click opens ArticleDetailActivity for this article, passed as the "article" extra that screen
 * reads in onCreate.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.melbevio.fawn_health.model.ArticleModel

class ArticleHeadArticleClick(
    private val callback: ArticleHeadCallBack,
    private val articleModel: ArticleModel
) : View.OnClickListener {
  override fun onClick(v: View?) {
    callback.activity.getActivity().startActivity(
        Intent(
            callback.activity.getActivity(),
            ArticleDetailActivity::class.java
        )
            .putExtra("article", articleModel)
    )
  }
}
