/*
 * Helpers that drive the platform account screens as a player does, by typing into views found by
 * resource name and clicking buttons. openLogin starts the channel 13 login and keeps its screen
 * in login. openRegister and register work from that screen, and register hands a successful
 * result back to it. openModify reaches the password change through the user center. toastAfter
 * reads each outcome from a toast and waits for it when the answer comes from the server.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.activity.UserCenterActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFLoginActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFModifyActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFRegisterActivity;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Drives the platform account screens (channel 13) as a player does. */
public abstract class PlatformTestBase extends GameTestBase {
    /**
     * The login screen opened last; openRegister and register depend on it, so openLogin must run
     * first.
     */
    PFLoginActivity login;

    /**
     * id is the bare view name, and the R.id. prefix is added before the lookup.
     */
    static <V extends View> V view(Activity a, String id) {
        return a.findViewById(ResourceHelper.getIdentifier(a, "R.id." + id));
    }

    static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** Clicks the button; the toast it leads to (some after the server's answer). */
    static String toastAfter(Activity a, String button) throws InterruptedException {
        // Counting toasts before the click lets the wait notice a new toast even when its text
        // repeats an earlier one.
        int shown = ShadowToast.shownToastCount();
        view(a, button).performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** loginCustom(13) and its login screen, account and password typed. */
    PFLoginActivity openLogin(String name, String pwd) {
        MiGamePlatform.getInstance().loginCustom(13);
        // The login screen is taken as the plain next started activity, not as a
        // started-for-result one.
        login = Robolectric.buildActivity(PFLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        type(login, "pf_login_edit_account", name);
        type(login, "pf_login_edit_password", pwd);
        return login;
    }

    PFRegisterActivity openRegister() {
        view(login, "pf_login_text_register").performClick();
        // The register screen is started by the login screen, so the intent is taken from it and
        // not from the game.
        return Robolectric.buildActivity(PFRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Fills and confirms the register screen; a success goes back to the login screen. */
    String register(PFRegisterActivity r, String name, String pwd, String again) throws InterruptedException {
        type(r, "pf_register_edit_account", name);
        type(r, "pf_register_edit_password", pwd);
        type(r, "pf_register_edit_again_password", again);
        String toast = toastAfter(r, "pf_register_btn_confirm");
        // A success finishes the register screen, and its result is handed to the login screen by
        // hand. A refusal leaves the screen open for another try.
        if (r.isFinishing()) shadowOf(login).receiveResult(r.getIntent(), shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        return toast;
    }

    /** The user center's item 7002 and its screen, passwords typed. */
    PFModifyActivity openModify(String old, String pwd) {
        MiGamePlatform.getInstance().openUserCenter();
        UserCenterActivity c = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((RecyclerView) view(c, "rv_center_container")).getChildAt(1).performClick();
        PFModifyActivity modify = Robolectric.buildActivity(PFModifyActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        type(modify, "pf_modify_edit_old_password", old);
        type(modify, "pf_modify_edit_new_password", pwd);
        return modify;
    }
}
