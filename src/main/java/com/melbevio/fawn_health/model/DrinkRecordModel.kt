package com.melbevio.fawn_health.model

/**
 * 喝水记录; the first-commit code reads no field of it.
 */
class DrinkRecordModel
