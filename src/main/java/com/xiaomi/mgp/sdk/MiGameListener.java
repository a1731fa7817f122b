/*
 * Callbacks the game registers with MiGamePlatform.init, one per SDK operation: init, login,
 * logout, product query, payment, share and the two visitor decisions. Every method except the
 * visitor login receives an integer result code.
 */
package com.xiaomi.mgp.sdk;

import com.xiaomi.mgp.sdk.listener.OnVisitorBindCallback;
import com.xiaomi.mgp.sdk.listener.OnVisitorLoginCallback;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.pay.MiGamePurchase;

import java.util.Map;

/**
 * The game's callbacks, handed to MiGamePlatform.init; every result arrives on the main thread.
 */
public interface MiGameListener {
    void onInitResult(int code, String message);

    void onLoginResult(int code, MiGameUser user);

    void onLogoutResult(int code, String message);

    void onQueryProductsResult(int code, Map<String, MiGameProduct> products);

    void onPayResult(int code, String message, MiGamePurchase purchase);

    void onShareResult(int code, String message);

    /**
     * The game replies through callback.onVisitorBindResult, passing whether it accepts the bind
     * together with a code and a message.
     */
    void onVisitorBindCallback(int code, MiGameUser user, OnVisitorBindCallback callback);

    /**
     * isTheSame is passed through unchanged; the game answers through
     * callback.onVisitorLoginResult.
     */
    void onVisitorLoginCallback(boolean isTheSame, OnVisitorLoginCallback callback);
}
