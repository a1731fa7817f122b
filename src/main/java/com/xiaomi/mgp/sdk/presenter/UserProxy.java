/*
 * userMap is the shared state: every login, activity result and destroy goes through it.
 * initLoginUsers fills it and must run first, or each channel fails with 51002. A login reaches a
 * channel's plugin through defaultLogin, either directly or after LoginActivity lets the user pick
 * under request 51802. The plugin answers through onLoginUserFinished, because this proxy is the
 * listener it is given. A successful login ends with 51001 and a MiGameUser, after the user data
 * is saved; every failure reports 51002 or 51003 with a null user.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.SDKParams;
import com.xiaomi.mgp.sdk.activity.BindActivity;
import com.xiaomi.mgp.sdk.activity.LoginActivity;
import com.xiaomi.mgp.sdk.activity.UserCenterActivity;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.listener.ILoginUser;
import com.xiaomi.mgp.sdk.listener.LoginDataListener;
import com.xiaomi.mgp.sdk.listener.LoginUserListener;
import com.xiaomi.mgp.sdk.listener.OnVisitorLoginCallback;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.model.AutoBindUserUIModel;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.login.MiGameVisitorID;
import com.xiaomi.mgp.sdk.plugins.util.PluginsUtil;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the login plugins: a plugin's result comes back here, goes to the SDK server's login, and
 * the saved user and onLoginResult follow.
 */
public class UserProxy implements LoginUserListener {

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static UserProxy mInstance;
    /**
     * Maps a channel id to its login plugin; initLoginUsers replaces this empty map rather than
     * filling it.
     */
    private Map<Integer, ILoginUser> userMap = new HashMap<>();

    public static UserProxy getInstance() {
        if (mInstance == null) {
            synchronized (UserProxy.class) {
                if (mInstance == null) {
                    mInstance = new UserProxy();
                }
            }
        }
        return mInstance;
    }

    public void initLoginUsers(Activity activity, SDKParams params) {
        // Set up before the plugins, because a visitor login later reads its id from
        // MiGameVisitorID.getInstance().
        MiGameVisitorID.init(activity);
        userMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
        for (Map.Entry<Integer, ILoginUser> entry : userMap.entrySet()) {
            entry.getValue().init(activity, params);
            Log.d("MiGameSDK", "To init login user --->" + entry.getValue());
        }
    }

    /**
     * Shows LoginActivity with one item per LOGIN_TYPES channel; the pick comes back as request
     * 51802. Without the chooser the first channel logs in at once.
     */
    public void login(Activity activity, boolean showChooser) {
        ArrayList<Integer> channels = new ArrayList<>();
        for (String type : MiGameSdk.getInstance().getLoginTypes()) {
            // Login types are numeric strings, kept in config order; a non-numeric entry throws
            // NumberFormatException.
            channels.add(Integer.parseInt(type));
        }
        if (!showChooser) {
            // Only the first type is used: types "100","2" log in as channel 100. An empty list
            // throws IndexOutOfBoundsException.
            defaultLogin(channels.get(0));
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_DATA, channels);
        // UserPresenter puts the picked channel id under LOGIN_RETURN_DATA in this request's
        // result.
        activity.startActivityForResult(intent, 51802);
    }

    /**
     * Logs in through the channel's plugin; a channel without a plugin fails with 51002.
     */
    public void defaultLogin(int channelId) {
        ILoginUser user = userMap.get(channelId);
        if (user == null) {
            Log.e("MiGameSDK", "no login plugin for channel " + channelId);
            MiGameSdk.getInstance().onLoginCompletedResult(51002, null);
            return;
        }
        // The plugin gets the SDK's context activity, not the one that opened the chooser, and
        // gets this proxy as the listener for onLoginUserFinished.
        user.login(MiGameSdk.getInstance().getContext(), this);
    }

    public void switchUser() {
        // Saved user data is cleared first, so the chooser opens with no saved login.
        UserDataManager.getInstance().clearUserData();
        login(MiGameSdk.getInstance().getContext(), true);
    }

    /**
     * A visitor picks in BindActivity one of the other LOGIN_TYPES channels to bind.
     */
    public void bindVisitor(Activity activity, boolean showChooser) {
        // Reads the channelId of the saved login; any other channel, or none (-1), stops here.
        if (SharedPreferencesUtil.getInstance().getInt("channelId", -1) != 100) {
            Log.e("MiGameSDK", "only a visitor can be bound");
            return;
        }
        ArrayList<AutoBindUserUIModel> channels = new ArrayList<>();
        for (String type : MiGameSdk.getInstance().getLoginTypes()) {
            int channelId = Integer.parseInt(type);
            // The visitor channel is left out: types "100","2","3" offer channels 2 and 3, each
            // marked not bound.
            if (channelId != 100) {
                channels.add(new AutoBindUserUIModel(channelId, PluginsUtil.getIcon(channelId),
                        activity.getString(PluginsUtil.getName(channelId)), AutoBindUserUIModel.STATUS_NOT_BIND));
            }
        }
        Intent intent = new Intent(activity, BindActivity.class);
        intent.putExtra(BindActivity.EXTRA_DATA, channels);
        // The bind result comes back to the calling activity as request 51804.
        activity.startActivityForResult(intent, 51804);
    }

