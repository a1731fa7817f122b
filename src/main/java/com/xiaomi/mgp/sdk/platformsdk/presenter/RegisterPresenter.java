/*
 * Sends the two register-screen requests to the SDK server and turns each reply into a call on
 * IRegisterView. checkUserAccount reports only whether the server accepted the name, together with
 * its message. submitRegisterData reports the new account's name, password and session, or the
 * server's message. Both calls return at once, and the view hears back from the post's listener.
 */
package com.xiaomi.mgp.sdk.platformsdk.presenter;

import android.content.Context;

import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.listener.LoginDataListener;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.platformsdk.view.IRegisterView;

import org.json.JSONObject;

/**
 * Asks the SDK server whether an account name is free, and registers it.
 */
public class RegisterPresenter {

    /**
     * The screen that receives every result; it is set once in the constructor.
     */
    private IRegisterView mView;

    public RegisterPresenter(Context context, IRegisterView view) {
        this.mView = view;
    }

    public void checkUserAccount(JSONObject requestJson) {
        UserDataManager.post(UrlPath.getInstance().platformCheckAccount(), requestJson, new LoginDataListener() {
            @Override
            public void onLoginDataSuccess(int code, JSONObject data, String message) {
                // true means the server accepted the name; the server's message is passed on in
                // both cases.
                mView.onCheckUserAccountCompleted(true, message);
            }

            @Override
            public void onLoginDataFailed(int code, String message) {
                mView.onCheckUserAccountCompleted(false, message);
            }
        });
    }

    /**
     * password is the caller's own value, carried along only so it can be handed back on success.
     */
    public void submitRegisterData(final JSONObject requestJson, final String password) {
        UserDataManager.post(UrlPath.getInstance().platformRegister(), requestJson, new LoginDataListener() {
            @Override
            public void onLoginDataSuccess(int code, JSONObject data, String message) {
                // The account name is read back from the request that was sent, and the session
                // from the reply data. optString gives an empty string when either field is
                // missing.
                mView.onRegisterSuccess(requestJson.optString("name"), password, data.optString("session"));
            }

            @Override
            public void onLoginDataFailed(int code, String message) {
                mView.onRegisterFailed(message);
            }
        });
    }
}
