/*
 * Plays the game-engine side of the bridge in tests. The constructor clears the static singletons,
 * restarts the server and keeps it. start() then launches the bridge Activity on Wi-Fi with a
 * fixed Android id. Every listener callback, plus every log line the bridge writes under its
 * onResult tag, becomes one string in seen, and await() pumps the main looper until a matching
 * string turns up. ready() bundles start, initSDK and waiting for "init", so a test that calls
 * reset() then ready() gets the same app start over again.
 */
package com.xiaomi.gamecenter.sdk.mi;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.XMSDK;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.plugin.PeldaDexUser;
import com.peldadex.server.FrameworkServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Unity's part: a fresh bridge and server, and a listener that records (and may print) each callback. */
class Unity implements ISDKListener {
    /**
     * Callback lines in arrival order. await() removes only the line it returns, so others stay
     * queued for later awaits: two "product" callbacks are taken by two await("product") calls.
     */
    final List<String> seen = new ArrayList<>();
    final boolean print;
    final FrameworkServer server;
    LoginPlatformActivity activity;

    /**
     * Statics are cleared before the server restarts. stop() is called without checking whether a
     * server runs, and the new server is bound to the Robolectric application.
     */
    Unity(boolean print) throws Exception {
        this.print = print;
        reset();
        FrameworkServer.stop();
        server = FrameworkServer.start(RuntimeEnvironment.getApplication());
    }

    /** A new start of the app: the bridge's, framework's and host SDK's statics cleared (server and preferences stay). */
    void reset() throws Exception {
        // Each listed class must declare a static field named exactly instance, or
        // getDeclaredField throws NoSuchFieldException, which reset passes on through its throws
        // clause.
        for (Class<?> c : new Class<?>[]{XMSDK.class, PeldaDexSDK.class, PeldaDexPlatform.class, PeldaDexUser.class, MiCommplatform.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        LoginPlatformActivity.sdkListener = null;
        LoginPlatformActivity.logined = false;
        LoginPlatformActivity.strPhoneId = LoginPlatformActivity.strIMEI = LoginPlatformActivity.GAID = null;
    }

    /** The bridge's Activity on a device with an Android id, on Wi-Fi (Robolectric's default network has no type name). */
    LoginPlatformActivity start() {
        // newInstance takes the connection type but leaves the type name unset, so the name is
        // written into mTypeName by reflection on the next line.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // A fixed Android id keeps the device identity the same across restarts. The example test
        // later overwrites it to act as another device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // setup() drives the Activity through create, start and resume, and the instance is kept
        // in activity for later direct calls.
        return activity = Robolectric.buildActivity(LoginPlatformActivity.class).setup().get();
    }

    /** Started and initialised, the init report taken. */
    Unity ready() throws Exception {
        start();
        LoginPlatformActivity.initSDK(this, "0");
        await("init");
        return this;
    }

    /**
     * Runs the main thread until a callback starting with the prefix came (or fails after 5 s).
     * The bridge's onResult only logs: its log lines count as "result msg".
     */
    String await(String prefix) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep each, roughly 5 s in all, plus the time each
        // idle() takes.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Log lines are turned into "result <msg>" entries. ShadowLog.clear() then empties the
            // log, including every other tag, so the same line is not added again on the next
            // round.
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("LoginPlatformActivity ->onResult")) {
                add("result " + l.msg);
            }
            ShadowLog.clear();
            for (String s : seen) {
                if (s.startsWith(prefix)) {
                    // Removing from seen while iterating it is safe here only because the method
                    // returns at once and the loop never goes on.
                    seen.remove(s);
                    return s;
                }
            }
            Thread.sleep(10);
        }
        // The message lists everything still queued, which shows which callback came instead of
        // the expected one.
        throw new AssertionError("no " + prefix + " in " + seen);
    }

    /**
     * The single way into seen, shared by the callbacks and by the log draining in await.
     */
    private void add(String s) {
        seen.add(s);
        if (print) {
            System.out.println("  " + s);
        }
    }

    /**
     * Each line starts with a fixed word (init, login, switch, bind, pay, product, ...) that
     * await's prefix matches. onFetchResult leaves desc out of its line.
     */
    public void onInitResult(boolean success, String msg) { add("init " + success + " " + msg); }
    public void onLoginResult(boolean success, String uid, String name, String token, boolean tourist) { add("login " + success + " " + uid + " " + name + " " + token + " " + tourist); }
    public void onSwitchResult(String uid, String name, String token, boolean tourist) { add("switch " + uid + " " + name + " " + token + " " + tourist); }
    public void onTouristBindResult(boolean success, String uid, String name, String token) { add("bind " + success + " " + uid + " " + name + " " + token); }
    public void onLogout() { add("logout"); }
    public void onPayResult(int code, String msg) { add("pay " + code + " " + msg); }
    public void onFetchResult(String id, String title, String desc, String currency, double price) { add("product " + id + " " + title + " " + currency + " " + price); }
    public void onFetchFailed() { add("fetchFailed"); }
    public void onPrivacyResult(boolean agreed, String msg) { add("privacy " + agreed + " " + msg); }
    public void onExit() { add("exit"); }
    public void onDestroy() { add("destroy"); }
}
