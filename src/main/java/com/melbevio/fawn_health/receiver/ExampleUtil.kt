package com.melbevio.fawn_health.receiver

/** Small helpers of the push receiver. */
object ExampleUtil {
    /** True for null, empty or blank text. */
    fun isEmpty(s: String?): Boolean = s == null || s.trim().isEmpty()
}
