/*
 * Acts as the game in the login tests. onCreate hands the platform this Activity as both context
 * and listener, then forwards each lifecycle event and activity result to the SDK core after its
 * own super call. Every listener callback becomes one line in seen, which GameTestBase.awaitLine
 * reads in order. The two visitor callbacks are answered at once with the acceptVisitor and
 * acceptBind flags, so a test sets those flags before starting the flow they answer.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.mgp.sdk.listener.OnVisitorBindCallback;
import com.xiaomi.mgp.sdk.listener.OnVisitorLoginCallback;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.pay.MiGamePurchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The example game: inits the SDK, forwards its lifecycle and results, keeps each callback as a line. */
public class GameActivity extends Activity implements MiGameListener {
    /**
     * Static, so one setting applies to every GameActivity instance.
     */
    static boolean print;
    final List<String> seen = new ArrayList<>();
    /**
     * Answer given to onVisitorLoginCallback; a test sets it to false to make the game refuse.
     */
    boolean acceptVisitor = true;
    /**
     * Answer passed to the bind callback, when one is supplied.
     */
    boolean acceptBind = true;
    /**
     * Set on every login result, so a failed login leaves it null.
     */
    MiGameUser user;

    void record(String line) {
        seen.add(line);
        if (print) System.out.println("game got " + line);
    }

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        // init runs before the core's onCreate, so the platform has its listener before any
        // lifecycle call is forwarded.
        MiGamePlatform.getInstance().init(this, this);
        MiGameSdk.getInstance().onCreate();
    }
    @Override protected void onStart() { super.onStart(); MiGameSdk.getInstance().onStart(); }
    @Override protected void onResume() { super.onResume(); MiGameSdk.getInstance().onResume(); }
    @Override protected void onPause() { super.onPause(); MiGameSdk.getInstance().onPause(); }
    @Override protected void onStop() { super.onStop(); MiGameSdk.getInstance().onStop(); }
    @Override protected void onDestroy() { super.onDestroy(); MiGameSdk.getInstance().onDestroy(); }
    @Override protected void onSaveInstanceState(Bundle out) { super.onSaveInstanceState(out); MiGameSdk.getInstance().onSaveInstanceState(out); }
    /**
     * Only forwards to the core; the test calls this directly to hand plugin or chooser results
     * back.
     */
    @Override protected void onActivityResult(int request, int result, Intent data) { MiGameSdk.getInstance().onActivityResult(request, result, data); }

    @Override public void onInitResult(int code, String message) { record("onInitResult " + code + " " + message); }
    @Override public void onLoginResult(int code, MiGameUser u) { user = u; record("onLoginResult " + code + " " + u); }
    @Override public void onLogoutResult(int code, String message) { record("onLogoutResult " + code + " " + message); }
    @Override public void onQueryProductsResult(int code, Map<String, MiGameProduct> products) { record("onQueryProductsResult " + code + " " + products); }
    @Override public void onPayResult(int code, String message, MiGamePurchase p) { record("onPayResult " + code + " " + message); }
    @Override public void onShareResult(int code, String message) { record("onShareResult " + code + " " + message); }
    @Override public void onVisitorBindCallback(int code, MiGameUser u, OnVisitorBindCallback callback) {
        // The bind callback may be null; then no answer is sent and the line has no "answering"
        // part.
        record("onVisitorBindCallback " + code + " " + u + (callback == null ? "" : ", answering " + acceptBind));
        if (callback != null) callback.onVisitorBindResult(acceptBind, "0", "game answer");
    }
    @Override public void onVisitorLoginCallback(boolean isTheSame, OnVisitorLoginCallback callback) {
        record("onVisitorLoginCallback isTheSame=" + isTheSame + ", answering " + acceptVisitor);
        // This callback is used without a null check, unlike the bind one.
        callback.onVisitorLoginResult(acceptVisitor, "0", "game answer");
    }
}
