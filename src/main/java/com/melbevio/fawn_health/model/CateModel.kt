package com.melbevio.fawn_health.model

import java.io.Serializable

/**
 * 健康中心分类; list is handed on as the "headList" extra.
 */
class CateModel : Serializable {
    var id: Int = 0
    var name: String = ""
    var icon: String = ""
    var list: List<CateModel>? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
