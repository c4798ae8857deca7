/*
 * Supplies Gson with the generic type List<ArticleModel> for parsing article arrays.
 */
package com.melbevio.fawn_health.activity

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.ArticleModel

class ArticleListTypeToken: TypeToken<List<ArticleModel>>() {
}
