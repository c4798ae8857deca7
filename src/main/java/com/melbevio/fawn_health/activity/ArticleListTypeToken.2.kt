package com.melbevio.fawn_health.activity

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.ArticleModel

/**
 * Gson reads the ArticleModel element type from this generic supertype at runtime.
 */
class ArticleListTypeToken internal constructor() : TypeToken<List<ArticleModel>>()
