/*
 * One font size setting. Its default of 0 lies outside the 1..4 range.
 */
package com.melbevio.fawn_health.model

class FontModel {
    // 1..4
    var fontSize: Int = 0
}
