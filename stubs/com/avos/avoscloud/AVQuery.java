// Stand-in for the com.avos.avoscloud backend SDK: a query over one class of the in-process
// store (or over the objects of a relation), answered synchronously and delivered on the main
// thread.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {

    final String className;
    /** Set for a relation's query: the object holding the relation, and its key. */
    AVObject relationParent;
    String relationKey;
    /** The fields to return besides objectId and the dates; null for all. */
    List<String> selectedKeys;
    /** Sort keys, each "+key" (ascending) or "-key" (descending), in order of precedence. */
    final List<String> orders = new ArrayList<String>();
    final Map<String, Object> equalTo = new LinkedHashMap<String, Object>();
    /** At most this many results; negative for no limit. */
    int limit = -1;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> selectKeys(Collection<String> keys) {
        selectedKeys = new ArrayList<String>(keys);
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        orders.clear();
        orders.add("+" + key);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orders.clear();
        orders.add("-" + key);
        return this;
    }

    public AVQuery<T> addAscendingOrder(String key) {
        orders.add("+" + key);
        return this;
    }

    /** Matches objects whose field equals value; an AVObject value matches a pointer to it. */
    public AVQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Hands the matching objects to the callback. A class with no objects at all gives error
     * 101 and a null list; a class with objects but no match gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public void findInBackground(final FindCallback<T> callback) {
        List<T> found = null;
        AVException error = null;
        try {
            found = (List<T>) Store.find(this);
        } catch (AVException e) {
            error = e;
        }
        final List<T> list = found;
        final AVException e = error;
        Store.post(new Runnable() {
            @Override
            public void run() {
                callback.done(list, e);
            }
        });
    }
}
