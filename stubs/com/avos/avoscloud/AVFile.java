// Stand-in for the com.avos.avoscloud backend SDK: a file (bytes, a local file or only an
// address). Saved bytes are kept in Store and served by FileServer on 127.0.0.1.
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class AVFile {

    final String name;
    private byte[] data;
    private String localPath;
    private String url;
    private String objectId;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    /** A file that is only an address: saving it records it and keeps the url. */
    public AVFile(String name, String url, Map<String, Object> metaData) {
        this.name = name;
        this.url = url;
    }

    /** A file whose bytes are read from absolutePath when it is saved. */
    public static AVFile withAbsoluteLocalPath(String name, String absolutePath)
            throws FileNotFoundException {
        if (!new File(absolutePath).isFile()) {
            throw new FileNotFoundException(absolutePath);
        }
        AVFile file = new AVFile(name, (byte[]) null);
        file.localPath = absolutePath;
        return file;
    }

    /** The http address of the saved bytes, or the address given; null before a byte save. */
    public String getUrl() {
        return url;
    }

    public void saveInBackground(final SaveCallback callback) {
        final AVException e = save();
        Store.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    /** Stores the bytes (or just the address) once, giving the file an id and its url. */
    AVException save() {
        if (objectId != null) {
            return null;
        }
        if (localPath != null) {
            try {
                data = readAll(new File(localPath));
            } catch (IOException e) {
                return new AVException(AVException.OTHER_CAUSE,
                        "Cannot read " + localPath + ": " + e);
            }
        }
        String id = Store.newId();
        if (url == null) {
            url = Store.putFile(id, name, data == null ? new byte[0] : data);
        }
        objectId = id;
        return null;
    }

    JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("__type", "File");
            json.put("objectId", objectId);
            json.put("name", name);
            json.put("url", url);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
