package com.zalveren.yourcriticalfriend.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MenuItem;

import butterknife.BindView;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibraryMasterFragment;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibraryMasterFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibraryMasterWorkerFragment;
import com.zalveren.yourcriticalfriend.helper.SubscriptionHelper;
import com.zalveren.yourcriticalfriend.util.IabBroadcastReceiver;
import com.zalveren.yourcriticalfriend.util.IabHelper;
import com.zalveren.yourcriticalfriend.util.IabResult;
import com.zalveren.yourcriticalfriend.util.Inventory;
import com.zalveren.yourcriticalfriend.util.Purchase;
import com.zalveren.yourcriticalfriend.util.SkuDetails;

import java.util.ArrayList;

/**
 * A base activity for Theory Library activities. It shows a master list and a detail pane, either
 * side by side in a two-column layout or one at a time in a single-column layout, and handles the
 * in-app envelope subscription billing.
 */
public class TheoryLibraryBaseActivity extends SocialWorkTheoryWorkerActivity implements IabBroadcastReceiver.IabBroadcastListener, IabHelper.OnIabPurchaseFinishedListener {

    /**
     * These section codes are passed to the master fragment. They are also compared in
     * updateInterfaceToShowDetail and the didSelect methods. Subclasses pick one by overriding
     * selectedTheoryLibrarySection.
     */
    public static int SELECTED_SECTION_THEORY = 2;
    public static int SELECTED_SECTION_THEORY_OF_THE_WEEK = 0;
    public static int SELECTED_SECTION_SUBSCRIBE = 1;

    public static final String EXTRA_FOCUSED_ON_DETAIL = "FOCUSED_ON_DETAIL";

    @BindView(R.id.cl_theory_library_master_detail)
    ConstraintLayout masterDetailConstraintLayout;
    ConstraintSet masterDetailConstraintSet = new ConstraintSet();  // when in two column mode
    ConstraintSet masterOnlyConstraintSet = new ConstraintSet();    // when in one column list-only mode
    ConstraintSet detailOnlyConstraintSet = new ConstraintSet();    // when in one column detail-only mode

    private boolean focusedOnDetail = false;

    private TheoryLibraryMasterFragment theoryLibraryMasterFragment;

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

    public TheoryLibraryBaseActivity() {
    }

    /**
     * The worker fragment is created once per map entry and added with a tag. The master list
     * fragment is built every time, but it is added only on a fresh start.
     */
    protected void setupFragments(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // handle worker fragment
        if (mWorkerFragmentMap.get(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID) == null) {
            Log.v("SWT", "Setting up TheoryLibraryMasterWorkerFragment");
            mWorkerFragmentMap.put(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID, new TheoryLibraryMasterWorkerFragment());
            fragmentManager.beginTransaction().add(mWorkerFragmentMap.get(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID), "THEORY_LIBRARY_MASTER_WORKER_FRAGMENT").commit();
        } else {
            Log.v("SWT", "TheoryLibraryMasterWorkerFragment already set up");
        }

        // The arguments come from the overridable hooks, so each subclass opens the list on its
        // own section and theory.
        theoryLibraryMasterFragment = new TheoryLibraryMasterFragmentBuilder(true, sectionIdentifier, selectedTheoryId(), selectedTheoryLibrarySection()).build();

        if(savedInstanceState == null){
            fragmentManager.beginTransaction()
                    .add(R.id.container_sidebar, theoryLibraryMasterFragment)
                    .commit();
        }
    }

    /**
     * This is the default section. Subclasses override it to mark which detail they show, which
     * picks the detail title and skips redundant relaunches.
     */
    protected int selectedTheoryLibrarySection() {
        return SELECTED_SECTION_THEORY_OF_THE_WEEK;
    }

    /**
     * Null means no theory is selected. didSelectTheory compares using theoryId.equals, so a null
     * here never matches.
     */
    protected String selectedTheoryId() {
        return null;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the layout is applied, so in single-column mode the activity opens on the
        // detail pane when launched from a selection.
        focusedOnDetail = getIntent().getBooleanExtra(EXTRA_FOCUSED_ON_DETAIL, false);

        // Must come before the constraint sets are cloned. The two-column set is copied from
        // masterDetailConstraintLayout, which this layout provides.
        setContentView(R.layout.activity_theorylibrary);

        // Save constraint sets
        masterDetailConstraintSet.clone(masterDetailConstraintLayout);
        masterOnlyConstraintSet.clone(this, R.layout.activity_theorylibrary_constraintset_masteronly);
        detailOnlyConstraintSet.clone(this, R.layout.activity_theorylibrary_constraintset_detailonly);

        if (toolbar != null) {
            Log.v("SWT", "Setting support action bar");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // In two-column mode this only records the focus flag.
        updateInterfaceToShowDetail(focusedOnDetail);
        setupFragments(savedInstanceState);

        // init and set up IAB helper
        Log.v("SWT", "TheoryLibraryBaseActivity Starting IabHelper");
        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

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
                mBroadcastReceiver = new IabBroadcastReceiver(TheoryLibraryBaseActivity.this);
                // Store purchase updates arrive in receivedBroadcast, which queries the inventory
                // again.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);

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
            mHelper.launchSubscriptionPurchaseFlow(this, "com.zalveren.yourcriticalfriend.envelopesubscriptionquarterly", THEORY_LIBRARY_REQUEST_CODE, this);

        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.v("SWT", "Exception: " + e);
        }
    }

