/*
 * Each login attempt reports once, with the channel id, the state code, the channel's JSON and an
 * error message.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

/**
 * A login plugin's outcome: state 510011 success (extension holds the channel's user info),
 * 510012 failure, 510013 cancel.
 */
public interface LoginUserListener {
    void onLoginUserFinished(int channelId, int state, JSONObject extension, String errorMessage);
}
