// Stand-in for the com.avos.avoscloud backend SDK: the callback of a query
// (AVQuery.findInBackground).
// It is always called on the main thread; on error e is set and any result is null.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> list, AVException e);
}
