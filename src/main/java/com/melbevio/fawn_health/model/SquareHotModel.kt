package com.melbevio.fawn_health.model

import java.io.Serializable

/**
 * 热门 / banner 项; handed on as the "hot" extra.
 */
class SquareHotModel : Serializable {
    var id: Int = 0
    var type: Int = 0
    var name: String = ""
    var icon: String = ""
    var coverUrl: String = ""

    companion object {
        private const val serialVersionUID = 1L
    }
}
