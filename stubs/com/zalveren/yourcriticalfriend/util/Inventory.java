/*
 * Stand-in for the in-app billing v3 helper's Inventory (Google Play's billing helper set is not
 * served by any registry). A small working replacement written from this project's callers: the
 * purchases and SKU details one inventory query found, by SKU.
 */
package com.zalveren.yourcriticalfriend.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<>();
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    /** Null if the query found no purchase of this SKU. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /** Null if the store has no listing for this SKU. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
