package com.melbevio.fawn_health.model

/**
 * 身体部位及其疾病
 */
class BodyPartModel {
    var partId: Int = 0
    var partName: String = ""
    // 当前选中的部位
    var check: Boolean = false
    var illness: MutableList<Illness>? = null
    // typeName of each "tab" entry -> its index in illness; not in the JSON
    var map: MutableMap<String, Int>? = HashMap()

    class Illness {
        var typeName: String = ""
        var illnessId: Int = 0
        var illnessName: String = ""
        // "tab" marks a section title
        var type: String = ""
    }
}
