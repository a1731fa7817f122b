/*
 * Walks a game through the logout and login flows on the Robolectric main thread and prints each
 * callback line the game receives. Logout runs three times: once confirming the dialog, once
 * cancelling it and once with no dialog. Then come a visitor login, a Google login that succeeds,
 * one that is cancelled, and a user switch that opens the login chooser and ends in a Facebook
 * login. Each SDK call is followed by awaitLine, so the next printed line belongs to that step. No
 * real activities run, so the test feeds activity results back to the game by hand.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.xiaomi.mgp.sdk.activity.LoginActivity;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Example: a game inits the SDK (server stand-in running), logs out and logs in, printing each callback. */
@RunWith(RobolectricTestRunner.class)
public class MiGameExample extends GameTestBase {

    @Test
    public void run() throws Exception {
        // GameActivity.print is static, so it is switched off again at the end to keep later tests
        // quiet.
        GameActivity.print = true;
        // game.seen already holds the init callback recorded before the test body runs.
        System.out.println("init: " + game.seen);

        MiGamePlatform.getInstance().logout(game, true);
        // Logging out with true shows a confirmation dialog instead of logging out, and that
        // dialog is the latest one Robolectric tracked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("logout dialog: " + shadowOf(dialog).getTitle() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "], pressing confirm");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirm click reports asynchronously, so the test waits for the logout line before
        // it opens the next dialog.
        awaitLine();
        MiGamePlatform.getInstance().logout(game, true);
        System.out.println("logout dialog again, pressing cancel");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        awaitLine();
        System.out.println("logout without dialog");
        MiGamePlatform.getInstance().logout(game, false);
        awaitLine();

        System.out.println("loginVisitor(), the game answers yes");
        MiGamePlatform.getInstance().loginVisitor();
        awaitLine();
        // A visitor login produces two callback lines, so both are awaited before the next step.
        awaitLine();
        System.out.println("loginCustom(1): Google sign-in stand-in answers account g-42");
        MiGamePlatform.getInstance().loginCustom(1);
        // loginCustom(1) starts Google sign-in for a result, and the test answers on request code
        // 9000 with a signed-in account.
        game.onActivityResult(9000, Activity.RESULT_OK, GoogleSignInApi.signedIn("g-42", "id-token", "Ann"));
        awaitLine();
        System.out.println("loginCustom(1) again, the user closes the account picker");
        MiGamePlatform.getInstance().loginCustom(1);
        // A cancelled result with no data still produces one callback line.
        game.onActivityResult(9000, Activity.RESULT_CANCELED, null);
        awaitLine();
        System.out.println("switchUser(): the chooser opens; the user picks Facebook (stand-in answers fb-7)");
        MiGamePlatform.getInstance().switchUser();
        // switchUser starts the chooser for a result, and its intent carries the channel list
        // under EXTRA_DATA.
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, chooser).setup().get();
        System.out.println("chooser channels " + chooser.getSerializableExtra(LoginActivity.EXTRA_DATA));
        RecyclerView list = login.findViewById(ResourceHelper.getIdentifier(login, "R.id.rv_login_container"));
        // Row 1 of the chooser list is clicked, which sets the LoginActivity result handed back on
        // the next line.
        list.getChildAt(1).performClick();
        // The chooser's result comes back on 51802, and the game then answers the Facebook login
        // on 64206 with account fb-7.
        game.onActivityResult(51802, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        game.onActivityResult(64206, Activity.RESULT_OK, LoginManager.loggedIn("fb-7", "fb-token"));
        awaitLine();
        // Tears the game activity down through its controller before printing is switched off.
        controller.pause().stop().destroy();
        GameActivity.print = false;
    }
}
