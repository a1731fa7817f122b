/*
 * Sends the user's requests to the SDK server and keeps the logged-in user in SharedPreferences.
 * post is the single HTTP path used by this class and by PayDataManager. It queues a JSON POST on
 * one background thread, parses the reply into code, message and data, and hands the result back
 * on the main thread through MiGameSdk.runOnMainThread. updateUserData and clearUserData write and
 * erase the saved userId and token that the signed requests read.
 */
package com.xiaomi.mgp.sdk.manager;

import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.listener.BindDataListener;
import com.xiaomi.mgp.sdk.listener.BindDataQueryListener;
import com.xiaomi.mgp.sdk.listener.LoginDataListener;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's calls to the SDK server and the saved login. Requests run off the main thread; the
 * answers come back on it.
 */
public class UserDataManager {

    private static final UserDataManager instance = new UserDataManager();
    /**
     * A single-thread executor runs requests one at a time in submission order, so a slow call
     * delays every later one, and post returns before the request starts.
     */
    private static final ExecutorService network = Executors.newSingleThreadExecutor();

    public static UserDataManager getInstance() {
        return instance;
    }

    /**
     * POSTs the params as JSON; the server answers {"code", "msg", "data"} and code 200 is success.
     * A network error is failure -1.
     */
    public static void post(final String url, final JSONObject params, final LoginDataListener listener) {
        network.execute(new Runnable() {
            @Override
            public void run() {
                // The code stays -1 unless a JSON answer was parsed, so any exception below
                // produces failure -1.
                int code = -1;
                String msg;
                JSONObject data = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting may take up to 5 s and each read up to 10 s; a timeout throws and
                    // becomes failure -1.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    // setDoOutput(true) makes HttpURLConnection send a POST.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // For an HTTP status of 400 or above, the error stream is read so the server's
                    // JSON body is still parsed. getErrorStream may return null;
                    // try-with-resources skips closing a null resource, and the loop checks for
                    // it.
                    try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        byte[] buf = new byte[4096];
                        // The loop ends at end of stream (-1) or on a zero-length read.
                        for (int n; in != null && (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                    }
                    // An empty or non-JSON body throws here and becomes failure -1, with the
                    // exception text as the message.
                    JSONObject answer = new JSONObject(body.toString("UTF-8"));
                    // The HTTP status itself is ignored; only the JSON "code" counts, and a body
                    // without one reads as -1.
                    code = answer.optInt("code", -1);
                    msg = answer.optString("msg");
                    data = answer.optJSONObject("data");
                } catch (Exception e) {
                    Log.e("MiGameSDK", "request failed " + url, e);
                    // The exception's text becomes the message the listener receives.
                    msg = String.valueOf(e);
                }
                final int c = code;
                final String m = msg;
                // Listeners never receive null data: a missing or non-object "data" becomes an
                // empty JSONObject.
                final JSONObject d = data != null ? data : new JSONObject();
                MiGameSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 200 counts as success. For example, HTTP 200 with {"code":401}
                        // goes to onLoginDataFailed with 401.
                        if (c == 200) {
                            listener.onLoginDataSuccess(c, d, m);
                        } else {
                            listener.onLoginDataFailed(c, m);
                        }
                    }
                });
            }
        });
    }

    public void fetchLoginData(JSONObject params, LoginDataListener listener) {
        post(UrlPath.getInstance().login(), params, listener);
    }

    /**
     * Sends the signed bind params; the answer's user is the one now holding the channel.
     */
    public void bindLoginUser(int channelId, JSONObject params, final BindDataListener listener) {
        // The answer is relayed unchanged: code 200 becomes bind success and anything else bind
        // failure.
        post(UrlPath.getInstance().platformAccountBind(), params, new LoginDataListener() {
            @Override
            public void onLoginDataSuccess(int code, JSONObject data, String message) {
                listener.onBindDataSuccess(code, data, message);
            }

            @Override
            public void onLoginDataFailed(int code, String message) {
                listener.onBindDataFailed(code, message);
            }
        });
    }

    /**
     * Asks the server which channels the saved user has bound ("bindlist").
     */
    public void queryBindData(final BindDataQueryListener listener) {
        JSONObject params = new JSONObject();
        try {
            // These are the same fields PayDataManager.signed builds, without channelId. A missing
            // appid throws, and the catch skips the remaining puts.
            params.put("appid", MiGameSdk.getInstance().getParams().getLong("appid"));
            params.put("userId", SharedPreferencesUtil.getInstance().getLong("userId", 0L));
            params.put("token", SharedPreferencesUtil.getInstance().getString("token"));
            params.put("timestamp", StampUtils.timestamp());
            // The nonce is derived from the bind-list url, the same url the request is posted to.
            params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().bindList()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SignUtils.encStr(params);
        post(UrlPath.getInstance().bindList(), params, new LoginDataListener() {
            @Override
            public void onLoginDataSuccess(int code, JSONObject data, String message) {
                listener.onBindDataQuerySuccess(code, data, message);
            }

            @Override
            public void onLoginDataFailed(int code, String message) {
                listener.onBindDataQueryFailed(code, message);
            }
        });
    }

    public void updateUserData(int channelId, long userId, String token, String username, String channelUsername) {
        // commit writes synchronously, so the new userId and token are stored before this returns
        // and the next signed request reads them.
        SharedPreferencesUtil.getInstance().edit()
                .putBoolean("isLogin", true)
                .putInt("channelId", channelId)
                .putLong("userId", userId)
                .putString("token", token)
                .putString("username", username)
                .putString("channelUsername", channelUsername)
                .commit();
    }

    /**
     * Forgets the logged-in user; the visitor id of this device stays.
     */
    public void clearUserData() {
        // This removes exactly the six keys written by updateUserData. Afterwards signed requests
        // read userId 0 and no token.
        SharedPreferencesUtil.getInstance().edit()
                .remove("isLogin").remove("channelId").remove("userId")
                .remove("token").remove("username").remove("channelUsername")
                .commit();
    }
}
