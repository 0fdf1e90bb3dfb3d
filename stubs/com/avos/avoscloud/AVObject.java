// Stand-in for the com.avos.avoscloud backend SDK: one object of a class, as the app builds it
// and as queries and fetches hand it back. The objects themselves live in Store.
package com.avos.avoscloud;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AVObject {

    final String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    /** Values: String, Number, Boolean, AVFile, AVObject (a pointer), JSONObject, Relation. */
    final Map<String, Object> fields = new LinkedHashMap<String, Object>();
    /** Keys put since the last save or fetch: the only ones a save writes to a stored object. */
    final Set<String> dirty = new HashSet<String>();

    public AVObject(String className) {
        this.className = className;
    }

    /** A reference to a stored object by class and id; nothing is fetched. */
    public static AVObject createWithoutData(String className, String objectId) {
        AVObject object = new AVObject(className);
        object.objectId = objectId;
        return object;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
        dirty.add(key);
    }

    /** Strings as they are, numbers and booleans as their text; also objectId and the dates. */
    public String getString(String key) {
        if ("objectId".equals(key)) {
            return objectId;
        }
        if ("createdAt".equals(key)) {
            return createdAt == null ? null : Store.formatDate(createdAt);
        }
        if ("updatedAt".equals(key)) {
            return updatedAt == null ? null : Store.formatDate(updatedAt);
        }
        Object value = fields.get(key);
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return null;
    }

    /** A number field as an int; 0 when the field is missing or not a number. */
    public int getInt(String key) {
        Object value = fields.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** A file field as {"__type":"File","objectId","name","url"}; null when missing. */
    public JSONObject getJSONObject(String key) {
        Object value = fields.get(key);
        if (value instanceof AVFile) {
            return ((AVFile) value).toJSONObject();
        }
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return null;
    }

    public AVFile getAVFile(String key) {
        Object value = fields.get(key);
        return value instanceof AVFile ? (AVFile) value : null;
    }

    public boolean containsKey(String key) {
        return fields.containsKey(key);
    }

    public String getObjectId() {
        return objectId;
    }

    /** The relation stored under key on this object; its query is resolved when it runs. */
    public <T extends AVObject> AVRelation<T> getRelation(String key) {
        return new AVRelation<T>(this, key);
    }

    /** Loads all stored fields of this object (by class and id); an unknown object gives 101. */
    @SuppressWarnings("unchecked")
    public <T extends AVObject> void fetchInBackground(final GetCallback<T> callback) {
        AVException error = Store.fetch(this);
        final T result = error == null ? (T) this : null;
        final AVException e = error;
        Store.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, e);
            }
        });
    }

    public void saveInBackground() {
        Store.save(this);
    }

    /**
     * Inserts a new object (giving it an id and dates), or writes the fields put since the last
     * save or fetch to the stored object with this id (an unknown id gives 101).
     */
    public void saveInBackground(final SaveCallback callback) {
        final AVException e = Store.save(this);
        Store.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }
}
