/*
 * Tests the platform account screens on channel 13. A registered account logs in and changes its
 * password, while the input rules, a taken name and a wrong password leave the screens open.
 * Outcomes are read from toasts and callback lines through the PlatformTestBase helpers.
 */
package com.xiaomi.mgp.sdk;

import com.xiaomi.mgp.sdk.platformsdk.activity.PFModifyActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.xiaomi.mgp.sdk.platformsdk.utils.RegexHelper.validateInput;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest extends PlatformTestBase {

    @Test
    public void registeredAccountLogsInAndModifyChangesItsPassword() throws Exception {
        openLogin("", "");
        assertEquals("Account registered", register(openRegister(), "annie01", "secret_1", "secret_1"));
        view(login, "pf_login_btn_login").performClick();
        // A successful login reports 51001 for channel 13, and the user id is kept to show that
        // the password change keeps the same account.
        assertTrue(awaitLine().startsWith("onLoginResult 51001 MiGameUser{, appId=10001, channelId=13"));
        long userId = game.user.getUserId();

        PFModifyActivity modify = openModify("wrong_1", "secret_2");
        // A wrong old password is refused and the screen stays open, so the old password is
        // corrected in place.
        assertEquals("wrong account or password", toastAfter(modify, "pf_modify_btn_confirm"));
        type(modify, "pf_modify_edit_old_password", "secret_1");
        assertEquals("Password changed", toastAfter(modify, "pf_modify_btn_confirm"));
        assertTrue(modify.isFinishing());
        view(openLogin("annie01", "secret_2"), "pf_login_btn_login").performClick();
        assertTrue(awaitLine().startsWith("onLoginResult 51001"));
        assertEquals(userId, game.user.getUserId());
    }

    @Test
    public void rulesTakenNameAndWrongPasswordStayAndCloseCancels() throws Exception {
        // Rule 0 requires a letter first, then letters or digits, 6 to 16 characters in all: a
        // digit first, 5 or 17 characters, an underscore and null all fail.
        assertTrue(validateInput("a23456", 0) && validateInput("Z234567890123456", 0));
        assertFalse(validateInput("1abcde", 0) || validateInput("a2345", 0) || validateInput("a2345678901234567", 0)
                || validateInput("abc_de", 0) || validateInput(null, 0));
        // Rule 1 also allows underscores, even first, within the same 6 to 16 range, while a
        // hyphen fails.
        assertTrue(validateInput("_23456", 1) && validateInput("a234567890123456", 1));
        assertFalse(validateInput("a2345", 1) || validateInput("a2345678901234567", 1) || validateInput("abc-de", 1));
        openLogin("", "");
        PFRegisterActivity r = openRegister();
        assertTrue(register(r, "1annie", "secret_1", "secret_1").startsWith("Account: 6 to 16"));
        assertTrue(register(r, "annie01", "secr1", "secr1").startsWith("Password: 6 to 16"));
        assertEquals("The two passwords differ", register(r, "annie01", "secret_1", "secret_2"));
        register(r, "annie01", "secret_1", "secret_1");
        // The successful registration above took annie01, so a new register screen with that name
        // is refused and stays open.
        assertEquals("account name taken", register(r = openRegister(), "annie01", "secret_9", "secret_9"));
        assertFalse(r.isFinishing());
        // The successful registration filled the login screen with annie01, so only the password
        // is retyped.
        type(login, "pf_login_edit_password", "secret_9");
        assertEquals("wrong account or password", toastAfter(login, "pf_login_btn_login"));
        assertFalse(login.isFinishing());
        view(login, "pf_login_img_close").performClick();
        // Closing the login screen reports 51003 with no user.
        assertEquals("onLoginResult 51003 null", awaitLine());
    }
}
