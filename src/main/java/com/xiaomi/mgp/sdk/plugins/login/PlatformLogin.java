/*
 * Bridges the platform SDK login to the game's login listener. init registers one callback object
 * with PlatformProxy. login stores the listener and starts the platform login, and the callback
 * later reports through whichever listener the latest login stored.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mgp.sdk.SDKParams;
import com.xiaomi.mgp.sdk.listener.ILoginUser;
import com.xiaomi.mgp.sdk.listener.LoginUserListener;
import com.xiaomi.mgp.sdk.platformsdk.PlatformProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformLogin implements ILoginUser {

    /**
     * Null until login runs; every result path checks it first, so results that arrive earlier are
     * dropped.
     */
    private LoginUserListener userListener;

    @Override
    public void init(Activity activity, SDKParams sdkParams) {
        //初始化平台sdk并注册回调
        PlatformProxy.getInstance().init(activity, new PlatformProxy.IPlatformListener() {
            @Override
            public void onPlatformInitResult(int code, String name) {
                Log.d("MiGameSDK", "platform sdk init success");
            }

            @Override
            public void onPlatformRegisterReuslt(int code, String name){
                Log.d("MiGameSDK", "platform sdk register account success");
            }

            @Override
            public void onPlatformModifyResult(int code, String msg) {

            }

            // Any code other than 9 or 6 is reported as success 510011. A code of 9 with no
            // listener falls through to that path, where the null check drops it again.
            @Override
            public void onPlatformLoginResult(int code, String uid, String sToken, String pToken, String name) {
                // 9: cancelled, 6: account verification failed; 13 is the platform login channel
                if(code==9
                       &&  userListener!=null){
                    userListener.onLoginUserFinished(13,510013,
                            null,null);
                    return;
                } else if(code == 6){
                    if(userListener!=null){
                        userListener.onLoginUserFinished(13,510012,
                                null,null);
                    }

                    return;
                }

                // Forwards only uid, sToken as session and name, with an empty extension object;
                // pToken is left out. If a put throws, the partly filled object is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid",uid);
                    jsonObject.put("session",sToken);
                    jsonObject.put("name",name);
                    jsonObject.put("extension",new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (userListener!=null){
                    userListener.onLoginUserFinished(13,
                            510011,
                    jsonObject,"success");
                }
            }
        });
    }

    @Override
    public void login(Activity activity, LoginUserListener listener) {
        // Must be set before the platform login starts so the later callback finds it; a second
        // login call replaces the earlier listener.
        this.userListener = listener;
        //调用平台登录接口，结果通过回调返回
        PlatformProxy.getInstance().login(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }
}
