/*
 * Completion events MiGameSdk sends to each registered listener. They have the same arguments, in
 * the same order, as the callbacks of MiGameListener, including the visitor callbacks the game
 * must answer.
 */
package com.xiaomi.mgp.sdk;

import com.xiaomi.mgp.sdk.listener.OnVisitorBindCallback;
import com.xiaomi.mgp.sdk.listener.OnVisitorLoginCallback;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.pay.MiGamePurchase;

import java.util.Map;

/**
 * What MiGameSdk reports to each registered listener.
 */
public interface MiGameSdkListener {
    void onInitCompleted(int code, String message);

    void onLoginCompleted(int code, MiGameUser miGameUser);

    void onLogoutCompleted(int code, String extra);

    void onQueryProductsCompleted(int code, Map<String, MiGameProduct> map);

    void onPayCompleted(int code, String message, MiGamePurchase miGamePurchase);

    void onShareCompleted(int code, String message);

    /**
     * The callback is passed along so whoever handles this event can answer the bind decision.
     */
    void onVisitorTriggerBindCompleted(int code, MiGameUser miGameUser, OnVisitorBindCallback callback);

    void onVisitorTriggerLoginCompleted(boolean isTheSame, OnVisitorLoginCallback callback);
}
