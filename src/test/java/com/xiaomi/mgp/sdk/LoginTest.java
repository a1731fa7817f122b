/*
 * Drives the login flows through GameActivity against the server started by GameTestBase. A login
 * starts the channel chooser or a channel plugin for a result. The test then builds the chooser
 * itself or hands the plugin's answer back through game.onActivityResult, and checks the game's
 * callback lines and the saved preferences. The request codes and result codes asserted here are
 * the ones the SDK under test uses.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.xiaomi.mgp.sdk.activity.LoginActivity;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameTestBase {

    /**
     * Takes the next Activity the game started for a result and checks its request code. It then
     * builds LoginActivity from that same intent so the chooser sees the extras the SDK put in.
     */
    LoginActivity openChooser() {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(51802, started.requestCode);
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    /**
     * Channel 1 is started directly, without the chooser. The answer, or null, is returned with
     * RESULT_OK, and the game's next line is returned.
     */
    String google(Intent answer) throws Exception {
        MiGamePlatform.getInstance().loginCustom(1);
        assertEquals(9000, shadowOf(game).getNextStartedActivityForResult().requestCode);
        game.onActivityResult(9000, Activity.RESULT_OK, answer);
        return awaitLine();
    }

    @Test
    public void chooserListsChannelsAPickLogsInAndCloseOrBackCancels() throws Exception {
        MiGamePlatform.getInstance().login();
        LoginActivity chooser = openChooser();
        RecyclerView list = chooser.findViewById(ResourceHelper.getIdentifier(chooser, "R.id.rv_login_container"));
        // Four channel entries; the second entry, child 1, must be labelled Facebook.
        assertEquals(4, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(1).findViewById(ResourceHelper.getIdentifier(chooser, "R.id.tv_item_name"));
        assertEquals("Facebook", name.getText().toString());
        list.getChildAt(1).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent are handed to the game by the test itself, as it
        // happens after a pick.
        game.onActivityResult(51802, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(64206, shadowOf(game).getNextStartedActivityForResult().requestCode);
        game.onActivityResult(64206, Activity.RESULT_OK, LoginManager.loggedIn("fb-1", "fb-token"));
        assertTrue(awaitLine().startsWith("onLoginResult 51001 MiGameUser{, appId=10001, channelId=9"));

        MiGamePlatform.getInstance().login();
        // The chooser built here closes with its own close button; the first chooser is used only
        // to look up the id.
        openChooser().findViewById(ResourceHelper.getIdentifier(chooser, "R.id.btn_login_close")).performClick();
        assertEquals("onLoginResult 51003 null", awaitLine());
        MiGamePlatform.getInstance().login();
        openChooser().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The close button and the back key both give the same cancel line.
        assertEquals("onLoginResult 51003 null", awaitLine());
    }

    @Test
    public void googleLoginSavesTheUserAndTheSameAccountKeepsItsUserId() throws Exception {
        assertTrue(google(GoogleSignInApi.signedIn("g-1", "id-token", "Ann")).startsWith("onLoginResult 51001"));
        long userId = game.user.getUserId();
        String token = game.user.getToken();
        SharedPreferencesUtil saved = SharedPreferencesUtil.getInstance();
        assertTrue(saved.getBoolean("isLogin", false));
        assertEquals(1, saved.getInt("channelId", -1));
        assertEquals(userId, saved.getLong("userId", 0));
        assertEquals(token, saved.getString("token"));

        // Logging in again with the same Google account keeps the user id but issues a new token.
        google(GoogleSignInApi.signedIn("g-1", "id-token", "Ann"));
        assertEquals(userId, game.user.getUserId());
        assertNotEquals(token, game.user.getToken());
    }

    @Test
    public void pluginFailureCancelAndServerRefusalAreReported() throws Exception {
        // A plugin failure gives the 51002 line, and a null answer the 51003 cancel line.
        assertEquals("onLoginResult 51002 null", google(GoogleSignInApi.failed(8)));
        assertEquals("onLoginResult 51003 null", google(null));
        MiGamePlatform.getInstance().loginCustom(9);
        // Channel 9's cancel is returned on the same request code that the chooser pick above
        // started.
        game.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        assertEquals("onLoginResult 51003 null", awaitLine());
        // A wrong client key in the SDK params makes the login fail with 51002 even though the
        // plugin succeeded, and nothing is saved.
        MiGameSdk.getInstance().getParams().putString("CLIENT_PRIVATE_KEY", "not the app's key");
        assertEquals("onLoginResult 51002 null", google(GoogleSignInApi.signedIn("g-2", "t", "Bo")));
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("isLogin", false));
    }

    @Test
    public void visitorLoginSavesOnlyOnTheGamesYes() throws Exception {
        MiGamePlatform.getInstance().loginVisitor();
        // The first visitor login reports isTheSame=false; the game accepts, and the user is saved
        // with channel 100.
        assertEquals("onVisitorLoginCallback isTheSame=false, answering true", awaitLine());
        assertTrue(awaitLine().startsWith("onLoginResult 51001 MiGameUser{, appId=10001, channelId=100"));
        assertEquals(100, SharedPreferencesUtil.getInstance().getInt("channelId", -1));

        MiGamePlatform.getInstance().logout(game, false);
        // Consumes the logout line so the next awaitLine reads the visitor callback.
        awaitLine();
        game.acceptVisitor = false;
        MiGamePlatform.getInstance().loginVisitor();
        // The second visitor login reports isTheSame=true. The game refuses, which gives 51002,
        // and isLogin stays false.
        assertEquals("onVisitorLoginCallback isTheSame=true, answering false", awaitLine());
        assertEquals("onLoginResult 51002 null", awaitLine());
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("isLogin", false));
    }

    @Test
    public void switchUserClearsTheUserAndOffersLoginAgain() throws Exception {
        google(GoogleSignInApi.signedIn("g-3", "t", "Cy"));
        MiGamePlatform.getInstance().switchUser();
        // Read with no await, so switchUser has already cleared isLogin when it returns; the
        // chooser it opens lists the four channels in EXTRA_DATA.
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("isLogin", false));
        assertEquals(4, ((java.util.List<?>) openChooser().getIntent().getSerializableExtra("EXTRA_DATA")).size());
    }
}
