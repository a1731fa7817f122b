/*
 * Contract for one login channel: it takes SDKParams at init, reports each login through
 * LoginUserListener, and receives forwarded activity results and destroy.
 */
package com.xiaomi.mgp.sdk.listener;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKParams;

/**
 * A login plugin (one channel).
 */
public interface ILoginUser {
    void init(Activity activity, SDKParams params);

    void login(Activity activity, LoginUserListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
