// Stand-in for the com.avos.avoscloud backend SDK: a relation field (a list of objects of one
// class) seen from the object that holds it.
package com.avos.avoscloud;

public class AVRelation<T extends AVObject> {

    final AVObject parent;
    final String key;

    AVRelation(AVObject parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    /** A query over the objects in this relation; their class comes from the stored relation. */
    public AVQuery<T> getQuery() {
        AVQuery<T> query = new AVQuery<T>(null);
        query.relationParent = parent;
        query.relationKey = key;
        return query;
    }
}