    public void openCenter() {
        if (!SharedPreferencesUtil.getInstance().getBoolean("isLogin", false)) {
            Log.e("MiGameSDK", "please login first");
            return;
        }
        Activity activity = MiGameSdk.getInstance().getContext();
        // Started without a request code, so the user center returns no result here.
        activity.startActivity(new Intent(activity, UserCenterActivity.class));
    }

    /**
     * Every login plugin receives each result and keeps only its own request codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ILoginUser user : userMap.values()) {
            user.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestory() {
        for (ILoginUser user : userMap.values()) {
            user.onDestroy();
        }
    }

    /**
     * 510012 gives 51002 and 510013 gives 51003; else the channel's user info (for the visitor the
     * device's visitor id) goes signed to the server's login.
     */
    @Override
    public void onLoginUserFinished(final int channelId, int state, JSONObject extension, String errorMessage) {
        // Any other state, not only a success code, goes on to the server login.
        if (state == 510012) {
            Log.e("MiGameSDK", "login plugin failed: " + errorMessage);
            MiGameSdk.getInstance().onLoginCompletedResult(51002, null);
            return;
        } else if (state == 510013) {
            MiGameSdk.getInstance().onLoginCompletedResult(51003, null);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // The visitor's extension is replaced by one holding only uid. userName below is then
            // "" because that object has no name key.
            if (channelId == 100) {
                extension = new JSONObject().put("uid", MiGameVisitorID.getInstance().getID());
            }
            // If appid is missing, getLong throws and the remaining puts are skipped. The request
            // is still signed and handed to fetchLoginData with the fields put so far.
            params.put("appid", MiGameSdk.getInstance().getParams().getLong("appid"));
            params.put("channelId", channelId);
            params.put("userName", extension == null ? "" : extension.optString("name"));
            params.put("timestamp", StampUtils.timestamp());
            params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
            // A null extension removes the key, as JSONObject.put does with null, so the request
            // then carries no extension field.
            params.put("extension", extension);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the last put, so every field, extension included, is inside the signature.
        SignUtils.encStr(params);
        UserDataManager.getInstance().fetchLoginData(params, new LoginDataListener() {
            @Override
            public void onLoginDataSuccess(int code, JSONObject data, String message) {
                final long userId = data.optLong("userId");
                final String token = data.optString("token");
                final String username = data.optString("username");
                final String channelUsername = data.optString("channelUsername");
                final MiGameUser user = new MiGameUser(MiGameSdk.getInstance().getParams().getInt("appid"),
                        channelId, userId, username, token);
                // Other channels save the user and report at once; only the visitor channel asks
                // the game first.
                if (channelId != 100) {
                    UserDataManager.getInstance().updateUserData(channelId, userId, token, username, channelUsername);
                    MiGameSdk.getInstance().onLoginCompletedResult(51001, user);
                    return;
                }
                // Compares with the visitor last accepted on this device. With none saved, the
                // default 0 matches only a userId of 0.
                boolean isTheSame = SharedPreferencesUtil.getInstance().getLong("visitorUserId", 0L) == userId;
                MiGameSdk.getInstance().onVisitorLoginCallback(isTheSame, new OnVisitorLoginCallback() {
                    @Override
                    public void onVisitorLoginResult(boolean result, String code, String message) {
                        if (!result) {
                            Log.e("MiGameSDK", "visitor login refused by the game-->" + code + "-->" + message);
                            MiGameSdk.getInstance().onLoginCompletedResult(51002, null);
                            return;
                        }
                        // Saved only after the game accepts. commit writes visitorUserId
                        // synchronously, so the next visitor login compares against this user.
                        UserDataManager.getInstance().updateUserData(channelId, userId, token, username, channelUsername);
                        SharedPreferencesUtil.getInstance().edit().putLong("visitorUserId", userId).commit();
                        MiGameSdk.getInstance().onLoginCompletedResult(51001, user);
                    }
                });
            }

            @Override
            public void onLoginDataFailed(int code, String message) {
                // Every server failure becomes 51002 with no user, whatever code the server sent.
                Log.e("MiGameSDK", "server login failed-->" + code + "-->" + message);
                MiGameSdk.getInstance().onLoginCompletedResult(51002, null);
            }
        });
    }
}
