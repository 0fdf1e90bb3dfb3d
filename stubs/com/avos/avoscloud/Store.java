// Stand-in for the server of the com.avos.avoscloud backend: one in-memory store per process,
// keyed by class name, of objects (id, dates, fields), with the users' passwords, the pending
// SMS codes and the bytes of saved files. Work is done at once in the calling thread; callers
// post the results to the main thread. AVOSCloud.initialize empties it and loads the seed.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

final class Store {

    static final String TAG = "AVOSCloud";

    static volatile boolean debug;

    /** Class name to its objects by id, in insertion order. */
    private static final Map<String, LinkedHashMap<String, AVObject>> classes =
            new HashMap<String, LinkedHashMap<String, AVObject>>();
    /** _User objectId to password. */
    private static final Map<String, String> passwords = new HashMap<String, String>();
    /** Pending SMS codes to their phone numbers. */
    private static final Map<String, String> verifyCodes = new HashMap<String, String>();
    private static final Map<String, String> resetCodes = new HashMap<String, String>();
    /** File objectId to its bytes; read by the FileServer thread. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    private static final Random random = new Random();
    private static long lastTime;

    private Store() {
    }

    /** A relation field as stored: objects of one class, by id. */
    static final class Relation {
        final String className;
        final List<String> objectIds = new ArrayList<String>();

        Relation(String className) {
            this.className = className;
        }
    }

    static synchronized void reset() {
        classes.clear();
        passwords.clear();
        verifyCodes.clear();
        resetCodes.clear();
        files.clear();
        AVUser.currentUser = null;
    }

    // ---- objects ----

    static synchronized AVException fetch(AVObject object) {
        AVObject row = get(object.className, object.objectId);
        if (row == null) {
            return new AVException(AVException.OBJECT_NOT_FOUND,
                    "Object not found: " + object.className + " " + object.objectId);
        }
        copy(row, object, null);
        log("fetch " + object.className + " " + object.objectId);
        return null;
    }

    /** Inserts an object without id; otherwise writes its dirty fields to the stored object. */
    static synchronized AVException save(AVObject object) {
        boolean insert = object.objectId == null;
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (String key : insert ? object.fields.keySet() : object.dirty) {
            Object value = object.fields.get(key);
            if (value instanceof AVFile) {
                AVException e = ((AVFile) value).save();
                if (e != null) {
                    return e;
                }
            } else if (value instanceof AVObject) {
                AVObject target = (AVObject) value;
                value = AVObject.createWithoutData(target.className, target.objectId);
            }
            values.put(key, value);
        }
        AVObject row;
        Date now = now();
        if (insert) {
            row = new AVObject(object.className);
            row.objectId = newId();
            row.createdAt = now;
            table(object.className).put(row.objectId, row);
            object.objectId = row.objectId;
        } else {
            row = get(object.className, object.objectId);
            if (row == null) {
                return new AVException(AVException.OBJECT_NOT_FOUND,
                        "Object not found: " + object.className + " " + object.objectId);
            }
        }
        row.fields.putAll(values);
        row.updatedAt = now;
        object.createdAt = row.createdAt;
        object.updatedAt = now;
        object.dirty.clear();
        log((insert ? "insert " : "update ") + object.className + " " + object.objectId
                + " " + values.keySet());
        return null;
    }

    static synchronized List<AVObject> find(AVQuery<?> query) throws AVException {
        String className = query.className;
        List<String> ids = null;
        if (query.relationParent != null) {
            AVObject parent = get(query.relationParent.className, query.relationParent.objectId);
            Object relation = parent == null ? null : parent.fields.get(query.relationKey);
            if (!(relation instanceof Relation)) {
                throw new AVException(AVException.OBJECT_NOT_FOUND, "No relation "
                        + query.relationKey + " on " + query.relationParent.className + " "
                        + query.relationParent.objectId);
            }
            className = ((Relation) relation).className;
            ids = ((Relation) relation).objectIds;
        }
        LinkedHashMap<String, AVObject> table = classes.get(className);
        if (table == null || table.isEmpty()) {
            throw new AVException(AVException.OBJECT_NOT_FOUND,
                    "Class or object doesn't exist: " + className);
        }
        List<AVObject> matches = new ArrayList<AVObject>();
        for (AVObject row : table.values()) {
            if ((ids == null || ids.contains(row.objectId)) && matches(row, query.equalTo)) {
                matches.add(row);
            }
        }
        Collections.sort(matches, order(query.orders));
        if (query.limit >= 0 && matches.size() > query.limit) {
            matches = matches.subList(0, query.limit);
        }
        List<AVObject> result = new ArrayList<AVObject>();
        for (AVObject row : matches) {
            AVObject object = "_User".equals(className) ? new AVUser() : new AVObject(className);
            copy(row, object, query.selectedKeys);
            result.add(object);
        }
        log("find " + className + " -> " + result.size());
        return result;
    }

