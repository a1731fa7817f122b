/*
 * Parses a billing purchase JSON once and keeps the raw string and signature unchanged for
 * verification. The SKU, order id and token are read from it at construction.
 */
package com.xiaomi.mgp.sdk.plugins.pay.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase: the JSON the billing service signed, and its signature. */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mOrderId;
    /**
     * Package-private so that IabHelper.consumeAsync can read it; it is null when the JSON has no
     * purchaseToken.
     */
    final String mToken;

    public Purchase(String json, String signature) throws JSONException {
        // Malformed JSON throws JSONException, so no Purchase object is built.
        JSONObject o = new JSONObject(json);
        mOriginalJson = json;
        mSignature = signature;
        // A missing productId or orderId becomes an empty string, not null.
        mSku = o.optString("productId");
        mOrderId = o.optString("orderId");
        mToken = o.optString("purchaseToken", null);
    }

    public String getSku() {
        return mSku;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    @Override
    public String toString() {
        return "Purchase(sku " + mSku + ", order " + mOrderId + "): " + mOriginalJson;
    }
}
