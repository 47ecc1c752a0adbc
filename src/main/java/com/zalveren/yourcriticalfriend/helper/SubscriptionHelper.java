package com.zalveren.yourcriticalfriend.helper;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Log;

import com.zalveren.yourcriticalfriend.util.IabBroadcastReceiver;
import com.zalveren.yourcriticalfriend.util.IabHelper;
import com.zalveren.yourcriticalfriend.util.IabResult;
import com.zalveren.yourcriticalfriend.util.Inventory;
import com.zalveren.yourcriticalfriend.util.Purchase;
import com.zalveren.yourcriticalfriend.util.SkuDetails;

import java.util.ArrayList;

/**
 * The in-app envelope subscription billing of one host activity: the billing helper, the
 * purchase-update receiver, the subscription state and the listeners told about it. The host
 * creates it, calls startSetup in onCreate and dispose in onDestroy.
 */
public class SubscriptionHelper implements IabBroadcastReceiver.IabBroadcastListener, IabHelper.OnIabPurchaseFinishedListener {

    public interface InAppPurchaseListener {
        void onEnvelopeSubscriptionChanged(int state, String price, Purchase purchase, int billingAvailable);
    }

    private final Activity activity;

    // In-app purchase state
    private int billingAvailable = 0; // 0 not yet checked, 1 available, 2 unavailable
    private int envelopeSubscriptionState = 0; // 0 not yet checked, 1 is not subscribed, 2 is subscribed, 3 error
    private String envelopeSubscriptionPrice = null;
    /**
     * Set only by a successful inventory query. It is null when the inventory holds no purchase
     * for the subscription SKU.
     */
    private Purchase envelopeSubscriptionPurchase = null;

    /**
     * Listeners are called in the order they were added.
     */
    private ArrayList<SubscriptionHelper.InAppPurchaseListener> inAppPurchaseListeners = new ArrayList<>();
    IabBroadcastReceiver mBroadcastReceiver;
    IabHelper mHelper;
    /**
     * Set only after setup succeeds and the broadcast receiver is registered. Until then
     * beginQueryInventory does nothing.
     */
    boolean mHelperIsSetup = false;
    private static final int THEORY_LIBRARY_REQUEST_CODE = 0;

    /**
     * Touches nothing of the activity, so the host can create it with itself: listeners added
     * before startSetup are kept.
     */
    public SubscriptionHelper(Activity activity) {
        this.activity = activity;
    }

    // ways for listeners to get in-app purchase information
    public void addInAppPurchaseListener (SubscriptionHelper.InAppPurchaseListener listener) {
        // Duplicates are ignored, so each listener is called once per change.
        if (!inAppPurchaseListeners.contains(listener)) {
            inAppPurchaseListeners.add(listener);
        }
    }

    public void removeInAppPurchaseListener (SubscriptionHelper.InAppPurchaseListener listener) {
        if (inAppPurchaseListeners.contains(listener)) {
            inAppPurchaseListeners.remove(listener);
        }
    }

    /**
     * Sends the whole current state on every call, so listeners need not remember earlier calls.
     * Each query sends state 0 first, then the result.
     */
    private void sendEnvelopeSubscriptionChangedToListeners () {
        Log.v("SWT", "THeoryLibraryBaseActivity.sendEnvelopeSubscriptionChangedToListeners \u2013 " + inAppPurchaseListeners.size());
        for (SubscriptionHelper.InAppPurchaseListener listener : inAppPurchaseListeners) {
            listener.onEnvelopeSubscriptionChanged(envelopeSubscriptionState, envelopeSubscriptionPrice, envelopeSubscriptionPurchase, billingAvailable);
        }
    }
    public int getEnvelopeSubscriptionState () { return envelopeSubscriptionState; }
    public String getEnvelopeSubscriptionPrice () { return envelopeSubscriptionPrice; }
    public int getBillingAvailable () {
        return billingAvailable;
    }
    public Purchase getEnvelopeSubscriptionPurchase () { return envelopeSubscriptionPurchase; }

