package com.zalvonex.iting.utils;

import android.os.Environment;

/**
 * External storage (SD card) state and location.
 */
public class SDCardUtils {

    /**
     * True when external storage is mounted for reading and writing.
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Absolute path of the external storage root.
     */
    public static String getRootDirectoryPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
