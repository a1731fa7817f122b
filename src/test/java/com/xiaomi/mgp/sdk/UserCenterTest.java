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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.shownToastCount;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends GameTestBase {

    static <T extends Activity> T open(Class<T> type, Activity from) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    static View view(Activity a, String id) {
        return a.findViewById(ResourceHelper.getIdentifier(a, "R.id." + id));
    }

    /** The header (nickname and uid) or a list's rows, as text. */
    static String show(Activity a, String list) {
        StringBuilder s = new StringBuilder(list.startsWith("rv") ? ((TextView) view(a, "tv_account_nickname")).getText()
                + " " + ((TextView) view(a, "tv_account_uid")).getText() + " " : "");
        ViewGroup rows = (ViewGroup) view(a, list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 1; j < row.getChildCount(); j++) s.append(j > 1 ? " " : "[").append(((TextView) row.getChildAt(j)).getText());
            s.append("]");
        }
        return s.toString();
    }

    static UserCenterActivity center(Activity game) {
        MiGamePlatform.getInstance().openUserCenter();
        return open(UserCenterActivity.class, game);
    }

    /** Clicks the center's bind item: the BindActivity it starts, or null after a toast. */
    static BindActivity bind(UserCenterActivity center) throws InterruptedException {
        int toasts = shownToastCount();
        ((ViewGroup) view(center, "rv_center_container")).getChildAt(0).performClick();
        await(() -> shadowOf(center).peekNextStartedActivityForResult() != null || shownToastCount() > toasts);
        return shownToastCount() > toasts ? null : open(BindActivity.class, center);
    }

    /** Picks a bind row and answers the plugin's login screen (null: closed). */
    static void pick(BindActivity bind, int row, Intent answer) {
        ((ViewGroup) view(bind, "migame_recycler_view")).getChildAt(row).performClick();
        ShadowActivity screen = shadowOf(bind);
        screen.callOnActivityResult(screen.getNextStartedActivityForResult().requestCode, answer == null ? 0 : -1, answer);
    }

    void google(String account) throws Exception {
        MiGamePlatform.getInstance().loginCustom(1);
        shadowOf(game).getNextStartedActivityForResult();
        game.onActivityResult(9000, -1, GoogleSignInApi.signedIn(account, "t", "Ann"));
        awaitLine();
    }

    void visitor() throws Exception {
        MiGamePlatform.getInstance().loginVisitor();
        awaitLine();
        awaitLine();
    }

    @Test
    public void centerShowsTheUserModifyForChannel13SwitchesAndCloses() throws Exception {
        UserDataManager.getInstance().updateUserData(13, 0, "t", "u", "");
        UserCenterActivity center = center(game);
        assertEquals("Game account  [Bind account][Change password]", show(center, "rv_center_container"));
        assertEquals(View.GONE, view(center, "tv_account_uid").getVisibility());
        boolean[] modify = new boolean[1];
        PlatformProxy.getInstance().init(game, new PlatformProxy.IPlatformListener() {
            public void onPlatformInitResult(int code, String name) { }
            public void onPlatformRegisterReuslt(int code, String name) { }
            public void onPlatformModifyResult(int code, String msg) { modify[0] = true; }
            public void onPlatformLoginResult(int code, String uid, String sToken, String pToken, String name) { }
        });
        ((ViewGroup) view(center, "rv_center_container")).getChildAt(1).performClick();
        assertTrue(modify[0] || shadowOf(center).peekNextStartedActivityForResult() != null || ShadowDialog.getLatestDialog() != null);
        view(center, "iv_close").performClick();
        assertTrue(center.isFinishing());

        UserDataManager.getInstance().updateUserData(1, 42, "t", "u", "Ann");
        center = center(game);
        assertEquals("Ann uid:42 [Bind account]", show(center, "rv_center_container"));
        view(center, "btn_account_switch").performClick();
        assertTrue(center.isFinishing() && !SharedPreferencesUtil.getInstance().getBoolean("isLogin", false));
        assertEquals(51802, shadowOf(game).getNextStartedActivityForResult().requestCode);
        assertEquals(1, game.seen.size());
    }

    @Test
    public void visitorBindSavesOnlyOnTheGamesYesAndTheCenterReloads() throws Exception {
        visitor();
        UserCenterActivity center = center(game);
        BindActivity bind = bind(center);
        assertEquals("[Google Not bound][Facebook Not bound][Game account Not bound]", show(bind, "migame_recycler_view"));
        game.acceptBind = false;
        pick(bind, 0, GoogleSignInApi.signedIn("g-1", "t", "Ann"));
        assertTrue(awaitLine().startsWith("onVisitorBindCallback 50001 MiGameUser{, appId=10001, channelId=1"));
        assertEquals("Binding failed", getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        assertEquals(100, SharedPreferencesUtil.getInstance().getInt("channelId", -1));
        game.acceptBind = true;
        pick(bind, 0, GoogleSignInApi.signedIn("g-1", "t", "Ann"));
        awaitLine();
        assertTrue(getTextOfLatestToast().equals("Account bound") && bind.isFinishing());
        shadowOf(center).callOnActivityResult(51804, 0, null);
        long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0);
        assertNotEquals(game.user.getUserId(), userId);
        assertEquals("Google uid:" + userId + " [Bind account]", show(center, "rv_center_container"));
    }

    @Test
    public void visitorBindFailureCancelRefusalAndClose() throws Exception {
        visitor();
        MiGamePlatform.getInstance().bindVisitor();
        BindActivity bind = open(BindActivity.class, game);
        pick(bind, 0, GoogleSignInApi.failed(8));
        assertEquals("onVisitorBindCallback 50002 null", awaitLine());
        pick(bind, 1, null);
        assertEquals("onVisitorBindCallback 50003 null", awaitLine());
        MiGameSdk.getInstance().getParams().putString("CLIENT_PRIVATE_KEY", "not the app's key");
        pick(bind, 0, GoogleSignInApi.signedIn("g-1", "t", "Ann"));
        assertEquals("onVisitorBindCallback 50002 null", awaitLine());
        assertEquals("Login of the account to bind failed", getTextOfLatestToast());
        view(bind, "btn_bind_close").performClick();
        assertEquals("onLoginResult 50003 null", awaitLine());
    }

    @Test
    public void userBindsOnTheServerAndAnAccountBoundElsewhereGets2002() throws Exception {
        google("g-1");
        BindActivity bind = bind(center(game));
        assertEquals("[Facebook Not bound][Game account Not bound]", show(bind, "migame_recycler_view"));
        pick(bind, 0, LoginManager.loggedIn("fb-1", "t"));
        await(bind::isFinishing);
        assertEquals("Account bound", getTextOfLatestToast());
        assertEquals(game.user.getUserId(), SharedPreferencesUtil.getInstance().getLong("userId", 0));
        assertEquals("[Facebook Bound][Game account Not bound]", show(bind(center(game)), "migame_recycler_view"));
        google("g-2");
        bind = bind(center(game));
        pick(bind, 0, LoginManager.loggedIn("fb-1", "t"));
        await(bind::isFinishing);
        assertEquals("This account is already bound", getTextOfLatestToast());
    }

    @Test
    public void userBindFailuresShowTheirToasts() throws Exception {
        google("g-1");
        BindActivity bind = bind(center(game));
        pick(bind, 0, null);
        await(bind::isFinishing);
        assertEquals("The app is not installed", getTextOfLatestToast());
        MiGameSdk.getInstance().getParams().putString("LOGIN_TYPES", "1,100");
        assertNull(bind(center(game)));
        assertEquals("No account to bind", getTextOfLatestToast());
        MiGameSdk.getInstance().getParams().putString("CLIENT_PRIVATE_KEY", "not the app's key");
        assertNull(bind(center(game)));
        assertEquals("Binding failed", getTextOfLatestToast());
    }
}
