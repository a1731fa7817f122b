// Stand-in for the Play billing service (the store app a game binds to for in-app purchases; there
// is no Play store under Robolectric). It keeps SKU details, set by whoever configures it, and the
// owned purchases in memory. Its buy screen answers every purchase as not made (cancelled); only a
// test's own call (complete / own) makes a purchase, signed with a key the test made.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayBillingService {
    public static final String ACTION_BUY = "com.android.vending.billing.BUY";
    private static PlayBillingService sInstance;

    /** What isBillingSupported answers: 0 ok, 3 billing unavailable, 20 service disconnected. */
    public int supported;
    private final Map<String, String> skuDetails = new LinkedHashMap<>();
    /** purchase token -> {purchase JSON, signature} */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private int orders;

    /** The service a client reaches once bound. */
    public static synchronized PlayBillingService get() {
        if (sInstance == null) {
            sInstance = new PlayBillingService();
        }
        return sInstance;
    }

    /** Forgets everything (a new device). */
    public static synchronized void reset() {
        sInstance = null;
    }

    public void addSku(String sku, String title, long priceMicros, String currency, String price) {
        try {
            skuDetails.put(sku, new JSONObject().put("productId", sku).put("title", title)
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currency)
                    .put("price", price).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * packageName is ignored and the field is returned as set; the billing service's
     * isBillingSupported also takes an API version and item type.
     */
    public int isBillingSupported(String packageName) {
        return supported;
    }

    /** JSON details of the known SKUs among skus. */
    public List<String> getSkuDetails(List<String> skus) {
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (skuDetails.containsKey(sku)) {
                details.add(skuDetails.get(sku));
            }
        }
        return details;
    }

    /** Owned purchases, each {purchase JSON, signature}. */
    public List<String[]> getPurchases() {
        return new ArrayList<>(owned.values());
    }

    /** 0 when the purchase was owned and is now consumed, 8 (item not owned) otherwise. */
    public int consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    /** The intent of the buy screen, or null when the SKU is unknown. */
    public Intent getBuyIntent(String packageName, String sku, String developerPayload) {
        if (!skuDetails.containsKey(sku)) {
            return null;
        }
        return new Intent(ACTION_BUY).putExtra("packageName", packageName).putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
    }

    /** What the buy screen gives back: the purchase is not made. */
    public ActivityResult answer(Intent buyIntent) {
        // buyIntent is ignored: every purchase ends cancelled with response 1, the billing API's
        // user-cancelled code.
        return new ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
    }

    /** A test's own call: the buy screen's purchase is made, owned and signed with key. */
    public ActivityResult complete(Intent buyIntent, PrivateKey key) throws GeneralSecurityException {
        String[] purchase = own(buyIntent.getStringExtra("packageName"), buyIntent.getStringExtra("sku"),
                buyIntent.getStringExtra("developerPayload"), key);
        return new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase[0]).putExtra("INAPP_DATA_SIGNATURE", purchase[1]));
    }

    /** A test's own call: an owned purchase of sku (e.g. one left unconsumed), signed with key. */
    public String[] own(String packageName, String sku, String developerPayload, PrivateKey key)
            throws GeneralSecurityException {
        orders++;
        String token = "token." + sku + "." + orders;
        String json;
        try {
            json = new JSONObject().put("orderId", "GPA." + orders).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("developerPayload", developerPayload)
                    .put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        String[] purchase = {json, Base64.getEncoder().encodeToString(signer.sign())};
        owned.put(token, purchase);
        return purchase;
    }
}
