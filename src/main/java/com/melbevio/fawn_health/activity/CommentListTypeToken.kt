/*
 * Captures List<CommentModel> so Gson can turn a JSON array into that list.
 */
package com.melbevio.fawn_health.activity

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.CommentModel

class CommentListTypeToken : TypeToken<List<CommentModel>>() {

}
