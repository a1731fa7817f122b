/*
 * Loads the system partition's build.prop into a Properties table on every getInstance call, with
 * no caching, and a read failure propagates as IOException. Lookups then go to that table, and
 * getProperty gives null for an absent name.
 */
package com.xiaomi.gamecenter.sdk.mi;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system's build properties (build.prop of the system partition).
 */
public class BuildProperties {

    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        try (InputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }

    /**
     * @throws IOException when the properties can't be read
     */
    public static BuildProperties getInstance() throws IOException {
        return new BuildProperties();
    }

    public boolean containsKey(Object key) {
        return properties.containsKey(key);
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }
}
