/*
 * Supplies the timestamp and nonce of signed requests. The nonce hashes the url, the nanosecond
 * clock and a SecureRandom long into 32 hex characters through SignUtils.md5.
 */
package com.xiaomi.mgp.sdk.utils;

import java.security.SecureRandom;

/**
 * Timestamp and nonce of a server request.
 */
public class StampUtils {

    private static final SecureRandom random = new SecureRandom();

    /**
     * Milliseconds since the epoch.
     */
    public static long timestamp() {
        return System.currentTimeMillis();
    }

    /**
     * A random nonce for one request to the given url.
     */
    public static String randstamp(String url) {
        return SignUtils.md5(url + System.nanoTime() + random.nextLong());
    }
}
