// Stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry serves. The ad service is
// not rebuilt: every request is answered, on the main looper as the SDK answers, with a no-fill
// error, so the app's no-ad paths run.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** The SDK's error code for a request that no ad fills. */
    static final int NO_FILL = 20001;

    private static final TTAdManager MANAGER = context -> new NoFillAdNative();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    private static final class NoFillAdNative implements TTAdNative {
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            main.post(() -> listener.onError(NO_FILL, noFill(slot)));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            main.post(() -> listener.onError(NO_FILL, noFill(slot)));
        }

        private static String noFill(AdSlot slot) {
            return "no ad filled for code id " + slot.codeId;
        }
    }
}
