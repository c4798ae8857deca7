// Stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry serves: the SDK's
// manager, which makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
