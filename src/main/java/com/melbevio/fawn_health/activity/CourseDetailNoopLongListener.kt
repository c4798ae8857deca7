/*
 * A single shared function object that takes a Long and does nothing with it.
 */
package com.melbevio.fawn_health.activity

internal object CourseDetailNoopLongListener : (Long) -> Unit {
    override fun invoke(value: Long) {
    }
}
