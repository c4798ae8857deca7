/*
 * A post draft stored as a row of a local xUtils table, plus two flags for the draft list that are
 * not stored.
 */
package com.melbevio.fawn_health.model

import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table
import java.io.Serializable

/**
 * 发帖草稿 (local db)
 */
@Table(name = "PublishTempModel")
class PublishTempModel : Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    var id: Int = 0
    @Column(name = "content")
    var content: String = ""
    // 0 = 无话题
    @Column(name = "topicId")
    var topicId: Int = 0
    @Column(name = "topicContent")
    var topicContent: String = ""
    // 0 文字, 1 视频, 3 图片
    @Column(name = "attributesType")
    var attributesType: Int = 0
    // MediaFile file_ids joined by "|"
    @Column(name = "attachmentsId")
    var attachmentsId: String? = null
    @Column(name = "createTime")
    var createTime: String = ""
    // 草稿列表的编辑 / 选中状态
    var isEdit: Boolean = false
    var isSelect: Boolean = false

    companion object {
        private const val serialVersionUID = 1L
    }
}
