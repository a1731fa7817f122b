/*
 * Single shared holder of the activity and listener that PlatformProxy.init sets. The platform
 * screens call its on...Result methods, which pass each call straight on to that listener. Before
 * init the listener is null, so any report made then throws a NullPointerException.
 */
package com.xiaomi.mgp.sdk.platformsdk;

import android.app.Activity;

/**
 * The platform account's state: the activity it runs in and the listener of its results.
 */
public class PlatformSdk {

    private static final PlatformSdk instance = new PlatformSdk();
    private Activity context;
    private PlatformProxy.IPlatformListener listener;

    public static PlatformSdk getInstance() {
        return instance;
    }

    /**
     * Package-private, so only code in this package, such as PlatformProxy.init, can set the
     * shared state.
     */
    void init(Activity context, PlatformProxy.IPlatformListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public void onRegisterResult(int code, String msg) {
        listener.onPlatformRegisterReuslt(code, msg);
    }

    public void onLoginResult(int code, String uid, String session, String name) {
        // The session becomes the listener's sToken, and pToken is always passed as null.
        listener.onPlatformLoginResult(code, uid, session, null, name);
    }

    public void onModifyResult(int code, String msg) {
        listener.onPlatformModifyResult(code, msg);
    }
}
