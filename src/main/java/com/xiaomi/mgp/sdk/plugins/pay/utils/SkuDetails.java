/*
 * Parses one SKU's JSON text once, in the constructor, into final fields that the getters hand
 * back unchanged; nothing is re-read later.
 */
package com.xiaomi.mgp.sdk.plugins.pay.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** Details of one SKU as the billing service lists them (JSON). */
public class SkuDetails {
    private final String mSku;
    private final String mTitle;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mCurrency;

    public SkuDetails(String json) throws JSONException {
        // Only text that is not a JSON object throws; every key after this is optional, so a
        // missing one leaves "" for the strings and 0 for the micros amount.
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mTitle = o.optString("title");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mCurrency = o.optString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The formatted price, e.g. "$1.99". */
    public String getPrice() {
        return mPrice;
    }

    public long getPirceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getCurrency() {
        return mCurrency;
    }
}
