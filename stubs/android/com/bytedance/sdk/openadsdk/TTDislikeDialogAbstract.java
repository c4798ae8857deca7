// Stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry serves: the base of an
// app's own dislike dialog, handed to TTNativeExpressAd.setDislikeDialog.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
