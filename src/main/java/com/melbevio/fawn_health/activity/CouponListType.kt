/*
 * Captures the generic List<CouponModel?> type so Gson can deserialize coupon lists.
 */
package com.melbevio.fawn_health.activity

import com.google.gson.reflect.TypeToken
import com.melbevio.fawn_health.model.CouponModel

class CouponListType : TypeToken<List<CouponModel?>?>()
