// Stand-in for ShareSDK (cn.sharesdk), which no registry serves. Sharing and third-party sign-in
// are services the app can't have here, so they are not rebuilt: share() reports through onError
// that there is no app to share to, and a sign-in (showUser) reports onCancel. Each result is
// posted to the main looper, so the listener's UI code runs on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** false: sign in through the platform's app (single sign-on); true: through a web page. */
    public void SSOSetting(boolean disable) {
    }

    public void share(ShareParams params) {
        post(l -> l.onError(this, ACTION_SHARE, new IllegalStateException("no " + name + " app to share to")));
    }

    /** Signs in and reads the user's profile (null: the signed-in user). */
    public void showUser(String account) {
        post(l -> l.onCancel(this, ACTION_USER_INFOR));
    }

    private void post(Result result) {
        PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> result.reportTo(l));
        }
    }

    private interface Result {
        void reportTo(PlatformActionListener listener);
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
