/*
 * A course video. playTime counts seconds but is kept as text, and isCost is an int flag.
 */
package com.melbevio.fawn_health.model

/**
 * 课程视频
 */
class VideoModel {
    var id: Int = 0
    var threadId: Int = 0
    var title: String = ""
    var videoName: String = ""
    var coverUrl: String = ""
    // 秒
    var playTime: String = ""
    // 1 = 付费
    var isCost: Int = 0
    var url: String = ""
}
