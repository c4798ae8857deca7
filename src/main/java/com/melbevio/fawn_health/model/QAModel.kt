/*
 * A doctor Q&A thread: the question, its department and illness labels, and the doctors' answers
 * in ask, which may be null.
 */
package com.melbevio.fawn_health.model

/**
 * 名医问答
 */
class QAModel {
    var threadId: Int = 0
    var title: String = ""
    // 病情描述
    var content: String = ""
    var createdAt: String = ""
    var viewCount: Int = 0
    var isShowAd: Boolean = false
    var isCollection: Boolean = false
    var departmentId: Int = 0
    var departmentName: String? = null
    var illnessId: Int = 0
    var illnessName: String? = null
    var ask: List<DoctorAnswer>? = null
}
