/*
 * Drives the user center and its bind screen under Robolectric, building the SDK's activities from
 * the intents they start and reading their lists back as text. The static helpers, shared with
 * UserCenterExample, are called in order. center opens the center from the game, bind clicks the
 * center's first item and opens the bind screen it started, and pick clicks a row and answers the
 * login screen that row started. Each test sets the user, directly through UserDataManager or by a
 * login, then checks the shown texts, the game's callbacks, toasts and saved preferences.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.xiaomi.mgp.sdk.activity.BindActivity;
import com.xiaomi.mgp.sdk.activity.UserCenterActivity;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.platformsdk.PlatformProxy;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.shownToastCount;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends GameTestBase {

    /**
     * Builds the activity from the intent that from last started for a result, so it must follow
     * the call that started it; getNextStartedActivityForResult also removes that entry, so each
     * start is opened once.
     */
    static <T extends Activity> T open(Class<T> type, Activity from) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    static View view(Activity a, String id) {
        return a.findViewById(ResourceHelper.getIdentifier(a, "R.id." + id));
    }

    static ViewGroup list(Activity a) {
        // The bind screen and the center keep their items in differently named lists; both are
        // read as ViewGroups whose children are the item rows.
        return (ViewGroup) view(a, a instanceof BindActivity ? "migame_recycler_view" : "rv_center_container");
    }

    /** The center's nickname and uid, then each item's texts in []. */
    static String show(Activity a) {
        // For the center, nickname and uid each add a trailing space, so an empty uid gives two
        // spaces, as in "Game account  [Bind account]".
        String s = a instanceof BindActivity ? "" : ((TextView) view(a, "tv_account_nickname")).getText() + " "
                + ((TextView) view(a, "tv_account_uid")).getText() + " ";
        for (int i = 0; i < list(a).getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list(a).getChildAt(i);
            // Child 0 of each row is skipped; children from 1 on are joined by spaces after a "[",
            // e.g. "[Google Not bound]". A row with only one child adds just "]".
            for (int j = 1; j < row.getChildCount(); j++) s += (j > 1 ? " " : "[") + ((TextView) row.getChildAt(j)).getText();
            s += "]";
        }
        return s;
    }

    static UserCenterActivity center(Activity game) {
        // openUserCenter starts the center from the game activity, and open then builds it from
        // that intent.
        MiGamePlatform.getInstance().openUserCenter();
        return open(UserCenterActivity.class, game);
    }

    /** Clicks the center's bind item: the BindActivity it starts, null if a toast came instead. */
    static BindActivity bind(UserCenterActivity center) throws InterruptedException {
        // Counting toasts before the click tells a toast caused by this click apart from earlier
        // ones.
        int toasts = shownToastCount();
        list(center).getChildAt(0).performClick();
        // Waits until the center has started an activity for a result or a new toast has shown;
        // peek leaves the started intent in place for open to take.
        await(() -> shadowOf(center).peekNextStartedActivityForResult() != null || shownToastCount() > toasts);
        // A new toast wins even if an activity was started as well.
        return shownToastCount() > toasts ? null : open(BindActivity.class, center);
    }

    /** Picks a bind item and answers the plugin's login screen (null: closed). */
    static void pick(BindActivity bind, int row, Intent answer) {
        list(bind).getChildAt(row).performClick();
        // Answers under the request code the row used: a null answer gives result 0
        // (RESULT_CANCELED), any intent gives -1 (RESULT_OK).
        shadowOf(bind).callOnActivityResult(shadowOf(bind).getNextStartedActivityForResult().requestCode, answer == null ? 0 : -1, answer);
    }

    static Intent google(String account) {
        return GoogleSignInApi.signedIn(account, "t", "Ann");
    }

    @Test
    public void centerShowsUserItemsSwitchesAndCloses() throws Exception {
        UserDataManager.getInstance().updateUserData(13, 0, "t", "u", "");
        UserCenterActivity center = center(game);
        // With first argument 13 the center lists bind and change password; with 1, further down,
        // it lists only bind.
        assertEquals("Game account  [Bind account][Change password]", show(center));
        // uid 0 hides the uid line, yet its empty text still adds a space in show.
        assertEquals(View.GONE, view(center, "tv_account_uid").getVisibility());
        String[] heard = {null};
        // A dynamic proxy implements the platform listener and records the name of whatever method
        // is called on it, so any callback counts.
        PlatformProxy.getInstance().init(game, (PlatformProxy.IPlatformListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlatformProxy.IPlatformListener.class}, (proxy, method, args) -> heard[0] = method.getName()));
        // Child 1 is the change password item.
        list(center).getChildAt(1).performClick();
        // item 7002 reaches PlatformProxy.modify: its answer, or its screen started from the center
        assertTrue(heard[0].equals("onPlatformModifyResult") || shadowOf(center).peekNextStartedActivityForResult() != null);
        view(center, "iv_close").performClick();
        assertTrue(center.isFinishing());

        UserDataManager.getInstance().updateUserData(1, 42, "t", "u", "Ann");
        center = center(game);
        assertEquals("Ann uid:42 [Bind account]", show(center));
        view(center, "btn_account_switch").performClick();
        assertTrue(center.isFinishing() && !SharedPreferencesUtil.getInstance().getBoolean("isLogin", false));
        // Switching account starts a screen for request 51802 from the game, and the game has seen
        // exactly one callback.
        assertEquals(51802, shadowOf(game).getNextStartedActivityForResult().requestCode);
        assertEquals(1, game.seen.size());
    }

    @Test
    public void visitorBindSavesOnTheGamesYesOnly() throws Exception {
        MiGamePlatform.getInstance().loginVisitor();
        awaitLine();
        awaitLine();
        long visitor = game.user.getUserId();
        // bindVisitor opens the bind screen straight from the game; closing it reports 50003
        // through onLoginResult.
        MiGamePlatform.getInstance().bindVisitor();
        view(open(BindActivity.class, game), "btn_bind_close").performClick();
        assertEquals("onLoginResult 50003 null", awaitLine());
        UserCenterActivity center = center(game);
        BindActivity bind = bind(center);
        // A visitor is offered all three accounts with Google first, so row 0 is Google and row 1
        // is Facebook.
        assertEquals("[Google Not bound][Facebook Not bound][Game account Not bound]", show(bind));
        // Google status 8 gives 50002; a closed Facebook screen gives 50003.
        pick(bind, 0, GoogleSignInApi.failed(8));
        assertEquals("onVisitorBindCallback 50002 null", awaitLine());
        pick(bind, 1, null);
        assertEquals("onVisitorBindCallback 50003 null", awaitLine());
        // When the game refuses, the callback still carries the user with channel 1, but the toast
        // reads Binding failed and the saved channelId stays 100.
        game.acceptBind = false;
        pick(bind, 0, google("g-1"));
        assertTrue(awaitLine().startsWith("onVisitorBindCallback 50001 MiGameUser{, appId=10001, channelId=1"));
        assertEquals("Binding failed", getTextOfLatestToast());
        assertEquals(100, SharedPreferencesUtil.getInstance().getInt("channelId", -1));
        game.acceptBind = true;
        pick(bind, 0, google("g-1"));
        awaitLine();
        assertTrue(getTextOfLatestToast().equals("Account bound") && bind.isFinishing());
        // A result for request 51804 makes the center show the new user, whose saved userId now
        // differs from the visitor's.
        shadowOf(center).callOnActivityResult(51804, 0, null);
        long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0);
        assertNotEquals(visitor, userId);
        assertEquals("Google uid:" + userId + " [Bind account]", show(center));
    }

    @Test
    public void userBindGoesToTheServerWith2002AndFailureToasts() throws Exception {
        // Each pass logs in a different Google account through channel 1's picker and binds the
        // same Facebook fb-1: g-1 gets it, and g-2 is refused as already bound.
        for (String account : new String[] {"g-1", "g-2"}) {
            MiGamePlatform.getInstance().loginCustom(1);
            game.onActivityResult(shadowOf(game).getNextStartedActivityForResult().requestCode, -1, google(account));
            awaitLine();
            BindActivity bind = bind(center(game));
            // A Google user is offered only Facebook and the game account, so row 0 is Facebook.
            assertEquals("[Facebook Not bound][Game account Not bound]", show(bind));
            pick(bind, 0, LoginManager.loggedIn("fb-1", "t"));
            await(bind::isFinishing);
            assertEquals(account.equals("g-1") ? "Account bound" : "This account is already bound", getTextOfLatestToast());
            if (account.equals("g-1")) assertEquals("[Facebook Bound][Game account Not bound]", show(bind(center(game))));
        }
        BindActivity bind = bind(center(game));
        // A closed Facebook screen for a logged-in user toasts "The app is not installed" rather
        // than sending a callback line.
        pick(bind, 0, null);
        await(bind::isFinishing);
        assertEquals("The app is not installed", getTextOfLatestToast());
        // With LOGIN_TYPES set to "1,100" the bind item shows a toast instead of opening a screen,
        // so bind returns null.
        MiGameSdk.getInstance().getParams().putString("LOGIN_TYPES", "1,100");
        assertNull(bind(center(game)));
        assertEquals("No account to bind", getTextOfLatestToast());
        // The params changes are not undone in this test, so this call runs with both LOGIN_TYPES
        // "1,100" and the new key.
        MiGameSdk.getInstance().getParams().putString("CLIENT_PRIVATE_KEY", "not the app's key");
        assertNull(bind(center(game)));
        assertEquals("Binding failed", getTextOfLatestToast());
    }
}
