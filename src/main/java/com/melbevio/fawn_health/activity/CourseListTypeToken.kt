/*
 * Captures List<CourseModel> as a runtime type, so Gson can deserialize JSON arrays into typed
 * lists.
 */
package com.melbevio.fawn_health.activity

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.CourseModel

class CourseListTypeToken internal constructor() : TypeToken<List<CourseModel>>()
