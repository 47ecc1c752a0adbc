/*
 * Stand-in for the in-app billing v3 helper's SkuDetails (Google Play's billing helper set is not
 * served by any registry). A small working replacement written from this project's callers: the
 * store listing of one SKU; here it comes from billing-catalogue.properties (see IabHelper).
 */
package com.zalveren.yourcriticalfriend.util;

public class SkuDetails {
    String mItemType;
    String mSku;
    String mPrice;
    String mTitle;

    public SkuDetails(String itemType, String sku, String price, String title) {
        mItemType = itemType;
        mSku = sku;
        mPrice = price;
        mTitle = title;
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
    public String getTitle() { return mTitle; }

    @Override
    public String toString() {
        return "SkuDetails(" + mItemType + "): " + mSku + ", " + mTitle + ", " + mPrice;
    }
}
