package com.zalvonex.iting.UI.mytask.huancun;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The app's properties file, config.properties in its private files folder. Every get reads the
 * file afresh, so the Properties it returns are a copy that remove does not touch.
 */
public class AppConfig {

    private static final String CONFIG_FILE = "config.properties";

    private final File file;

    private AppConfig(Context context) {
        file = new File(context.getFilesDir(), CONFIG_FILE);
    }

    public static AppConfig getAppConfig(Context context) {
        return new AppConfig(context);
    }

    /**
     * The stored properties; empty when the file does not exist yet.
     */
    public Properties get() {
        Properties props = new Properties();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return props;
    }

    /**
     * Removes the keys and writes the file back.
     */
    public void remove(String... keys) {
        Properties props = get();
        for (String key : keys) {
            props.remove(key);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
