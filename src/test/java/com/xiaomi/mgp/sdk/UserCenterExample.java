package com.xiaomi.mgp.sdk;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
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
        GameActivity.print = true;
        MiGamePlatform.getInstance().loginVisitor();
        awaitLine();
        awaitLine();
        String[] who = {"guest", "Google user g-1", "Google user g-2"};
        String[] pick = {"Google (account g-1), the game answers yes", "Facebook (account fb-1)", "Facebook (account fb-1)"};
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                System.out.println("loginCustom(1), Google account g-2");
                MiGamePlatform.getInstance().loginCustom(1);
                shadowOf(game).getNextStartedActivityForResult();
                game.onActivityResult(9000, -1, GoogleSignInApi.signedIn("g-2", "t", "Bo"));
                awaitLine();
            }
            UserCenterActivity center = center(game);
            System.out.println("openUserCenter() as " + who[i] + ": " + show(center, "rv_center_container"));
            BindActivity bind = bind(center);
            System.out.println("bind item: " + show(bind, "migame_recycler_view") + "; picking " + pick[i]);
            pick(bind, 0, i == 0 ? GoogleSignInApi.signedIn("g-1", "t", "Ann") : LoginManager.loggedIn("fb-1", "t"));
            await(bind::isFinishing);
            read = game.seen.size();
            System.out.println("bind screen closed, toast: " + ShadowToast.getTextOfLatestToast());
            if (i == 1) System.out.println("bind item again: " + show(bind(center(game)), "migame_recycler_view"));
        }
        GameActivity.print = false;
    }
}
