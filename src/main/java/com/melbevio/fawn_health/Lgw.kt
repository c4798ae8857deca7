/*
 * Declares a marker annotation that stays readable through reflection at runtime.
 */
package com.melbevio.fawn_health

@Retention(AnnotationRetention.RUNTIME)
annotation class Lgw