    private static boolean matches(AVObject row, Map<String, Object> equalTo) {
        for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
            Object stored = value(row, condition.getKey());
            Object wanted = condition.getValue();
            if (wanted instanceof AVObject) {
                AVObject pointer = (AVObject) wanted;
                if (!(stored instanceof AVObject)
                        || !pointer.className.equals(((AVObject) stored).className)
                        || !pointer.objectId.equals(((AVObject) stored).objectId)) {
                    return false;
                }
            } else if (wanted instanceof Number && stored instanceof Number) {
                if (((Number) wanted).doubleValue() != ((Number) stored).doubleValue()) {
                    return false;
                }
            } else if (wanted == null ? stored != null : !wanted.equals(stored)) {
                return false;
            }
        }
        return true;
    }

    private static Comparator<AVObject> order(final List<String> orders) {
        return new Comparator<AVObject>() {
            @Override
            public int compare(AVObject a, AVObject b) {
                for (String order : orders) {
                    String key = order.substring(1);
                    int c = compareValues(value(a, key), value(b, key));
                    if (c != 0) {
                        return order.charAt(0) == '-' ? -c : c;
                    }
                }
                return 0;
            }
        };
    }

    /** Missing values first, then numbers, strings and dates, each in their natural order. */
    private static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return 1;
        }
        if (value instanceof String) {
            return 2;
        }
        if (value instanceof Date) {
            return 3;
        }
        return 4;
    }

    private static Object value(AVObject object, String key) {
        if ("objectId".equals(key)) {
            return object.objectId;
        }
        if ("createdAt".equals(key)) {
            return object.createdAt;
        }
        if ("updatedAt".equals(key)) {
            return object.updatedAt;
        }
        return object.fields.get(key);
    }

    /** Copies id, dates and fields (only keys, when not null) of a stored row into object. */
    private static void copy(AVObject row, AVObject object, List<String> keys) {
        object.objectId = row.objectId;
        object.createdAt = row.createdAt;
        object.updatedAt = row.updatedAt;
        object.fields.clear();
        object.dirty.clear();
        for (Map.Entry<String, Object> field : row.fields.entrySet()) {
            if (keys == null || keys.contains(field.getKey())) {
                object.fields.put(field.getKey(), field.getValue());
            }
        }
    }

    private static AVObject get(String className, String objectId) {
        LinkedHashMap<String, AVObject> table = classes.get(className);
        return table == null || objectId == null ? null : table.get(objectId);
    }

    private static LinkedHashMap<String, AVObject> table(String className) {
        LinkedHashMap<String, AVObject> table = classes.get(className);
        if (table == null) {
            table = new LinkedHashMap<String, AVObject>();
            classes.put(className, table);
        }
        return table;
    }

    // ---- users ----

    static synchronized AVException signUp(AVUser user, String password) {
        if (findUser(user.getUsername()) != null) {
            return new AVException(AVException.USERNAME_TAKEN,
                    "Username has already been taken: " + user.getUsername());
        }
        AVException e = save(user);
        if (e == null) {
            passwords.put(user.objectId, password);
        }
        return e;
    }

    static synchronized AVUser logIn(String username, String password) throws AVException {
        AVObject row = findUser(username);
        if (row == null) {
            throw new AVException(AVException.USER_DOESNOT_EXIST,
                    "Could not find user " + username);
        }
        String stored = passwords.get(row.objectId);
        if (stored == null ? password != null : !stored.equals(password)) {
            throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH,
                    "The username and password mismatch.");
        }
        AVUser user = new AVUser();
        copy(row, user, null);
        log("login " + username);
        return user;
    }

    private static AVObject findUser(String username) {
        LinkedHashMap<String, AVObject> users = classes.get("_User");
        if (users != null && username != null) {
            for (AVObject row : users.values()) {
                if (username.equals(row.fields.get("username"))) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Any phone gets a code here, whether or not a user has that number, and verifyCode marks no
     * user as verified; the real service sends the code only to a user's registered mobile number
     * and sets that user's mobilePhoneVerified.
     */
    static synchronized void sendVerifyCode(String phone) {
        String code = newSmsCode();
        verifyCodes.put(code, phone);
        SmsGateway.send(phone, code);
    }

    static synchronized AVException verifyCode(String code) {
        if (verifyCodes.remove(code) == null) {
            return new AVException(AVException.INVALID_SMS_CODE, "Invalid SMS code.");
        }
        return null;
    }

    static synchronized AVException sendResetCode(String phone) {
        // This stub looks the phone up as a username; the real service finds the user by the
        // mobilePhoneNumber field instead.
        if (findUser(phone) == null) {
            return new AVException(AVException.USER_MOBILEPHONE_NOT_FOUND,
                    "No user with phone number " + phone);
        }
        String code = newSmsCode();
        resetCodes.put(code, phone);
        SmsGateway.send(phone, code);
        return null;
    }

    static synchronized AVException resetPassword(String code, String newPassword) {
        String phone = resetCodes.remove(code);
        if (phone == null) {
            return new AVException(AVException.INVALID_SMS_CODE, "Invalid SMS code.");
        }
        AVObject row = findUser(phone);
        if (row == null) {
            return new AVException(AVException.USER_MOBILEPHONE_NOT_FOUND,
                    "No user with phone number " + phone);
        }
        passwords.put(row.objectId, newPassword);
        row.updatedAt = now();
        log("password reset for " + phone);
        return null;
    }

    /** Stores {"access_token","expires_at","uid"} under authData.<snsType> of the user. */
    static synchronized AVException associate(AVUser user, AVUser.AVThirdPartyUserAuth auth) {
        AVObject row = user == null ? null : get("_User", user.objectId);
        if (row == null) {
            return new AVException(AVException.USER_DOESNOT_EXIST,
                    "No user to link the auth data to.");
        }
        Object stored = row.fields.get("authData");
        JSONObject authData = stored instanceof JSONObject ? (JSONObject) stored : new JSONObject();
        try {
            authData.put(auth.snsType, authEntry(auth));
        } catch (JSONException e) {
            return new AVException(AVException.OTHER_CAUSE, e.toString());
        }
        row.fields.put("authData", authData);
        row.updatedAt = now();
        user.fields.put("authData", authData);
        user.updatedAt = row.updatedAt;
        log("auth data " + auth.snsType + " for " + user.objectId);
        return null;
    }

    /**
     * The user whose authData.<snsType> holds auth's uid; when no user has it, a new user with
     * that auth data and a generated username is created.
     */
    static synchronized AVUser logIn(AVUser.AVThirdPartyUserAuth auth) throws AVException {
        AVObject row = null;
        for (AVObject user : table("_User").values()) {
            Object authData = user.fields.get("authData");
            JSONObject linked = authData instanceof JSONObject
                    ? ((JSONObject) authData).optJSONObject(auth.snsType) : null;
            if (linked != null && linked.optString("uid").equals(auth.userId)) {
                row = user;
                break;
            }
        }
        if (row == null) {
            AVUser created = new AVUser();
            created.setUsername(newId());
            try {
                created.put("authData", new JSONObject().put(auth.snsType, authEntry(auth)));
            } catch (JSONException e) {
                throw new AVException(AVException.OTHER_CAUSE, e.toString());
            }
            AVException e = save(created);
            if (e != null) {
                throw e;
            }
            row = get("_User", created.objectId);
        }
        AVUser user = new AVUser();
        copy(row, user, null);
        log("login with " + auth.snsType + " " + user.objectId);
        return user;
    }

    private static JSONObject authEntry(AVUser.AVThirdPartyUserAuth auth) throws JSONException {
        return new JSONObject()
                .put("access_token", auth.accessToken)
                .put("expires_at", auth.expiredAt)
                .put("uid", auth.userId);
    }

    // ---- files ----

    /**
     * Keeps the bytes and returns their URL, which ends, as the backend's do, in a generated key
     * (the objectId) and the (URL-encoded) extension of the name, if it has one.
     */
    static String putFile(String objectId, String name, byte[] data) {
        files.put(objectId, data);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        try {
            // The URL points at this process's own loopback FileServer, so it works only on this
            // device and only while the process runs; the real service gives a publicly hosted
            // URL.
            return "http://127.0.0.1:" + FileServer.port() + "/files/" + objectId
                    + URLEncoder.encode(dot < 0 ? "" : name.substring(dot), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] file(String objectId) {
        return files.get(objectId);
    }

    // ---- seed ----

    /**
     * Loads {"ClassName": [ {object}, ... ], ...}. Each object may give objectId, createdAt and
     * updatedAt; _User objects may give password. Special values are JSON objects with "__type":
     * File (path relative to the seed's folder, or url), FileUrl (a file saved like File whose
     * URL is stored as a plain string), Pointer and Relation.
     */
    static synchronized void loadSeed(File seed) {
        try {
            JSONObject root = new JSONObject(new String(AVFile.readAll(seed), "UTF-8"));
            File folder = seed.getAbsoluteFile().getParentFile();
            Iterator<String> classNames = root.keys();
            while (classNames.hasNext()) {
                String className = classNames.next();
                JSONArray rows = root.getJSONArray(className);
                for (int i = 0; i < rows.length(); i++) {
                    loadObject(className, rows.getJSONObject(i), folder);
                }
            }
            log("seed " + seed + " loaded");
        } catch (IOException | JSONException | ParseException e) {
            throw new IllegalStateException("Cannot load seed " + seed + ": " + e, e);
        }
    }

    private static void loadObject(String className, JSONObject json, File folder)
            throws IOException, JSONException, ParseException {
        AVObject row = new AVObject(className);
        row.objectId = json.has("objectId") ? json.getString("objectId") : newId();
        row.createdAt = json.has("createdAt") ? parseDate(json.getString("createdAt")) : now();
        row.updatedAt = json.has("updatedAt")
                ? parseDate(json.getString("updatedAt")) : row.createdAt;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) {
                continue;
            }
            if (key.equals("password") && className.equals("_User")) {
                passwords.put(row.objectId, json.getString(key));
                continue;
            }
            row.fields.put(key, seedValue(json.get(key), folder));
        }
        table(className).put(row.objectId, row);
    }

    private static Object seedValue(Object value, File folder) throws IOException, JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (!(value instanceof JSONObject)) {
            return value;
        }
        JSONObject json = (JSONObject) value;
        String type = json.optString("__type");
        if (type.equals("File")) {
            return seedFile(json, folder);
        }
        if (type.equals("FileUrl")) {
            return seedFile(json, folder).getUrl();
        }
        if (type.equals("Pointer")) {
            return AVObject.createWithoutData(json.getString("className"),
                    json.getString("objectId"));
        }
        if (type.equals("Relation")) {
            Relation relation = new Relation(json.getString("className"));
            JSONArray ids = json.getJSONArray("objects");
            for (int i = 0; i < ids.length(); i++) {
                relation.objectIds.add(ids.getString(i));
            }
            return relation;
        }
        return json;
    }

    private static AVFile seedFile(JSONObject json, File folder) throws IOException, JSONException {
        AVFile file;
        if (json.has("url")) {
            file = new AVFile(json.getString("name"), json.getString("url"),
                    new HashMap<String, Object>());
        } else {
            File path = new File(folder, json.getString("path"));
            file = new AVFile(json.optString("name", path.getName()), AVFile.readAll(path));
        }
        file.save();
        return file;
    }

    // ---- helpers ----

    /** A new random id of 24 hex characters. */
    static synchronized String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            id.append(Character.forDigit(random.nextInt(16), 16));
        }
        return id.toString();
    }

    private static String newSmsCode() {
        return String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    /** The current time, always later than the last one given, so saves keep their order. */
    static synchronized Date now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return new Date(lastTime);
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static String formatDate(Date date) {
        return dateFormat().format(date);
    }

    static Date parseDate(String text) throws ParseException {
        return dateFormat().parse(text);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
