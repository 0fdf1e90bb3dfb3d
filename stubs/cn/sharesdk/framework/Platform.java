// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform). WeChat is not installed on
// this device, so no account is ever authorized: isValid() is false and showUser reports onError,
// as on a phone without WeChat.
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {

    /** The action code ShareSDK reports for a user-info request. */
    private static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        // Neither SSO nor web authorization can reach an account here.
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return false;
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("WeChat is not installed"));
        }
    }

    public void removeAccount(boolean removeCookie) {
        // No account was ever stored.
    }
}
