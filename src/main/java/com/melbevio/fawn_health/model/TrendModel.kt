/*
 * Mutable serializable record of one item: author details, counters, like and follow state, media
 * links and attached topics and users. Every field is a var with a default, so an instance is
 * built empty and then filled by assignment.
 */
package com.melbevio.fawn_health.model

import java.io.Serializable

class TrendModel : Serializable {
    var threadsId: String = ""
    var uid: String = ""
    var type: Int = 0
    var postId: String = ""
    var categoryId: String = ""
    // 浏览数
    var viewCount: Int = 0
    // 回复数
    var postCount: Int = 0
    var likeCount: Int = 0
    var avatarUrl: String = ""
    var createdAt: String = ""
    var appNickname: String = ""
    var isLiked: Boolean = false
    var isCollection: Boolean = false
    var content: String = ""
    // 等级
    var grade: Int = 0
    // 是否关注
    var followState: Int = 0
    // 点赞人数
    var postFabulousCount: Int = 0
    /**
     * Nullable and null by default, unlike the string fields, so readers must tell a missing list
     * apart from an empty one.
     */
    var topic: List<TopicModel>? = null
    var imgUrls: List<String>? = null
    // 点赞人
    var postFabulous: List<UserModel>? = null
    var attachmentsId: String = ""
    var attachmentsUrl: String = ""
    var coverUrl: String = ""
    var voideTime: String = ""
    var listType: String = ""
    var isMember: Int = 0
    var title: String = ""
    /**
     * Starts at 1, while every other Int field defaults to 0.
     */
    var isRelease: Int = 1
    var typeCat: String = ""

    /**
     * Names each printed field and quotes string values; nested lists print through their
     * elements' own toString.
     */
    override fun toString(): String {
        return "TrendModel(threadsId='$threadsId', uid='$uid', type=$type, postId='$postId', " +
                "categoryId='$categoryId', viewCount=$viewCount, postCount=$postCount, " +
                "likeCount=$likeCount, avatarUrl='$avatarUrl', createdAt='$createdAt', " +
                "appNickname='$appNickname', isLiked=$isLiked, isCollection=$isCollection, " +
                "content='$content', grade=$grade, followState=$followState, " +
                "postFabulousCount=$postFabulousCount, topic=$topic, imgUrls=$imgUrls, " +
                "postFabulous=$postFabulous, attachmentsId='$attachmentsId', attachmentsUrl='" +
                "$attachmentsUrl', coverUrl='$coverUrl', voideTime='$voideTime', listType='" +
                "$listType', title='$title', isRelease=$isRelease)"
    }

    /**
     * A fixed version id keeps earlier serialized instances readable as long as field changes stay
     * serialization-compatible.
     */
    companion object{
        private const val serialVersionUID = 1L
    }
}
