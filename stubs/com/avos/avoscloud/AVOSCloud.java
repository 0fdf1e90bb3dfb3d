// Stand-in for the com.avos.avoscloud backend SDK: start-up of the in-process backend (Store).
package com.avos.avoscloud;

import android.content.Context;

import java.io.File;

public class AVOSCloud {

    /** Name of the system property that points at the seed JSON file. */
    public static final String SEED_PROPERTY = "leancloud.seed";

    public static void setDebugLogEnabled(boolean enabled) {
        Store.debug = enabled;
    }

    /**
     * Empties the store, logs the current user out and, when the system property
     * leancloud.seed names a file, loads that file's classes and objects. The app id and key
     * are not checked: the backend runs inside this process.
     */
    public static void initialize(Context context, String appId, String appKey) {
        Store.reset();
        String seed = System.getProperty(SEED_PROPERTY);
        if (seed != null && !seed.isEmpty()) {
            Store.loadSeed(new File(seed));
        }
    }
}
