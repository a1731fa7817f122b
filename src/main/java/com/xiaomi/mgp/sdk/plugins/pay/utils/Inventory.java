/*
 * A per-SKU lookup of the owned purchases and SKU details gathered by one
 * IabHelper.queryInventoryAsync call.
 */
package com.xiaomi.mgp.sdk.plugins.pay.utils;

import java.util.HashMap;
import java.util.Map;

/** Owned purchases and SKU details found by one inventory query, by SKU. */
public class Inventory {
    /**
     * Package-private, so IabHelper fills both maps directly; there are no public setters.
     */
    final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * Returns null for a SKU the query did not return.
     */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }
}
