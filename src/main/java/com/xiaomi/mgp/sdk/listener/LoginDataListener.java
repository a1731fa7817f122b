/*
 * UserDataManager.post delivers every server answer through this interface: code 200 to success,
 * anything else to failure, and -1 for a network error.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

/**
 * The SDK server's answer, on the main thread.
 */
public interface LoginDataListener {
    void onLoginDataSuccess(int code, JSONObject data, String message);

    void onLoginDataFailed(int code, String message);
}
