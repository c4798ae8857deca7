/*
 * Gson TypeToken subclass keeps List<MfkVideoColumnModel> generic type despite erasure, enabling
 * typed JSON list parsing.
 */
package com.melbevio.fawn_health.activity

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.MfkVideoColumnModel

class ColumnListTypeToken:TypeToken<List<MfkVideoColumnModel>>(){
}
