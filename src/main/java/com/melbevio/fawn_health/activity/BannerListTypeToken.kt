/*
 * Subclassing Gson's TypeToken keeps the List<SquareHotModel> element type at runtime for
 * deserializing JSON arrays.
 */
package com.melbevio.fawn_health.activity

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.SquareHotModel

class BannerListTypeToken:TypeToken<List<SquareHotModel>>(){
}