    public void startSetup() {
        Log.v("SWT", "TheoryLibraryBaseActivity Starting IabHelper");
        mHelper = new IabHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        mHelper.enableDebugLogging(true);

        Log.d("SWT", "TheoryLibraryBaseActivity Starting IabHelper setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d("SWT", "TheoryLibraryBaseActivity Setup finished.");

                // On failure, billing is marked unavailable (2) and the subscription as not
                // subscribed (1), and listeners are told. No receiver is registered and
                // mHelperIsSetup stays false, so later queries are skipped.
                if (!result.isSuccess()) {
                    Log.w("SWT", "TheoryLibraryBaseActivity Problem setting up in-app billing: " + result);
                    billingAvailable = 2;
                    envelopeSubscriptionState = 1;
                    sendEnvelopeSubscriptionChangedToListeners();
                    return;
                } else {
                    billingAvailable = 1;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                // The receiver must be registered after IabHelper is set up.
                mBroadcastReceiver = new IabBroadcastReceiver(SubscriptionHelper.this);
                // Store purchase updates arrive in receivedBroadcast, which queries the inventory
                // again.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                activity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("SWT", "TheoryLibraryBaseActivity Setup successful. Querying inventory.");
                // Set only here, after the receiver is registered, so queries run only on a fully
                // set-up helper.
                mHelperIsSetup = true;
                beginQueryInventory();
            }
        });
    }

    /**
     * Resets the state to 0 and the price to null and notifies listeners before querying, so they
     * show a pending state while the query runs. SKU details for the quarterly subscription are
     * requested too, to get its price.
     */
    public void beginQueryInventory () {
        if (!mHelperIsSetup) {
            Log.v("SWT", "beginQueryInventory - Helper is not set up, cancelling.");
            return;
        }
        ArrayList<String> additionalSkuList = new ArrayList<>();
        additionalSkuList.add("com.zalveren.yourcriticalfriend.envelopesubscriptionquarterly");
        envelopeSubscriptionState = 0;
        envelopeSubscriptionPrice = null;
        sendEnvelopeSubscriptionChangedToListeners();
        try {
            // Clears the helper's async-in-progress flag so the new query is not refused. If an
            // exception is still thrown, it is only logged and listeners keep state 0.
            mHelper.flagEndAsync();
            mHelper.queryInventoryAsync(true, null, additionalSkuList,
                    mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.w("SWT", "Error querying inventory. Another async operation in progress.");
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("SWT", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.w("SWT", "Failed to query inventory: " + result);
                // A failure sets state 3 (error). The purchase from any earlier query is kept.
                envelopeSubscriptionState = 3;
                sendEnvelopeSubscriptionChangedToListeners();
                return;
            }

            Log.d("SWT", "Query inventory was successful.");

            // Do we have the subscription?
            envelopeSubscriptionPurchase = inventory.getPurchase("com.zalveren.yourcriticalfriend.envelopesubscriptionquarterly");
            Log.v("SWT", "envelopeSubscriptionPurchase " + String.valueOf(envelopeSubscriptionPurchase));
            // 2 when the inventory holds a purchase for the subscription SKU, 1 otherwise.
            envelopeSubscriptionState = envelopeSubscriptionPurchase != null ? 2 : 1;
            Log.v("SWT", "Subscription state: " + envelopeSubscriptionState);
            SkuDetails envelopeSubscriptionSkuDetails = inventory.getSkuDetails("com.zalveren.yourcriticalfriend.envelopesubscriptionquarterly");
            Log.v("SWT", "envelopeSubscriptionSkuDetails: " + envelopeSubscriptionSkuDetails);
            // Without SKU details there is no price to show, so the state is forced to 3 even when
            // a purchase was found.
            if (envelopeSubscriptionSkuDetails != null) {
                envelopeSubscriptionPrice = envelopeSubscriptionSkuDetails.getPrice();
                Log.v("SWT", "envelopeSubscriptionPrice: " + envelopeSubscriptionPrice);
            } else {
                envelopeSubscriptionPrice = null;
                envelopeSubscriptionState = 3; // can't make money on this
            }
            sendEnvelopeSubscriptionChangedToListeners();
        }
    };

    /**
     * Clears the async flag first so an unfinished earlier operation does not block the purchase.
     * The result arrives in onIabPurchaseFinished.
     */
    public void launchPurchaseFlow () {
        Log.v("SWT", "TheoryLibraryBaseActivity.launchPurchaseFlow");
        try {
            mHelper.flagEndAsync();
            mHelper.launchSubscriptionPurchaseFlow(activity, "com.zalveren.yourcriticalfriend.envelopesubscriptionquarterly", THEORY_LIBRARY_REQUEST_CODE, this);

        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.v("SWT", "Exception: " + e);
        }
    }

    public void dispose() {
        // The receiver exists only after a successful setup, hence the null check. Nulling the
        // helper makes pending callbacks that test mHelper == null return early.
        if (mBroadcastReceiver != null) {
            activity.unregisterReceiver(mBroadcastReceiver);
        }

        // dispose of the billing helper
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    // IabBroadcastReceiver.IabBroadcastListener
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d("SWT", "TheoryLibraryBaseActivity Received broadcast notification. Querying inventory.");
        beginQueryInventory();
    }

    // IabHelper.OnIabPurchaseFinishedListener
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d("SWT", "TheoryLibraryBaseActivity onIabPurchaseFinished " + result + "; " + purchase);
        Log.v("SWT", "Result: " + result);
        Log.v("SWT", "Info: " + purchase);
        if (purchase != null) {
            Log.v("SWT", "original JSON: " + purchase.getOriginalJson());
        }
        // Queries the inventory after every outcome, including cancel and failure, so listeners
        // get the store's current state after the flow.
        beginQueryInventory();
        mHelper.flagEndAsync();
    }
}
