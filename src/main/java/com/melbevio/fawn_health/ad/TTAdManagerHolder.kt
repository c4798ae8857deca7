package com.melbevio.fawn_health.ad

import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Hands the screens that load ads the ad SDK's manager, from which each makes its TTAdNative.
 */
object TTAdManagerHolder {
    fun get(): TTAdManager = TTAdSdk.getAdManager()
}
