/*
 * encStr signs a request body in place and also returns the signature. md5 is the hash it uses,
 * and StampUtils uses it too for nonces.
 */
package com.xiaomi.mgp.sdk.utils;

import com.xiaomi.mgp.sdk.MiGameSdk;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request signing for the SDK server, and md5.
 */
public class SignUtils {

    /**
     * Puts "sign": md5 of the params sorted by key as "k=v&...", followed by "&key=" and the
     * config's CLIENT_PRIVATE_KEY. Params put after this call are not signed.
     */
    public static String encStr(JSONObject params) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String key = it.next();
            // An existing sign is left out of the string, so signing the same params twice gives
            // the same value and overwrites it.
            if (!"sign".equals(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // Values use their string form: appid 1 and channelId 2 give
            // "appid=1&channelId=2&key=" followed by the client key. A nested object appears as
            // its JSON text.
            sb.append(key).append('=').append(params.opt(key)).append('&');
        }
        sb.append("key=").append(MiGameSdk.getInstance().getClientPrivateKey());
        String sign = md5(sb.toString());
        try {
            params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Lower-case hex md5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so the result is always 32 hex characters; signum 1 makes
            // the digest a positive number.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
