/*
 * Captures List<ArticleModel> so Gson can turn a JSON array into that list.
 */
package com.melbevio.fawn_health.activity

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.ArticleModel

class RecommendListTypeToken : TypeToken<List<ArticleModel>>() {

}
