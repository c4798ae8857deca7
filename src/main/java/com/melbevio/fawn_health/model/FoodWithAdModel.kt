package com.melbevio.fawn_health.model

/**
 * 食物列表项: typeCat "food" carries data, anything else is an ad row.
 */
class FoodWithAdModel {
    var typeCat: String = ""
    var data: FoodModel? = null
}
