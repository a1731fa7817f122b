/*
 * Wraps PlayBillingService for setup, inventory queries, purchases and consumption. startSetup
 * must run first, because it fills mService, which every other call uses. Service calls run on the
 * caller's thread. The setup, inventory and consume results are then posted to the main thread
 * through mHandler, while purchase results are delivered directly. A purchase flow is two steps:
 * launchPurchaseFlow stores a request code and listener, and handleActivityResult matches the
 * returned result against them. Purchases are checked with verify, and an inventory keeps only the
 * ones that pass.
 */
package com.xiaomi.mgp.sdk.plugins.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the Play billing service. Purchases are trusted only when their signature verifies
 * (SHA1withRSA) against the app's base64 public key. Listeners are called on the main thread.
 */
public class IabHelper {
    /** The buy screen was closed without a purchase. */
    public static final int IABHELPER_USER_CANCELLED = -1005;
    /** The purchase's signature does not match the public key. */
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    /** The buy screen's result has no purchase data. */
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mPublicKey;
    /**
     * Bound to the main looper, so posted listener calls run on the main thread whatever thread
     * made the request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until startSetup and again after dispose.
     */
    private PlayBillingService mService;
    private boolean mDebug;
    private String mTag = "IabHelper";
    /**
     * mRequestCode and mPurchaseListener describe the one pending purchase flow; a new launch
     * overwrites both.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept rather than the caller's context, so this helper does
        // not hold on to an activity.
        mContext = ctx.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebug = enable;
        mTag = tag;
    }

    private void logDebug(String msg) {
        if (mDebug) {
            Log.d(mTag, msg);
        }
    }

    /** Binds the billing service; the listener gets its answer (0 ok, 3 unavailable, 20 disconnected). */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mService = PlayBillingService.get();
        // The service is asked synchronously; only the delivery of the answer is posted.
        int response = mService.isBillingSupported(mContext.getPackageName());
        logDebug("billing setup response " + response);
        // Any non-zero response becomes a failure result, with the response code kept in the
        // result.
        final IabResult result = new IabResult(response, response == 0 ? "Setup successful." : "Billing not supported.");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    /** Stops talking to the service; pending callbacks are dropped. */
    public void dispose() {
        logDebug("disposing");
        // A null token removes every pending runnable, so results already posted but not yet run
        // never reach their listeners.
        mHandler.removeCallbacksAndMessages(null);
        mService = null;
        mPurchaseListener = null;
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    /**
     * Owned purchases whose signature verifies, and (if querySkuDetails) the details of the owned
     * SKUs and of moreSkus that the service knows.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        // Despite the name, the query runs synchronously on the calling thread; only the listener
        // call is posted.
        final Inventory inv = new Inventory();
        IabResult result = new IabResult(0, "Inventory refresh successful.");
        try {
            // Each owned entry is a pair: [0] is the purchase JSON and [1] is its signature.
            for (String[] owned : mService.getPurchases()) {
                if (verify(owned[0], owned[1])) {
                    Purchase p = new Purchase(owned[0], owned[1]);
                    // Keyed by SKU, so if two owned purchases share a SKU, the later one replaces
                    // the earlier.
                    inv.mPurchaseMap.put(p.getSku(), p);
                } else {
                    logDebug("purchase signature does not verify, left out: " + owned[0]);
                }
            }
            if (querySkuDetails) {
                // Owned SKUs come first, then moreSkus. A SKU in both is requested twice, and the
                // map keeps one entry.
                List<String> skus = new ArrayList<>(inv.mPurchaseMap.keySet());
                if (moreSkus != null) {
                    skus.addAll(moreSkus);
                }
                for (String json : mService.getSkuDetails(skus)) {
                    SkuDetails d = new SkuDetails(json);
                    inv.mSkuMap.put(d.getSku(), d);
                }
            }
        } catch (Exception e) {
            // Any exception, including one caused by calling before startSetup, becomes
            // IABHELPER_BAD_RESPONSE. The purchases gathered before it are then discarded.
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad inventory response: " + e);
        }
        final IabResult r = result;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The inventory is delivered only when the result is a success; otherwise the
                // listener gets null.
                listener.onQueryInventoryFinished(r, r.isSuccess() ? inv : null);
            }
        });
    }

    /** Opens the buy screen for sku; its result must come back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // This uses mService directly, so it needs startSetup to have run first.
        Intent buy = mService.getBuyIntent(mContext.getPackageName(), sku, extraData);
        if (buy == null) {
            // When there is no buy intent, the listener is called at once and nothing is stored as
            // pending.
            listener.onIabPurchaseFinished(new IabResult(4, "Item unavailable: " + sku), null);
            return;
        }
        logDebug("launching buy intent for " + sku + ", request " + requestCode);
        // Stored before the buy screen starts, so handleActivityResult can match the result when
        // it returns.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(buy, requestCode);
    }

    /** True when the result belongs to the pending purchase flow, which then gets its outcome. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes or when no flow is pending, so the caller can
        // handle that result itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so a duplicate result for the same code returns false.
        mPurchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        try {
            if (resultCode != Activity.RESULT_OK) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else if (data.getIntExtra("RESPONSE_CODE", 0) != 0) {
                result = new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Problem purchasing item.");
            } else {
                // A null data intent or malformed purchase JSON throws here and becomes
                // IABHELPER_BAD_RESPONSE below.
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
                // The purchase is checked against the exact JSON string the service returned, not
                // against one rebuilt from parsed fields.
                result = verify(purchase.getOriginalJson(), purchase.getSignature())
                        ? new IabResult(0, "Success")
                        : new IabResult(IABHELPER_VERIFICATION_FAILED,
                                "Signature verification failed for sku " + purchase.getSku());
            }
        } catch (Exception e) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase result: " + e);
        }
        logDebug("purchase finished: " + result);
        // Called directly, not through mHandler. The purchase is still passed even when
        // verification failed, so callers must check the result.
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Consumes an owned purchase so its SKU can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // A purchase without a token is reported as 8 without asking the service.
        int response = purchase.mToken == null ? 8 : mService.consume(purchase.mToken);
        final IabResult result = new IabResult(response, (response == 0 ? "Consumed " : "Error consuming ")
                + purchase.getSku());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** Whether signature is the SHA1withRSA signature of json under the app's public key. */
    private boolean verify(String json, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The base64 public key is decoded on every call as an X.509 RSA key.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            sig.update(json.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(mTag, "signature verification error: " + e);
            // A bad key, bad base64 or any other error counts as a failed check rather than being
            // thrown.
            return false;
        }
    }
}
