/*
 * Shows one library theory in a WebView, taking the title from the THEORIES content provider
 * through a CursorLoader and the HTML body from DataHelper, and refreshes it by starting the
 * theory worker task. On attach it registers with a TheoryLibraryBaseActivity host as an in-app
 * purchase listener and keeps a weak reference to that host. The subscription state comes in two
 * ways: pulled from the activity on resume, or pushed through onEnvelopeSubscriptionChanged. Both
 * paths end in doRefreshFromNetwork, which cancels and restarts the worker keyed by
 * TheoryLibraryTheoryWorkerFragment.FRAGMENT_ID, passing the theory id and the last pushed
 * Purchase. onComplete handles that worker's result, and every cursor the loader delivers redraws
 * the page.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryWorkerActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryLibraryBaseActivity;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.ErrorHelper;
import com.zalveren.yourcriticalfriend.helper.HTMLContentHelper;
import com.zalveren.yourcriticalfriend.helper.SubscriptionHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;
import com.zalveren.yourcriticalfriend.util.Purchase;

import java.lang.ref.WeakReference;

import uk.co.dalmera.common.api.AHAPIResult;

@FragmentWithArgs
public class TheoryLibraryTheoryFragment extends SWTContentFragment implements LoaderManager.LoaderCallbacks<Cursor>, SubscriptionHelper.InAppPurchaseListener {
    /**
     * Loader id used in onCreateLoader, onLoadFinished and onLoaderReset to pick out this
     * fragment's single loader.
     */
    private static final int LOADER_THEORY_LIBRARY_THEORY = 1;

    /**
     * Filled from the fragment arguments by TheoryLibraryTheoryFragmentBuilder.injectArguments. It
     * serves as the THEORY_ID selection argument, the DataHelper content key and the worker's
     * first task parameter, and onCreateLoader creates no loader while it is null.
     */
    @Arg
    public String selectedTheoryId;

    @BindView(R.id.content_webview)
    WebView contentWebview;
    /**
     * Last cursor delivered by the loader, which owns and closes it; onLoaderReset sets it to null
     * so a released cursor is not read.
     */
    private Cursor theoryCursor;

    /**
     * Kept weak so the fragment does not hold the activity alive; it stays null when the host is
     * not a TheoryLibraryBaseActivity, and then the resume pull does nothing.
     */
    WeakReference<TheoryLibraryBaseActivity> theoryLibraryBaseActivityWeakReference = null;

    // Subscription state, price and purchase, as last reported by the activity
    int envelopeSubscriptionState = 0;
    String envelopeSubscriptionPrice = null;
    /**
     * Purchase handed to the worker; only onEnvelopeSubscriptionChanged sets it, and the worker
     * starts no request while it is null.
     */
    Purchase envelopeSubscriptionPurchase = null;
    private int billingAvailable = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_theory_library_theory, container, false);
        // Binding comes before the database refresh so contentWebview is set before any loaded
        // cursor is rendered.
        ButterKnife.bind(this, v);

        prepareCommonElements();

        Log.v("SWT", "TheoryLibraryTheoryFragment.onCreateView - theoryId is " + selectedTheoryId);

        // Loads the stored copy at once, so content already saved shows without waiting for the
        // network refresh that onResume starts.
        doRefreshFromDatabase();

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // For billing
        if (activity instanceof TheoryLibraryBaseActivity) {
            Log.v("SWT", "activity IS instanceof TheoryLibraryBaseActivity");
            // Registration makes onEnvelopeSubscriptionChanged receive later price, state and
            // purchase updates; onDetach removes the listener again.
            TheoryLibraryBaseActivity theoryLibraryBaseActivity = (TheoryLibraryBaseActivity)activity;
            theoryLibraryBaseActivity.addInAppPurchaseListener(this);
            theoryLibraryBaseActivityWeakReference = new WeakReference<>(theoryLibraryBaseActivity);
        } else {
            Log.v("SWT", "TheoryLibraryMasterFragment.onAttach activity is not EnvelopeDetailActivity: " + activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchSubscriptionPriceAndStateThenUpdateButtonState();
    }

    /**
     * Copies the activity's current state and price, but not the purchase, and then refreshes.
     * Each resume therefore starts a non-user-initiated refresh with whatever purchase was last
     * pushed.
     */
    void fetchSubscriptionPriceAndStateThenUpdateButtonState() {
        Log.v("SWT", "fetchSubscriptionPriceAndStateThenUpdateButtonState");
        if (theoryLibraryBaseActivityWeakReference != null) {
            TheoryLibraryBaseActivity theoryLibraryBaseActivity = theoryLibraryBaseActivityWeakReference.get();
            envelopeSubscriptionState = theoryLibraryBaseActivity.getEnvelopeSubscriptionState();
            envelopeSubscriptionPrice = theoryLibraryBaseActivity.getEnvelopeSubscriptionPrice();
            Log.v("SWT", "Got envelopeSubscriptionState and price as: " + envelopeSubscriptionState + " and " + envelopeSubscriptionPrice);

            // Call when any of these changed
            envelopeSubscriptionPriceAndStateDidChange();
        }
    }

    /**
     * Every subscription change, pulled or pushed, leads to a background refresh rather than a
     * user-initiated one.
     */
    void envelopeSubscriptionPriceAndStateDidChange() {
        doRefreshFromNetwork(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unregisters so the activity stops calling back into a fragment that is no longer
        // attached.
        if (theoryLibraryBaseActivityWeakReference != null) {
            theoryLibraryBaseActivityWeakReference.get().removeInAppPurchaseListener(this);
        }
    }

    /**
     * Names the worker whose running state drives the base class's swipe-refresh indicator.
     */
    @Override
    protected Integer workerFragmentIdForSwipeRefreshLayout() {
        return TheoryLibraryTheoryWorkerFragment.FRAGMENT_ID;
    }

    @Override
    protected void doRefreshFromNetwork(boolean userInitiated) {
        super.doRefreshFromNetwork(userInitiated);
        Log.v("SWT", "TheoryLibraryTheoryFragment.doRefreshFromNetwork");
        setSyncing(TheoryLibraryTheoryWorkerFragment.FRAGMENT_ID, true);
        // The host must be a SocialWorkTheoryWorkerActivity for this cast to succeed; the syncing
        // flag above is set even when the activity turns out to be null.
        SocialWorkTheoryWorkerActivity workerActivity = (SocialWorkTheoryWorkerActivity) getActivity();
        if (workerActivity == null) {
            Log.w("SWT", "workerActivity is null");
            return;
        }

        // Cancel any requests for this fragment, as we may have a background sync happening. This fragment should instead have the request priority
        workerActivity.cancelWorkerTask(TheoryLibraryTheoryWorkerFragment.FRAGMENT_ID);

        // The worker's startTask reads a String theory id from params[0] and a Purchase from
        // params[1], and it skips the request when the purchase is null.
        workerActivity.startWorkerTask(TheoryLibraryTheoryWorkerFragment.FRAGMENT_ID, selectedTheoryId, envelopeSubscriptionPurchase);
    }
    @Override
    protected void doRefreshFromDatabase() {
        Log.v("SWT", "doRefreshFromDatabase");
        // Create the loader, and if it's already been created then restart it
        try {
            // restartLoader drops any earlier cursor and queries again, so each call reads the
            // current rows. It throws IllegalStateException when the fragment has no activity,
            // which is logged and ignored.
            getLoaderManager().restartLoader(LOADER_THEORY_LIBRARY_THEORY, null, this);
        } catch (IllegalStateException e) {
            Log.v("SWT", "IllegalStateException - likely that the fragment is not attached to an activity.");
            e.printStackTrace();
        }

        // Matches the syncing indicator to the worker task's current state, whether or not this
        // fragment started it.
        setSyncingStatusFromWorkerTask(TheoryLibraryTheoryWorkerFragment.FRAGMENT_ID);
    }

    @Override
    protected void swipeRefreshTriggered() {
        super.swipeRefreshTriggered();
        doRefreshFromNetwork(true);
    }

    /**
     * Renders only when the cursor has at least one row. The title comes from the first row's
     * THEORY_TITLE, while the body comes from DataHelper by selectedTheoryId, because the worker
     * stores the content there and not in the row.
     */
    private void theoryCursorDidLoad() {
        if (theoryCursor != null && theoryCursor.getCount() > 0) {
            theoryCursor.moveToFirst();
            // Store a variable for the theory title
            String theoryTitle = theoryCursor.getString(theoryCursor.getColumnIndex("THEORY_TITLE"));

            String theoryContent = DataHelper.getTheoryContent(getContext(), selectedTheoryId);

            // contentWebview is null after unbind, so a cursor that arrives after the view is gone
            // is not rendered.
            if (contentWebview != null) {
                HTMLContentHelper.loadHtmlInWebView(theoryContent, theoryTitle, contentWebview);
                setSyncing(HTMLContentWorkerFragment.FRAGMENT_ID, false);
            }
        } else {
            Log.v("SWT", "TheoryLibraryTheoryFragment - Error (or initial state) - no content");
        }
    }

    @Override
    public void onComplete(Integer fragmentId, AHAPIResult result, boolean cacheResultUsed) {
        if (fragmentId.equals(TheoryLibraryTheoryWorkerFragment.FRAGMENT_ID)) {
            super.onComplete(fragmentId, result, true);

            // Fetch theory request has completed
            if (!cacheResultUsed && (result == null || result.status == null || !result.status.equals("ok"))) {
                // Request was unsuccessful; show an error to the user if we didn't already have data to show to the user
                String theoryContent = DataHelper.getTheoryContent(getContext(), selectedTheoryId);
                // Non-empty stored HTML counts as content worth keeping on screen instead of an
                // error.
                boolean theoryContentExists = theoryContent != null && theoryContent.length() > 0;

                Log.v("SWT", "Request failed. " + result + ". theoryContentExists: " + theoryContentExists);

                // If a swipe refresh fails while content is stored, the error still shows because
                // the user asked for it. If a background refresh fails while content is stored,
                // nothing is shown. With no stored content, both cases show the error.
                if (!theoryContentExists || requestUserInitiated) {
                    ErrorHelper.handleError(getContext(), result, R.string.error_content_theory, new ErrorHelper.ErrorHandlerListener() {
                        @Override
                        public void errorHandlerRetry() {
                            // Retry the request
                            doRefreshFromNetwork(true);
                        }

                        @Override
                        public void errorHandlerCancel() {
                            // If we have no content, then return to the previous screen; otherwise, the user can try again if they wish
                            String theoryContent = DataHelper.getTheoryContent(getContext(), selectedTheoryId);
                            boolean theoryContentExists = theoryContent != null && theoryContent.length() > 0;
                            // Cancelling with nothing to show leaves the screen: a library host is
                            // told didSelectTheoryOfTheWeek(false), and any other host finishes.
                            if (!theoryContentExists && getActivity() != null) {
                                if (getActivity() instanceof TheoryLibraryBaseActivity) {
                                    ((TheoryLibraryBaseActivity)getActivity()).didSelectTheoryOfTheWeek(false);
                                } else {
                                    // Hide this activity
                                    getActivity().finish();
                                }
                            }
                        }
                    });
                }
            }
        } else {
            super.onComplete(fragmentId, result, false);
        }
    }

    /**
     * Queries the THEORIES entity URI for rows whose THEORY_ID equals selectedTheoryId, ordered by
     * THEORY_ID. Returning null for an unknown loader id or a null theory id means no loader is
     * created.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        switch (loaderId) {
            case LOADER_THEORY_LIBRARY_THEORY:
                // Returns a new CursorLoader for the selected theory
                if (selectedTheoryId == null) {
                    // The theory ID can be null, so don't attempt to fetch without one
                    Log.w("SWT", "selectedTheoryId is null so can't create loader. " + selectedTheoryId);
                    return null;
                }

                return new CursorLoader(getContext(),
                        SWTContract.buildUriForEntities("THEORIES"),
                        SWTContract.getProjection("THEORIES"),
                        "THEORY_ID = ?",
                        new String[]{selectedTheoryId},
                        "THEORY_ID ASC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_THEORY_LIBRARY_THEORY:
                theoryCursor = data;
                theoryCursorDidLoad();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_THEORY_LIBRARY_THEORY:
                // The cursor is being released; clearing the field makes theoryCursorDidLoad take
                // the no-content branch instead of reading it.
                theoryCursor = null;
                theoryCursorDidLoad();
                break;
        }
    }

    /**
     * Push path from the activity. Unlike the resume pull, it also brings the Purchase, so this is
     * the only way envelopeSubscriptionPurchase gets set and a worker request can be sent.
     */
    @Override
    public void onEnvelopeSubscriptionChanged(int envelopeSubscriptionState, String envelopeSubscriptionPrice, Purchase envelopeSubscriptionPurchase, int billingAvailable) {
        Log.v("SWT", "TheoryLibraryMasterFragment.onEnvelopeSubscriptionChanged: " + envelopeSubscriptionState + ", " + envelopeSubscriptionPrice + ", " + envelopeSubscriptionPurchase);
        // The envelope subscription price or state changed
        this.envelopeSubscriptionState = envelopeSubscriptionState;
        this.envelopeSubscriptionPrice = envelopeSubscriptionPrice;
        this.envelopeSubscriptionPurchase = envelopeSubscriptionPurchase;
        this.billingAvailable = billingAvailable;

        // Call when any of these changed
        envelopeSubscriptionPriceAndStateDidChange();
    }
}
