// Stand-in for the com.avos.avoscloud backend SDK: the callback of a sign-up
// (AVUser.signUpInBackground).
// It is always called on the main thread; on error e is set and any result is null.
package com.avos.avoscloud;

public abstract class SignUpCallback {
    public abstract void done(AVException e);
}
