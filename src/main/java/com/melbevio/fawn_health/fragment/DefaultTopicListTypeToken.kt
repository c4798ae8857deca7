/*
 * Gives Gson the full generic type List<TopicModel> for parsing topic arrays.
 */
package com.melbevio.fawn_health.fragment

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.TopicModel

open class DefaultTopicListTypeToken : TypeToken<List<TopicModel>>()
