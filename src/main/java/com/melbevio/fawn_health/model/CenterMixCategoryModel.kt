package com.melbevio.fawn_health.model

/**
 * 健康中心的分类版块. The caller parses list again with the element type that listType names
 * (CourseModel, QAModel, ArticleModel, VideoModel or MFKVideoModel).
 */
class CenterMixCategoryModel {
    var id: Int = 0
    var type: Int = 0
    var name: String = ""
    var icon: String = ""
    var coverUrl: String = ""
    var listType: String? = null
    var list: MutableList<Any>? = null
}
