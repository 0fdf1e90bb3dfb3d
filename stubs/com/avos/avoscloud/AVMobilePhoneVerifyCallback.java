// Stand-in for the com.avos.avoscloud backend SDK: the callback of a phone verification
// (AVUser.verifyMobilePhoneInBackground).
// It is always called on the main thread; on error e is set and any result is null.
package com.avos.avoscloud;

public abstract class AVMobilePhoneVerifyCallback {
    public abstract void done(AVException e);
}
