package com.xiaomi.gamecenter.sdk.mi;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.peldadex.sdk.XMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Example: Unity's player loads the bridge Activity and the game's C# calls its static methods. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {

    @Test
    public void run() throws Exception {
        Unity unity = new Unity(true);
        LoginPlatformActivity activity = unity.start();
        System.out.println("onCreate: OAID " + LoginPlatformActivity.strOAID + ", READ_PHONE_STATE asked, phone id " + LoginPlatformActivity.strPhoneId);
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{-1});
        System.out.println("permission denied: phone id " + LoginPlatformActivity.strPhoneId);

        System.out.println("initSDK(listener, \"1\"):");
        LoginPlatformActivity.initSDK(unity, "1");
        unity.await("init");
        System.out.println("login():");
        LoginPlatformActivity.login();
        unity.await("login");
        System.out.println("switchAccount() after a channel login (not allowed): nothing");
        LoginPlatformActivity.switchAccount();
        System.out.println("userCenter():");
        LoginPlatformActivity.userCenter();
        unity.await("switch");
        XMSDK.getInstance().acquireAccountMessage(json -> System.out.println("acquireAccountMessage: " + json));
        System.out.println("logout():");
        LoginPlatformActivity.logout();
        unity.await("logout");
        System.out.println("back key: exit() asks in the host SDK's dialog; Cancel");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        System.out.println("still running: " + !activity.isFinishing());
    }
}
