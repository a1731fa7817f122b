/*
 * Completes a visitor login at once: login reports success to the listener synchronously with no
 * user data, and the other callbacks do nothing.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKParams;
import com.xiaomi.mgp.sdk.listener.ILoginUser;
import com.xiaomi.mgp.sdk.listener.LoginUserListener;

public class VisitorLogin implements ILoginUser {


    @Override
    public void init(Activity activity, SDKParams sdkParams) {

    }

    @Override
    public void login(Activity activity, LoginUserListener listener) {
        // 100: visitor login channel
        listener.onLoginUserFinished(100,51001,
                null,"success");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }
}
