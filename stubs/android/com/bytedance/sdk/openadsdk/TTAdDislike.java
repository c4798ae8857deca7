// Stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry serves: the callback of
// the SDK's own dislike popup.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
