/*
 * Walks through the bridge's static API the way the game's script would, as a single Robolectric
 * test that prints each step and its callbacks. Each call() step runs an action, then waits in
 * order for every listed callback prefix. Account state carries from step to step, so the order
 * matters: the tourist login comes before binding, and the channel login before the switch that is
 * refused. The walkthrough ends with two simulated restarts through reset() and ready(), first on
 * the same device and then with a changed Android id.
 */
package com.xiaomi.gamecenter.sdk.mi;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.KeyEvent;

import com.peldadex.sdk.XMSDK;
import com.peldadex.sdk.platform.PeldaDexPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.xiaomi.gamecenter.sdk.mi.LoginPlatformActivity.*;
import static org.robolectric.Shadows.shadowOf;

/** Example: Unity's player loads the bridge Activity and the game's C# calls its static methods. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {
    /**
     * JSON passed as the extension argument of pay; pay_old further down gets no such argument.
     */
    static final String EXT = "{\"type\":\"card\",\"ext\":\"c1\",\"cp_user_info\":\"u1\"}";
    Unity unity;

    /**
     * Fills the bridge's long positional parameter list with fixed values; only the product id and
     * the extension vary between calls.
     */
    static void pay(String productId, String ext) {
        LoginPlatformActivity.pay(productId, "role_1", 1, "Gems", "", "g-1", "notify", ext, "hero", "1", "s1", "0", "6.9", "USD");
    }

    void say(String s) {
        System.out.println(s);
    }

    /**
     * Results are awaited one after another. A step that expects the same callback twice lists its
     * prefix twice, as fetchProducts and pay_old do.
     */
    void call(String what, Runnable r, String... results) throws Exception {
        say(what);
        r.run();
        for (String result : results) {
            unity.await(result);
        }
    }

    void toast() {
        say("  toast: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void run() throws Exception {
        unity = new Unity(true);
        LoginPlatformActivity activity = unity.start();
        say("onCreate: OAID " + strOAID + ", READ_PHONE_STATE asked, phone id " + strPhoneId);
        // Request code 1 with grant result -1, PackageManager.PERMISSION_DENIED, stands for the
        // user refusing the phone-state permission.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{-1});
        say("permission denied: phone id " + strPhoneId);
        call("initSDK(listener, \"1\"):", () -> initSDK(unity, "1"), "init");
        // Awaited as "result" because a pay before login surfaces only through the bridge's logged
        // onResult line, not a listener callback.
        call("pay(...) before login (the bridge's onResult logs it):", () -> pay("gem_60", EXT), "result");

        call("openPrivate(): the agreement's dialog; Agree", () -> {
            openPrivate();
            // The click must run inside the action so the dialog exists and is answered before
            // "privacy" is awaited.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }, "privacy");
        call("openPrivate() again: agreed before, no dialog", () -> openPrivate(), "privacy");
        call("openPrivacy(ctx, 1, true) (forced); Disagree", () -> {
            PeldaDexPlatform.getInstance().openPrivacy(activity, 1, true);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }, "privacy");
        openPrivacyDetails();
        // Prints only the third line of the dialog text; split()[2] throws if the message has
        // fewer than three lines.
        say("openPrivacyDetails(): " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().split("\n")[2] + " ...");
        call("lastLogin() on a first start (none yet: onFirstTouristLogin, a tourist login):", () -> lastLogin(), "login");
        call("bindAccount(\"hero\"):", () -> bindAccount("hero"), "bind");
        // A second bind of the same name is awaited as "login" rather than "bind".
        call("bindAccount(\"hero\") again:", () -> bindAccount("hero"), "login");
        toast();
        call("switchAccount() as a tourist (allowed): a channel login", () -> switchAccount(), "switch");
        call("login():", () -> login(), "login");
        // Three ids are asked for, but only two "product" callbacks are awaited.
        call("fetchProducts(\"gem_60\", \"month_card\", \"nope\"):", () -> fetchProducts("gem_60", "month_card", "nope"), "product", "product");
        call("fetchProduct(\"nope\"):", () -> fetchProduct("nope"), "fetchFailed");
        call("pay(\"gem_60\", ..., price \"6.9\"): the host SDK answers unpaid", () -> pay("gem_60", EXT), "pay");
        call("pay_old(...) (its extension is a time, not JSON: 11, payment still started):",
                () -> pay_old("gem_300", "role_1", 1, 5, "300 Gems", "", "g-2", "notify"), "pay", "pay");
        say("switchAccount() after a channel login (not allowed): nothing");
        // Nothing is awaited here; any callback it did produce would stay queued in seen.
        switchAccount();
        call("userCenter():", () -> userCenter(), "switch");
        // The answer is printed whenever its callback runs and is not awaited.
        XMSDK.getInstance().acquireAccountMessage(json -> say("acquireAccountMessage: " + json));
        call("logout():", () -> logout(), "logout");
        say("back key: exit() asks in the host SDK's dialog; Cancel");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The Negative button dismisses the exit dialog, and the next line confirms the Activity
        // did not start finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        say("  still running: " + !activity.isFinishing());

        say("a new start, initSDK(listener, \"0\"):");
        // The earlier channel login survives this restart, so lastLogin answers with it.
        unity.reset();
        unity.ready();
        call("lastLogin(): the last login (channel) again", () -> lastLogin(), "login");
        say("a new start on another device:");
        unity.reset();
        unity.ready();
        // The id is changed after ready(), so only the following tourist login and bind run as the
        // other device; the taken-name answer comes back as "login" plus a toast.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        call("loginTourist():", () -> loginTourist(), "login");
        call("bindAccount(\"hero\") (taken):", () -> bindAccount("hero"), "login");
        toast();
    }
}
