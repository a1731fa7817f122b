/*
 * UserDataManager.queryBindData relays the bind-list answer here, splitting success (code 200)
 * from failure.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

/**
 * The SDK server's answer, on the main thread.
 */
public interface BindDataQueryListener {
    void onBindDataQuerySuccess(int code, JSONObject data, String message);

    void onBindDataQueryFailed(int code, String message);
}
