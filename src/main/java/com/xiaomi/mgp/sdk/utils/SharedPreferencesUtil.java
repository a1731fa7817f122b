/*
 * The singleton looks up the private migame_user preferences on every call, through MiGameSdk's
 * application, so each getter needs that application to be available. Absent keys fall back to the
 * default the caller passes.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mgp.sdk.MiGameSdk;

/**
 * The saved login of the SDK's user (isLogin, channelId, userId, token, username,
 * channelUsername), kept in the application's preferences.
 */
public class SharedPreferencesUtil {

    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    /**
     * Looked up each time rather than held; the platform returns the same preferences object for
     * the same name.
     */
    private SharedPreferences preferences() {
        return MiGameSdk.getInstance().getApplication().getSharedPreferences("migame_user", Context.MODE_PRIVATE);
    }

    /**
     * An absent key gives "".
     */
    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    /**
     * The caller must commit or apply the returned editor, as UserProxy commits visitorUserId;
     * edits on an abandoned editor are lost.
     */
    public SharedPreferences.Editor edit() {
        return preferences().edit();
    }
}
