/*
 * A food with its energy, weight, health rating, description and collection flag.
 */
package com.melbevio.fawn_health.model

/**
 * 食物
 */
class FoodModel {
    var foodId: Int = 0
    var name: String = ""
    var icon: String = ""
    // 千卡
    var calory: Int = 0
    // 克
    var weight: Int = 0
    // 1 推荐, 2 适量, 3 少吃
    var healthLight: Int = 0
    var des: String = ""
    // 1 = 已收藏
    var isCollection: Int = 0

    /**
     * Leaves out des and isCollection, so a logged food shows only its id, name, icon, energy,
     * weight and rating.
     */
    override fun toString(): String {
        return "FoodModel(foodId=$foodId, name='$name', icon='$icon', calory=$calory, " +
                "weight=$weight, healthLight=$healthLight)"
    }
}
