// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb): the stored account of a
// platform. Nothing is ever authorized here, so it is always empty.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserName() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public long getExpiresTime() {
        return 0;
    }
}
