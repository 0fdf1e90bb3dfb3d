// Stand-in for the com.avos.avoscloud backend SDK: the callback of a password reset
// (AVUser.resetPasswordBySmsCodeInBackground).
// It is always called on the main thread; on error e is set and any result is null.
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback {
    public abstract void done(AVException e);
}
