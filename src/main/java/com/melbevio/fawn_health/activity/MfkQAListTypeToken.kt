/*
 * Subclassing TypeToken preserves List<QAModel> element type so Gson can deserialize JSON arrays.
 */
package com.melbevio.fawn_health.activity

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.QAModel

class MfkQAListTypeToken:TypeToken<List<QAModel>>(){
}
