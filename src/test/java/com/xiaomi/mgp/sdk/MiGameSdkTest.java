/*
 * Checks the SDK's core flows against the game activity set up by GameTestBase. These are the init
 * result and loaded configuration, the three logout paths, and how lifecycle calls, external
 * callbacks and activity results reach registered listeners. Callbacks are read either from
 * game.seen or one line at a time through awaitLine, and idle lets queued main-thread work run
 * before lines are counted. The listener test records calls through a dynamic proxy, so it can
 * also tell whether each call arrived on the main looper.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiGameSdkTest extends GameTestBase {

    @Test
    public void initLoadsConfigsAndPluginsThenReports51810() {
        // Init must have reported exactly once, with 51810, before the test body runs.
        assertEquals(List.of("onInitResult 51810 init success"), game.seen);
        // Plugin ids 1, 9, 13 and 100 come from the plugin configuration loaded at init, and
        // comparing them as a set ignores their order.
        assertEquals(Set.of(1, 9, 13, 100), MiGameSdk.getInstance().getPluginParams().getUserPlugins().keySet());
        assertEquals("http://127.0.0.1:18710/user/login", UrlPath.getInstance().login());
        // A key missing from the params reads as 0 rather than failing.
        assertEquals(0, MiGameSdk.getInstance().getParams().getInt("none"));

        // A second init with a null listener must not report again, so after idle the list still
        // holds the single init line.
        MiGamePlatform.getInstance().init(game, null);
        idle();
        assertEquals(1, game.seen.size());
    }

    @Test
    public void logoutWithDialogConfirmsOrCancelsAndWithoutDialogLogsOutAtOnce() throws Exception {
        // Stores a logged-in user so that logout has a session and a token to clear.
        UserDataManager.getInstance().updateUserData(9, 7L, "t", "u", "c");
        MiGamePlatform.getInstance().logout(game, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Log out of this account?", shadowOf(dialog).getTitle().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("onLogoutResult 51011 SDK user logout", awaitLine());
        // Confirming the logout empties the stored token.
        assertTrue(SharedPreferencesUtil.getInstance().getString("token").isEmpty());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is built on the activity passed to logout, not on the game, and its context
        // wraps that activity.
        MiGamePlatform.getInstance().logout(other, true);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(other, ((ContextWrapper) dialog.getContext()).getBaseContext());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancelling still reports, but with 51012 instead of 51011.
        assertEquals("onLogoutResult 51012 SDK user cancel logout", awaitLine());

        MiGamePlatform.getInstance().logout(game, false);
        assertEquals("onLogoutResult 51011 SDK user logout", awaitLine());
        // A null activity with no dialog reports nothing, so the count is 4: init plus the three
        // logouts above.
        MiGamePlatform.getInstance().logout(null, false);
        idle();
        assertEquals(4, game.seen.size());
    }

    @Test
    public void lifecycleAndExternalsReachListenersAndResultsAreRouted() throws Exception {
        List<String> calls = new ArrayList<>();
        // The proxy implements both listener interfaces and records each method name, adding " off
        // main" when the call runs on another thread.
        MiGameActivityListener recorder = (MiGameActivityListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MiGameActivityListener.class, OnExternalsListener.class}, (p, m, args) -> {
                    calls.add(m.getName() + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
                    return null;
                });
        MiGameSdk.getInstance().getActivityListeners().add(recorder);
        MiGameSdk.getInstance().getExternalsListeners().add((OnExternalsListener) recorder);
        // Pause, stop and save-instance-state reach the listener synchronously and in that order.
        controller.pause().stop().saveInstanceState(new Bundle());
        // onExternalCallback is not delivered synchronously: it shows up only after idle, fourth
        // in calls, and without the off-main suffix.
        MiGameSdk.getInstance().onExternalCallback(game, new Bundle());
        assertEquals(List.of("onPause", "onStop", "onSaveInstanceState"), calls);
        idle();
        assertEquals("onExternalCallback", calls.get(3));

        // A login chooser result on 51802 with RETURN_DATA 9 makes the SDK start the next activity
        // for a result with request code 64206.
        game.onActivityResult(51802, Activity.RESULT_OK, new Intent().putExtra("RETURN_DATA", 9));
        assertEquals(64206, shadowOf(game).getNextStartedActivityForResult().requestCode);

        MiGameOrder order = new MiGameOrder();
        order.setProductId("gem");
        // A pay chooser result on 51806 with PAY_RETURN_DATA 11 reports 52002 with a null order
        // id. The result is also forwarded to the activity listeners, so it is the last entry in
        // calls.
        game.onActivityResult(51806, Activity.RESULT_OK, new Intent().putExtra("PAY_RETURN_DATA", 11).putExtra("ORDER_DATA", order));
        assertEquals("onPayResult 52002 null", awaitLine());
        assertEquals("onActivityResult", calls.get(calls.size() - 1));
    }
}
