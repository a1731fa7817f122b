/*
 * Single shared entry point for the platform account flow. init hands the activity and listener to
 * PlatformSdk, and login and modify each start a screen. Those screens later report through
 * PlatformSdk to that same listener, so init must run before either screen can report anything.
 */
package com.xiaomi.mgp.sdk.platformsdk;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.platformsdk.activity.PFLoginActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFModifyActivity;

/**
 * Entry of the platform account (channel 13): its results reach the IPlatformListener given to
 * init. Login and modify codes: 0 success, 9 cancel (the screen closed), 6 a failure.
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
        // Stores the listener before the success report, so the screens opened later find it in
        // PlatformSdk.
        PlatformSdk.getInstance().init(activity, listener);
        // Success is reported at once and on the calling thread, so the listener hears it before
        // init returns.
        listener.onPlatformInitResult(0, "init success");
    }

    /**
     * Shows the platform login screen.
     */
    public void login(Activity activity) {
        // Nothing is returned here; the outcome reaches the listener later, from PFLoginActivity.
        activity.startActivity(new Intent(activity, PFLoginActivity.class));
    }

    /**
     * Shows the screen that changes the logged-in account's password.
     */
    public void modify(Activity activity) {
        activity.startActivity(new Intent(activity, PFModifyActivity.class));
    }
}
