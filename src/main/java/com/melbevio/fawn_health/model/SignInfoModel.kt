/*
 * Sign-in state: the number of days signed, today's status and a coin count.
 */
package com.melbevio.fawn_health.model

/**
 * 签到信息
 */
class SignInfoModel {
    var signCount: Int = 0
    // 1 = 今日已签到
    var status: Int = 0
    var coinNum: Int = 0
}
