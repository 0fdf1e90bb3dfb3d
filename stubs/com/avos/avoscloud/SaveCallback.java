// Stand-in for the com.avos.avoscloud backend SDK: the callback of a save
// (AVFile.saveInBackground, AVObject.saveInBackground, AVUser.associateWithAuthData).
// It is always called on the main thread; on error e is set and any result is null.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
