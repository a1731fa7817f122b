/*
 * Login plugin built on the Facebook LoginManager. init creates a CallbackManager and registers
 * userInfoCallback on it, and login starts a read-permission login. The host must forward
 * onActivityResult so the callback manager can deliver the outcome to userInfoCallback, which then
 * reports to the listener saved by login. init must run before login, or login reports failure
 * with "loginManager=null".
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.xiaomi.mgp.sdk.SDKParams;
import com.xiaomi.mgp.sdk.listener.ILoginUser;
import com.xiaomi.mgp.sdk.listener.LoginUserListener;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: facebook登录接口，使用前必须先调用init()方法
 */


public class FacebookLogin implements ILoginUser {

    //callback to handle login responses
    private CallbackManager callbackManager;
    /**
     * Set only by init, so null means init has not run yet.
     */
    private LoginManager loginManager;

    /**
     * Replaced on every login call, so results always go to the most recent caller.
     */
    private LoginUserListener userListener;

    /**
     * @Description:获取用户信息完成回调接口
     */
    private FacebookCallback<LoginResult> userInfoCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // On success the listener receives uid and session from the access token plus an empty
            // extension, with 510011 and "success". Cancel and error send null data with 510013
            // and 510012.
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("uid",loginResult.getAccessToken().getUserId());
                userInfo.put("session", loginResult.getAccessToken().getToken());
                userInfo.put("extension", new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(userListener != null){
                // Every outcome from this plugin passes 9 as the first argument.
                userListener.onLoginUserFinished(9,
                        510011,userInfo,"success");
            }
            Log.d( "MiGameSDK", "Facebook acquire userInfo success");
        }

        @Override
        public void onCancel() {
            if(userListener != null){
                userListener.onLoginUserFinished(9,
                        510013,null,"cancel");
            }
            Log.d( "MiGameSDK", "Facebook acquire userInfo cancel");

        }

        @Override
        public void onError(FacebookException error) {
            if(userListener != null){
                userListener.onLoginUserFinished(9,
                        510012,null,"failed:"+error.toString());
            }
            Log.d( "MiGameSDK", "Facebook acquire userInfo failed");
        }
    };
    /**
     * @Description 初始化SDK
     */
    @Override
    public void init(Activity activity, SDKParams params) {
        // The callback manager is reused across repeated init calls, while registerCallback runs
        // on every call.
        if(callbackManager == null){
            callbackManager = CallbackManager.Factory.create();
        }
        loginManager = LoginManager.getInstance();
        LoginManager.getInstance().registerCallback(callbackManager, userInfoCallback);
    }

    /**
     * @Description 获取用户信息
     */
    @Override
    public void login(Activity activity, LoginUserListener listener) {
        userListener = listener;
        if(loginManager == null){
            if(userListener != null){
                userListener.onLoginUserFinished(9,
                        510012,null,"loginManager=null");
            }
            return;
        }
        // Any current token is logged out first, so each login goes through the login flow again
        // instead of reusing the previous session.
        if(AccessToken.getCurrentAccessToken() != null){
            loginManager.logOut();
        }
        // Only the public_profile permission is requested.
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /**
     * @Description activity回调函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 64206: Facebook login request code
        if(callbackManager != null && requestCode == 64206 ){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * @Description 销毁SDK
     */
    @Override
    public void onDestroy() {
        if(loginManager != null){
            // Unregisters the callback manager, but loginManager stays set.
            loginManager.unregisterCallback(callbackManager);
        }
    }
}
