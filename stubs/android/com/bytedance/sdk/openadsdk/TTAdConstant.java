// Stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry serves: the scene a
// full-screen video ad is shown in.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes { GAME_GIFT_BONUS }
}
