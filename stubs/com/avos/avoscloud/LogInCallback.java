// Stand-in for the com.avos.avoscloud backend SDK: the callback of a login
// (AVUser.logInInBackground).
// It is always called on the main thread; on error e is set and any result is null.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
