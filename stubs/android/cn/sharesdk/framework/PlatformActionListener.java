// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the result of a share or a
// sign-in. action is Platform.ACTION_SHARE or Platform.ACTION_USER_INFOR.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
