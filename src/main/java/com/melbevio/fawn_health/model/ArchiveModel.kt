/*
 * Holds one health archive as a Serializable bean. ArchiveFamilyInfoFragment rewrites allergyIds
 * and familyIds from its checklists, and addArchive sends the whole object.
 */
package com.melbevio.fawn_health.model

import java.io.Serializable

/**
 * 健康档案
 */
class ArchiveModel : Serializable {
    var archiveId: Int = 0
    var amlUsername: String = ""
    var rel: Int = 0
    var sex: Int = 0
    var datebirth: String = ""
    var phone: String? = null
    var height: Float = 0f
    var weight: Float = 0f
    // -1 = 未填
    var marriage: Int = -1
    // 以 "|" 连接的 id
    var diseaseIds: String = ""
    var allergyIds: String = ""
    var familyIds: String = ""

    companion object {
        private const val serialVersionUID = 1L
    }
}
