/*
 * One task with its coin and experience rewards and a done status.
 */
package com.melbevio.fawn_health.model

/**
 * 任务中心的任务
 */
class TaskModel {
    var id: Int = 0
    var title: String = ""
    var des: String = ""
    var coin: Int = 0
    var experience: Int = 0
    // 1 = 已完成
    var status: Int = 0
}
