/*
 * A doctor's video with its view and like counts, like and collection state, department and
 * illness labels, and attachments.
 */
package com.melbevio.fawn_health.model

/**
 * 名医视频
 */
class MFKVideoModel {
    var threadId: Int = 0
    var title: String = ""
    var createdAt: String = ""
    var viewCount: Int = 0
    // 点赞对象
    var postId: Int = 0
    var likeCount: Int = 0
    var isLiked: Boolean = false
    var isCollection: Boolean = false
    var departmentId: Int = 0
    var departmentName: String? = null
    var illnessId: Int = 0
    var illnessName: String? = null
    var doctor: DoctorModel? = null
    /**
     * Null when absent. Each Attachment holds a cover, a length in whole seconds and a url.
     */
    var videoArr: List<Attachment>? = null

    class Attachment {
        var fileCover: String = ""
        // 秒
        var videoTime: Int = 0
        var url: String = ""
    }
}
