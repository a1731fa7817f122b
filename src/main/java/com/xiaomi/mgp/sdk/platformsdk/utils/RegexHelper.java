/*
 * Checks typed account and password text against the platform account's input rules.
 */
package com.xiaomi.mgp.sdk.platformsdk.utils;

/**
 * Input rules of the platform account.
 */
public class RegexHelper {

    /**
     * type 0, an account: 6 to 16 letters or digits, starting with a letter; type 1, a password:
     * 6 to 16 letters, digits or underscores.
     */
    public static boolean validateInput(String text, int type) {
        // A null text is refused instead of throwing.
        if (text == null) {
            return false;
        }
        // Any type other than 0 gets the password rule. For example "a12345" passes type 0, while
        // "123456" fails it (it starts with a digit) but passes type 1. Both patterns allow 6 to
        // 16 characters in total.
        return text.matches(type == 0 ? "[A-Za-z][A-Za-z0-9]{5,15}" : "[A-Za-z0-9_]{6,16}");
    }
}
