package com.xiaomi.mgp.sdk;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Example: a game inits the SDK (server stand-in running) and logs out, printing each callback. */
@RunWith(RobolectricTestRunner.class)
public class MiGameExample extends GameTestBase {

    @Test
    public void run() throws Exception {
        GameActivity.print = true;
        System.out.println("init: " + game.seen);

        MiGamePlatform.getInstance().logout(game, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("logout dialog: " + shadowOf(dialog).getTitle() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "], pressing confirm");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitLine();
        MiGamePlatform.getInstance().logout(game, true);
        System.out.println("logout dialog again, pressing cancel");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        awaitLine();
        System.out.println("logout without dialog");
        MiGamePlatform.getInstance().logout(game, false);
        awaitLine();
        controller.pause().stop().destroy();
        GameActivity.print = false;
    }
}
