/*
 * The game calls this once with its decision, a code string and a message.
 */
package com.xiaomi.mgp.sdk.listener;

/**
 * The game's answer whether a visitor's login is taken.
 */
public interface OnVisitorLoginCallback {
    void onVisitorLoginResult(boolean result, String code, String message);
}
