/*
 * A home-page circle entry: a thread id with its article, which may be null.
 */
package com.melbevio.fawn_health.model

/**
 * 首页圈子列表项
 */
class CircleModel {
    var threadId: String = ""
    var article: ArticleModel? = null
}
