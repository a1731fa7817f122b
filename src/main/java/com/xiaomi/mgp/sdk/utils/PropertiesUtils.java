/*
 * Both readers open an asset through the context's AssetManager and close it with
 * try-with-resources. Every failure becomes a logged error plus a fallback value, so callers see
 * no exception but must handle a null map or an empty JSON object.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Reads the SDK's config files from the assets.
 */
public class PropertiesUtils {

    /**
     * A properties file as a map; an unreadable file gives null.
     */
    public static Map<String, String> obtainAssetsConfigs(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            Map<String, String> configs = new HashMap<>();
            // Only string keys and values are copied; a key repeated in the file keeps its last
            // value.
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
            return configs;
        } catch (Exception e) {
            Log.e("MiGameSDK", "can not read " + fileName, e);
            return null;
        }
    }

    /**
     * A JSON file as an object; an unreadable file gives an empty object.
     */
    public static JSONObject obtainAssetsPlugin(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // The \A delimiter makes next() return the whole stream as one token. An empty file
            // throws NoSuchElementException and so also yields the empty object.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            Log.e("MiGameSDK", "can not read " + fileName, e);
            return new JSONObject();
        }
    }
}
