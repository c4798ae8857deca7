/*
 * A video column's id, name and icon; Serializable, so it travels as MfkVideoCateActivity's "cate"
 * extra.
 */
package com.melbevio.fawn_health.model

import java.io.Serializable

/**
 * 名医视频栏目
 */
class MfkVideoColumnModel : Serializable {
    var id: Int = 0
    var name: String = ""
    var iconUrl: String = ""

    companion object {
        private const val serialVersionUID = 1L
    }
}
