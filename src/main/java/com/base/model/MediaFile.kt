package com.base.model

import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table
import java.io.Serializable

/**
 * A picked image or video and, once uploaded, the attachment the server made of it. Drafts keep
 * them in the database by file_id.
 */
@Table(name = "MediaFile")
class MediaFile : Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    var id: Int = 0

    @Column(name = "path")
    var path: String? = null

    @Column(name = "file_id")
    var file_id: String = ""

    @Column(name = "extension")
    var extension: String = ""

    @Column(name = "fileType")
    var fileType: String = ""

    @Column(name = "url")
    var url: String = ""

    @Column(name = "thumbUrl")
    var thumbUrl: String = ""

    @Column(name = "fileSize")
    var fileSize: Long = 0

    var progress: Int = 0
}
