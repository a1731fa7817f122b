/*
 * Carries both results of a pay plugin: a payment with its channel, status and receipt JSON, and a
 * product query with a result code and products keyed by String.
 */
package com.xiaomi.mgp.sdk.listener;

import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;

import java.util.Map;

import org.json.JSONObject;

/**
 * A pay plugin's outcomes.
 */
public interface PaymentListener {
    void onPaymentFinished(int channelId, int statusCode, JSONObject receipt, String resultMsg);

    void onPayProductsQueryFinished(int branchID, int result, Map<String, MiGameProduct> products);
}