    @Override
    public void onDestroy() {
        // The receiver exists only after a successful setup, hence the null check. Nulling the
        // helper makes pending callbacks that test mHelper == null return early.
        super.onDestroy();

        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        // dispose of the billing helper
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    /**
     * Returns true only in single-column mode, where a constraint set was applied. Two-column mode
     * always returns false. Up and back treat false as "no change" and finish the activity.
     */
    boolean updateInterfaceToShowDetail(boolean showDetail) {
        boolean constraintSetChanged = false;
        focusedOnDetail = showDetail;
        if (getResources().getBoolean(R.bool.theory_library_use_two_column_layout)) {
            // show both views (nothing to do here, the layout will take care of it)
        } else {
            // single-view mode
            if (focusedOnDetail) {
                // show detail only
                detailOnlyConstraintSet.applyTo(masterDetailConstraintLayout);
                constraintSetChanged = true;
                // The title follows the section this activity shows, not the row that was tapped.
                if (selectedTheoryLibrarySection() == SELECTED_SECTION_THEORY_OF_THE_WEEK) {
                    setTitle(R.string.title_theorylibrary_theoryoftheweek);
                } else if (selectedTheoryLibrarySection() == SELECTED_SECTION_SUBSCRIBE) {
                    setTitle(R.string.title_theorylibrary_subscribe);
                } else {
                    setTitle(R.string.title_theorylibrary);
                }
            } else {
                // show master only
                masterOnlyConstraintSet.applyTo(masterDetailConstraintLayout);
                constraintSetChanged = true;
                setTitle(R.string.title_theorylibrary);
            }
        }
        return constraintSetChanged;
    }

    /**
     * theoryId must be non-null. Because of short-circuit evaluation, updateInterfaceToShowDetail
     * runs only when the same theory is already shown. Otherwise a new activity replaces this one.
     */
    public void didSelectTheory(String theoryId) {
        Log.v("SWT", "didSelectTheory: " + theoryId);
        // same theory already open and the layout didn't change: nothing to do
        if (selectedTheoryLibrarySection() == SELECTED_SECTION_THEORY && theoryId.equals(selectedTheoryId()) && !updateInterfaceToShowDetail(true)) {
            Log.v("SWT", "No action - already  got that theory id opened");
            return;
        }
        Intent theoryPagerActivityIntent = getLaunchActivityIntent(this, TheoryLibraryTheoryActivity.class, sectionIdentifier);
        theoryPagerActivityIntent.putExtra("THEORY_ID", theoryId);
        theoryPagerActivityIntent.putExtra(EXTRA_FOCUSED_ON_DETAIL, true);
        startActivity(theoryPagerActivityIntent);

        finish();
        // Called right after finish so that neither closing this activity nor opening the new one
        // animates.
        overridePendingTransition(0, 0);
    }

    public void didSelectTheoryOfTheWeek(boolean focusedOnDetail) {
        Log.v("SWT", "didSelectTheoryOfTheWeek");
        // theory of the week already open and the layout didn't change: nothing to do
        if (selectedTheoryLibrarySection() == SELECTED_SECTION_THEORY_OF_THE_WEEK && !updateInterfaceToShowDetail(true)) {
            Log.v("SWT", "No action - already  got totw opened");
            return;
        }
        Intent theoryOfTheWeekActivityIntent = getLaunchActivityIntent(this, TheoryLibraryTheoryOfTheWeekActivity.class, sectionIdentifier);
        // Passes the caller's flag rather than true, so in single-column mode the new activity can
        // open on the master list.
        theoryOfTheWeekActivityIntent.putExtra(EXTRA_FOCUSED_ON_DETAIL, focusedOnDetail);
        startActivity(theoryOfTheWeekActivityIntent);

        finish();
        overridePendingTransition(0, 0);
    }

    public void didSelectSubscribe() {
        Log.v("SWT", "didSelectSubscribe");
        // subscribe already open and the layout didn't change: nothing to do
        if (selectedTheoryLibrarySection() == SELECTED_SECTION_SUBSCRIBE && !updateInterfaceToShowDetail(true)) {
            Log.v("SWT", "No action - already  got subscribe opened");
            return;
        }
        Intent subscribeActivityIntent = getLaunchActivityIntent(this, TheoryLibrarySubscribeActivity.class, sectionIdentifier);
        subscribeActivityIntent.putExtra(TheoryLibrarySubscribeActivity.EXTRA_FOCUSED_ON_DETAIL, true);
        startActivity(subscribeActivityIntent);

        finish();
        overridePendingTransition(0, 0);
    }

    // handle up button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up on the detail pane switches back to the list in single-column mode. When the
            // layout cannot change (two-column, or already on the list), the activity finishes.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                if (!focusedOnDetail) {
                    finish();
                } else if (!updateInterfaceToShowDetail(false)) {
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same rule as Up: leave the activity only when already on the list or when the layout
        // could not switch.
        if (!focusedOnDetail || !updateInterfaceToShowDetail(false)) {
            super.onBackPressed();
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
