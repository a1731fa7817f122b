/*
 * UserDataManager.bindLoginUser relays a server answer with code 200 to success and every other
 * answer to failure.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

/**
 * The SDK server's answer, on the main thread.
 */
public interface BindDataListener {
    void onBindDataSuccess(int code, JSONObject data, String message);

    void onBindDataFailed(int code, String message);
}
