/*
 * Prints, rather than asserts, a walk through the user center. A visitor logs in and binds Google
 * g-1, which the game accepts. As that Google user it then binds Facebook fb-1 and reopens the
 * center to show the result. Finally it logs in as Google g-2 and tries to bind the same fb-1.
 * Each round opens the center, clicks its bind item, prints both screens' texts, then picks row 0
 * and waits for the bind screen to finish.
 */
package com.xiaomi.mgp.sdk;

import com.facebook.login.LoginManager;
import com.xiaomi.mgp.sdk.activity.BindActivity;
import com.xiaomi.mgp.sdk.activity.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.xiaomi.mgp.sdk.UserCenterTest.*;
import static org.robolectric.Shadows.shadowOf;

/** Example: a guest binds Google in the user center; Google users bind Facebook, the second gets 2002. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterExample extends GameTestBase {

    @Test
    public void run() throws Exception {
        // print is a static flag, so it is set back to false at the end; otherwise the tests that
        // run after this one would print too.
        GameActivity.print = true;
        MiGamePlatform.getInstance().loginVisitor();
        awaitLine();
        awaitLine();
        String[] picks = {"Google g-1, the game answers yes", "Facebook fb-1", null, "Facebook fb-1"};
        for (int i = 0; i < 4; i++) {
            // The last round first switches to a second Google account, so the fb-1 already bound
            // to g-1 is offered to another user.
            if (i == 3) {
                System.out.println("loginCustom(1): Google g-2");
                MiGamePlatform.getInstance().loginCustom(1);
                // -1 is Activity.RESULT_OK, and the answer goes to the game activity because
                // loginCustom started the picker from it.
                game.onActivityResult(shadowOf(game).getNextStartedActivityForResult().requestCode, -1, google("g-2"));
                awaitLine();
            }
            UserCenterActivity center = center(game);
            BindActivity bind = bind(center);
            System.out.println("openUserCenter(): " + show(center) + ", bind item: " + show(bind) + (picks[i] == null ? "" : ", picking " + picks[i]));
            if (picks[i] == null) continue;
            pick(bind, 0, i == 0 ? google("g-1") : LoginManager.loggedIn("fb-1", "t"));
            await(bind::isFinishing);
            read = game.seen.size();
            System.out.println("bind screen closed, toast: " + ShadowToast.getTextOfLatestToast());
        }
        GameActivity.print = false;
    }
}
