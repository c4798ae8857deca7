/*
 * A comment or reply. authorArr and commentArr hold further CommentModel items, so one comment can
 * carry a tree of replies.
 */
package com.melbevio.fawn_health.model

import java.io.Serializable

/**
 * 评论 / 回复
 */
class CommentModel : Serializable {
    var postId: Int = 0
    // 所属的动态/文章
    var threadId: String = ""
    var uid: Int = 0
    var appNickname: String = ""
    var avatarUrl: String = ""
    var grade: Int = 0
    var isMember: Int = 0
    var content: String = ""
    // 图片
    var url: String = ""
    var createdAt: String = ""
    var isLiked: Boolean = false
    var likeCount: Int = 0
    var replyCount: Int = 0
    /**
     * Both lists default to null, not to empty lists, so readers must null-check before iterating.
     */
    var authorArr: List<CommentModel>? = null
    var commentArr: List<CommentModel>? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
