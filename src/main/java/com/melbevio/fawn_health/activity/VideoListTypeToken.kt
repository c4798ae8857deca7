/*
 * Gives Gson the full List<VideoModel> type; the internal constructor limits creation to this
 * module.
 */
package com.melbevio.fawn_health.activity

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.VideoModel

class VideoListTypeToken internal constructor() : TypeToken<List<VideoModel>>()
