// Stand-in for the Facebook SDK's login manager: login starts the (absent) Facebook login screen
// for request 64206; a test answers it with loggedIn(...) through the host's onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.loginCallback = callback;
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbackManager.loginCallback = null;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Starts an intent with action com.facebook.LOGIN; the Facebook SDK starts its own login
        // activity under the same request code 64206.
        activity.startActivityForResult(new Intent("com.facebook.LOGIN").putExtra("permissions", permissions.toString()), 64206);
    }

    /**
     * The login screen's answer for a signed-in Facebook user (test hook).
     */
    public static Intent loggedIn(String userId, String token) {
        return new Intent().putExtra("user_id", userId).putExtra("token", token);
    }
}
