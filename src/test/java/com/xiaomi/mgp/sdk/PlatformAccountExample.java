/*
 * Prints a platform-account session on channel 13: registrations that fail and succeed, a login, a
 * login with a wrong password, a password change and a login with the new password. It relies on
 * the PlatformTestBase helpers, which keep the open login screen in login, so register can return
 * a success to it and later steps can press its buttons.
 */
package com.xiaomi.mgp.sdk;

import com.xiaomi.mgp.sdk.platformsdk.activity.PFRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Example: a game logs in with a platform account (channel 13): register, log in, a wrong password, a new password. */
@RunWith(RobolectricTestRunner.class)
public class PlatformAccountExample extends PlatformTestBase {

    static void say(String line) {
        System.out.println(line);
    }

    @Test
    public void run() throws Exception {
        GameActivity.print = true;
        openLogin("", "");
        say("loginCustom(13): login screen; someone registers player01 via its link: "
                + register(openRegister(), "player01", "secret_1", "secret_1"));
        PFRegisterActivity r = openRegister();
        // 1annie starts with a digit and fails the account rule, so the same register screen stays
        // open for the next attempts.
        say("the link again, 1annie / secret_1: " + register(r, "1annie", "secret_1", "secret_1"));
        say("player01 / secret_1: " + register(r, "player01", "secret_1", "secret_1"));
        // A successful registration returns to the login screen, which fills in the account before
        // the login click.
        say("annie01 / secret_1: " + register(r, "annie01", "secret_1", "secret_1") + "; the login screen is filled in, log in");
        view(login, "pf_login_btn_login").performClick();
        awaitLine();
        say("loginCustom(13), annie01 / wrong_1: " + toastAfter(openLogin("annie01", "wrong_1"), "pf_login_btn_login") + "; close");
        // Closing the login screen reports a cancelled login.
        view(login, "pf_login_img_close").performClick();
        awaitLine();
        say("user center, item 7002, old secret_1, new secret_2: " + toastAfter(openModify("secret_1", "secret_2"), "pf_modify_btn_confirm"));
        say("loginCustom(13), annie01 / secret_2");
        view(openLogin("annie01", "secret_2"), "pf_login_btn_login").performClick();
        awaitLine();
        GameActivity.print = false;
    }
}
