/*
 * Subclassing TypeToken keeps the List<TopicModel> argument past erasure, so Gson can build typed
 * lists.
 */
package com.melbevio.fawn_health.activity

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.TopicModel

class TopicListTypeToken internal constructor() : TypeToken<List<TopicModel>>()
