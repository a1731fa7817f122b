/*
 * Prints two share requests with the same text and link, answered first as shared and then as
 * cancelled. Each round takes the intent the game started, prints its title, request code and the
 * send intent wrapped inside it. It then hands the chosen result back to the game and waits for
 * the share callback.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** Example: the game shares a text and a link twice; the share sheet answers shared, then cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ShareExample extends GameTestBase {

    @Test
    public void run() throws Exception {
        GameActivity.print = true;
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            MiGamePlatform.getInstance().share(new MiGameShareParams("Gem Quest", "I reached level 12!", "https://example.com/gemquest"));
            ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
            // The share sheet is a chooser, and the send intent it offers travels inside it as
            // EXTRA_INTENT.
            Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Newlines in the text are escaped so that each round prints on one line.
            System.out.println("share sheet \"" + started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" for request "
                    + started.requestCode + ": " + send.getAction() + " " + send.getType() + " \""
                    + send.getStringExtra(Intent.EXTRA_TEXT).replace("\n", "\\n") + "\"; the user "
                    + (result == Activity.RESULT_OK ? "shares" : "backs out"));
            // No data is returned, so only the result code decides the outcome.
            shadowOf(game).receiveResult(started.intent, result, null);
            awaitLine();
        }
        GameActivity.print = false;
    }
}
