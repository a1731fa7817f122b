/*
 * The game calls this once with its decision, a code string and a message.
 */
package com.xiaomi.mgp.sdk.listener;

/**
 * The game's answer whether a visitor's bind is taken.
 */
public interface OnVisitorBindCallback {
    void onVisitorBindResult(boolean result, String code, String message);
}
