/*
 * One user's step data: today's and yesterday's counts, distance, rank, likes, a coin reward and
 * reward flags.
 */
package com.melbevio.fawn_health.model

/**
 * 健步: 步数与排名
 */
class UserStepModel {
    var uid: Int = 0
    // 当天步数记录的 id (点赞用)
    var walkId: Int = 0
    var appNickname: String = ""
    var avatarUrl: String = ""
    var ranking: Int = 0
    var walkCount: Int = 0
    var yesterWalkCount: Int = 0
    var distanceCount: Int = 0
    var likeCount: Int = 0
    var isLiked: Boolean = false
    // 可领取的健康币
    var coin: Int = 0
    var newUser: Boolean = false
    /**
     * isDouble is an Int, while the other flags here are Booleans.
     */
    var isDouble: Int = 0
    var isDayReceive: Boolean = false
    var updatedAt: String = ""
}
