package com.xiaomi.mgp.sdk.platformsdk;

import android.app.Activity;
import android.util.Log;

/**
 * Entry of the platform account (channel 13): its results reach the IPlatformListener given to
 * init. Login code 9 is a cancel, 6 a failure.
 */
public class PlatformProxy {

    public interface IPlatformListener {
        void onPlatformInitResult(int code, String name);

        void onPlatformRegisterReuslt(int code, String name);

        void onPlatformModifyResult(int code, String msg);

        void onPlatformLoginResult(int code, String uid, String sToken, String pToken, String name);
    }

    private static final PlatformProxy instance = new PlatformProxy();

    public static PlatformProxy getInstance() {
        return instance;
    }

    public void init(Activity activity, IPlatformListener listener) {
        PlatformSdk.getInstance().init(activity, listener);
        listener.onPlatformInitResult(0, "init success");
    }

    /**
     * The platform login screen is not there yet: the login is reported as cancelled.
     */
    public void login(Activity activity) {
        Log.e("MiGameSDK", "platform login screen not available");
        PlatformSdk.getInstance().getListener().onPlatformLoginResult(9, null, null, null, null);
    }

    /**
     * The password screen is not there yet: the change is reported as failed.
     */
    public void modify(Activity activity) {
        Log.e("MiGameSDK", "platform modify screen not available");
        PlatformSdk.getInstance().getListener().onPlatformModifyResult(6, "not available");
    }
}
