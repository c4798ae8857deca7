// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the account a platform is signed
// in with. The stand-in signs in to nothing, so every field is empty (null).
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserGender() {
        return null;
    }
}
