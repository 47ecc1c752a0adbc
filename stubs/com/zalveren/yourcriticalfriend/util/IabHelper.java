/*
 * Stand-in for the in-app billing v3 helper's IabHelper (Google Play's billing helper set is not
 * served by any registry, and no Play billing service can be had here). A small working
 * replacement written from this project's callers. It answers as a store where nothing has been
 * bought: setup succeeds; an inventory query finds no purchase, and finds the SKU details of the
 * requested SKUs that billing-catalogue.properties (beside this class) lists; a purchase flow ends
 * without a purchase. Answers come later on the main thread, as the real service's would.
 */
package com.zalveren.yourcriticalfriend.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    static final String CATALOGUE = "billing-catalogue.properties";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** Thrown when an async operation starts while another one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    /** The context and key are taken for the callers' sake; no service is bound and nothing is signed here. */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /** Stops answering: results not yet delivered are dropped. */
    public void disposeWhenFinished() {
        logDebug("Disposing.");
        mHandler.removeCallbacksAndMessages(null);
        mAsyncInProgress = false;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                if (querySkuDetails) {
                    Properties catalogue = loadCatalogue();
                    addSkuDetails(inv, catalogue, ITEM_TYPE_INAPP, moreItemSkus);
                    addSkuDetails(inv, catalogue, ITEM_TYPE_SUBS, moreSubsSkus);
                }
                flagEndAsync();
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    /** No purchase can be made here: the listener gets a failure and no Purchase. */
    public void launchSubscriptionPurchaseFlow(Activity act, final String sku, int requestCode,
                                               final OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing unavailable: " + sku + " cannot be bought here."), null);
            }
        });
    }

    public void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private static void addSkuDetails(Inventory inv, Properties catalogue, String itemType, List<String> skus) {
        if (skus == null) return;
        for (String sku : skus) {
            String price = catalogue.getProperty(sku + ".price");
            if (price != null) {
                inv.addSkuDetails(new SkuDetails(itemType, sku, price, catalogue.getProperty(sku + ".title")));
            }
        }
    }

    private Properties loadCatalogue() {
        Properties catalogue = new Properties();
        InputStream in = IabHelper.class.getResourceAsStream(CATALOGUE);
        if (in == null) {
            Log.w("SWT", "IabHelper: " + CATALOGUE + " not found; no SKU details.");
            return catalogue;
        }
        try {
            catalogue.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("SWT", "IabHelper: could not read " + CATALOGUE + ": " + e);
        } finally {
            try { in.close(); } catch (IOException ignored) { }
        }
        return catalogue;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d("SWT", "IabHelper: " + msg);
    }
}
