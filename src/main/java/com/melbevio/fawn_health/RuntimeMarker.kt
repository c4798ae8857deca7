package com.melbevio.fawn_health

/**
 * A marker kept at run time, like Lgw.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class RuntimeMarker
