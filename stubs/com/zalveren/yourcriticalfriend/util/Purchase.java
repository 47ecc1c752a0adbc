/*
 * Stand-in for the in-app billing v3 helper's Purchase (Google Play's billing helper set is not
 * served by any registry). A small working replacement written from this project's callers: one
 * purchase, read from the purchase JSON it was made from (productId, purchaseToken). Nothing in
 * the stand-in IabHelper ever makes one.
 */
package com.zalveren.yourcriticalfriend.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    String mItemType;
    String mOriginalJson;
    String mSignature;
    String mSku;
    String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }

    @Override
    public String toString() { return "Purchase(" + mItemType + "): " + mOriginalJson; }
}
