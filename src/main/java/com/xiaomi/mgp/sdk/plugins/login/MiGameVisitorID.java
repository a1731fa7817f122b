/*
 * Keeps one random visitor id per app install, stored in the default SharedPreferences and cached
 * in a static field. init must run first to create the singleton and open the preferences. After
 * that, getID returns the cached id, or else the stored one, or else a fresh UUID that it writes
 * back. reInit blanks the stored id, so the next getID call generates a new one.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

public class MiGameVisitorID {
    private static final String DEFAULT_DEVICE_ID = "peldadex_union_id";
    private static volatile MiGameVisitorID sInstance;
    /**
     * Static cache shared by every instance, so replacing sInstance does not clear it; reInit
     * resets it to null itself.
     */
    private static String sUnionId;
    private static final String TAG = "VisitorID";
    private static SharedPreferences preferences;

    private MiGameVisitorID() {
    }

    /**
     * Returns the file's first line, or null when the file cannot be opened or read; the reader is
     * closed on both paths.
     */
    private String checkFile(String path) {
        BufferedReader streamReader = null;
        try {
            File file = new File(path);
            streamReader = new BufferedReader(new FileReader(file));
            return streamReader.readLine();
        } catch (Exception e) {
            // unreadable file: fall through and return null
        } finally {
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static MiGameVisitorID getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Please call VisitorID.init() first");
        } else {
            return sInstance;
        }
    }

    /**
     * Uses double-checked creation for each field, so a second call keeps the first instance and
     * preferences and ignores the Context it is given.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (MiGameVisitorID.class) {
                if (sInstance == null) {
                    sInstance = new MiGameVisitorID();
                }
            }
        }

        if (preferences == null) {
            synchronized (MiGameVisitorID.class) {
                if (preferences == null) {
                    preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                }
            }
        }

    }

    /**
     * Unlike init, this always replaces both, then commits an empty string under the key. getID
     * treats empty as missing, so its next call stores a new UUID.
     */
    public static void reInit(Context context) {

        synchronized (MiGameVisitorID.class) {
            sInstance = new MiGameVisitorID();
        }


        synchronized (MiGameVisitorID.class) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        sUnionId = null;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEFAULT_DEVICE_ID, "");
        editor.commit();
    }


    /**
     * Example: on a fresh install after init, the stored value is empty, so a UUID is generated,
     * committed and cached, and later calls return the cache; before init this returns an empty
     * string.
     */
    public String getID() {
        String result = "";
        if (!TextUtils.isEmpty(sUnionId)) {
            result = sUnionId;
        } else if (preferences == null) {
            Log.d(TAG, "Please call VisitorID.init() first");
        } else {
            //优先取存储的deviceID
            sUnionId = preferences.getString(DEFAULT_DEVICE_ID, "");
            if (TextUtils.isEmpty(sUnionId)) {
                //没有存储的ID时生成随机UUID并保存
                sUnionId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(DEFAULT_DEVICE_ID, sUnionId);
                editor.commit();
                Log.d(TAG, "save mUnionId SharePref:" + sUnionId);
            }

            result = sUnionId;
            Log.d(TAG, "result mUnionId:" + sUnionId);
        }
        return result;
    }

    /**
     * Reads with a null default and caches what it finds, so a later getID reuses it; init must
     * have run first.
     */
    public boolean hasID() {
        if (!TextUtils.isEmpty(sUnionId)) {
            return true;
        } else {
            sUnionId = preferences.getString(DEFAULT_DEVICE_ID, null);
            return !TextUtils.isEmpty(sUnionId);
        }
    }
}
