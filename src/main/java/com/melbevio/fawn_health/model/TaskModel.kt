package com.melbevio.fawn_health.model

/**
 * 任务中心的任务; the first-commit code reads no field of it.
 */
class TaskModel
