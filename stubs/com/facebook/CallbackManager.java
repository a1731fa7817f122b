// Stand-in for the Facebook SDK's callback manager: it turns the login screen's result
// (request 64206) into the registered callback's call.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    public FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Cancelled: onCancel; a result with "user_id" and "token" extras: onSuccess; else onError.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 64206 || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (data != null && data.getStringExtra("user_id") != null) {
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"));
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        } else {
            loginCallback.onError(new FacebookException("login failed"));
        }
        return true;
    }
}
