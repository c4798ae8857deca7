/*
 * A doctor's answer: who answered, the text, when, and its like state.
 */
package com.melbevio.fawn_health.model

/**
 * 医生的回答
 */
class DoctorAnswer {
    var postId: Int = 0
    var doctor: DoctorModel? = null
    var content: String = ""
    var createdAt: String = ""
    var isLiked: Boolean = false
    var likeCount: Int = 0
}
