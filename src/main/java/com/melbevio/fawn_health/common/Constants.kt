/*
 * Holds compile-time string and integer constants in one object, so other code reads its
 * identifiers, keys and offsets from a single place.
 */
package com.melbevio.fawn_health.common

object Constants {

    const val REQUEST_APP_ID = "com.melbevio.fawn_health"
    const val REQUEST_APP_SECRET = "YOUR_REQUEST_APP_SECRET"

    const val APP_ID = "YOUR_APP_ID"
    const val SDK_KEY = "YOUR_SDK_KEY"

    /**
     * A second app ID and SDK key pair, kept separate from the first pair.
     */
    const val APP_ID_2 = "YOUR_APP_ID_2"
    const val SDK_KEY_2 = "YOUR_SDK_KEY_2"


    const val AppKey = "YOUR_APP_KEY"
    const val AppSecret = "YOUR_APP_SECRET"

    const val JWAppKey = "YOUR_JW_APP_KEY"
    const val JWAppId = "YOUR_JW_APP_ID"

    const val Alipay = "YOUR_ALIPAY_APP_ID"

    /**
     * Both offsets are 0, and as const values they are inlined at every use site.
     */
    const val HORIZONTAL_OFFSET = 0 //水平偏移量
    const val VERTICAL_OFFSET = 0 //垂直偏移量
}
