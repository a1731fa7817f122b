/*
 * Callback set the game implements to receive every outcome of the bridge: init, login, account
 * switch, tourist binding, logout, payment, product fetch, privacy consent, exit and destroy, each
 * with plain values instead of SDK objects.
 */
package com.xiaomi.gamecenter.sdk.mi;

/**
 * What the game (Unity's C#) hands to initSDK: every result of the bridge.
 */
public interface ISDKListener {

    void onInitResult(boolean success, String msg);

    void onLoginResult(boolean success, String uid, String name, String token, boolean tourist);

    void onSwitchResult(String uid, String name, String token, boolean tourist);

    void onTouristBindResult(boolean success, String uid, String name, String token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onFetchResult(String productId, String title, String desc, String currency, double price);

    void onFetchFailed();

    void onPrivacyResult(boolean agreed, String msg);

    void onExit();

    void onDestroy();
}
