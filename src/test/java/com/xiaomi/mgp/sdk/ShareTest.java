/*
 * Checks that a share starts a chooser for request 61009 wrapping an ACTION_SEND intent, and that
 * the result code alone decides between the shared and cancelled callbacks.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends GameTestBase {

    String share(int result) throws Exception {
        MiGamePlatform.getInstance().share(new MiGameShareParams("T", "hi", "https://a.b/c"));
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(61009, started.requestCode);
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text and the link are joined by a newline in EXTRA_TEXT, and the title is not part
        // of it.
        assertEquals("hi\nhttps://a.b/c", send.getStringExtra(Intent.EXTRA_TEXT));
        // The result comes back through the chooser intent with no data, and awaitLine returns the
        // callback it leads to.
        shadowOf(game).receiveResult(started.intent, result, null);
        return awaitLine();
    }

    @Test
    public void completedShareReportsShared() throws Exception {
        assertEquals("onShareResult 53001 share success", share(Activity.RESULT_OK));
    }

    @Test
    public void cancelledShareReportsCancel() throws Exception {
        assertEquals("onShareResult 53003 share cancel", share(Activity.RESULT_CANCELED));
    }
}
