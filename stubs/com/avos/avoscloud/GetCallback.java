// Stand-in for the com.avos.avoscloud backend SDK: the callback of a fetch
// (AVObject.fetchInBackground).
// It is always called on the main thread; on error e is set and any result is null.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
