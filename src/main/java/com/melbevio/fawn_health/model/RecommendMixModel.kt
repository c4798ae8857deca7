/*
 * A recommended home-page item wrapping one article, which may be null.
 */
package com.melbevio.fawn_health.model

/**
 * 首页推荐列表项
 */
class RecommendMixModel {
    var article: ArticleModel? = null
}
