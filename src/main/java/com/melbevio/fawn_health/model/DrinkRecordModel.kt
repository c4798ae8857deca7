package com.melbevio.fawn_health.model

/**
 * 喝水记录: one drink of a day
 */
class DrinkRecordModel {
    var id: Int = 0
    var drinkName: String = ""
    var ml: Int = 0
    // HH:mm
    var time: String = ""
}
