/*
 * Gives Gson List<TopicModel> as a type for parsing keyword search results.
 */
package com.melbevio.fawn_health.fragment

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.TopicModel

class KeywordTopicListTypeToken : TypeToken<List<TopicModel>>()
