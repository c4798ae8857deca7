// Stand-in for ShareSDK (cn.sharesdk), the share and sign-in SDK, which no registry serves: hands
// out the platform of a name (Wechat.NAME, QQ.NAME, ...).
package cn.sharesdk.framework;

public final class ShareSDK {
    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
