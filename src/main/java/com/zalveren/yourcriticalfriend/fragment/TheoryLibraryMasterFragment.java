/*
 * Shows the theory library's list of theories, which a cursor loader reads from a content provider
 * sorted by title, along with a theory-of-the-week label and a subscribe label. The first finished
 * database load starts one network refresh through the hosting worker activity, and its result
 * comes back in onComplete. Subscription state, price, purchase and billing availability are
 * pulled from the host activity on resume and pushed by it through onEnvelopeSubscriptionChanged.
 * Both paths end in updateButtonAndListState, which decides whether list rows can be clicked, and
 * clicks are forwarded to the host activity.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryWorkerActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryLibraryBaseActivity;
import com.zalveren.yourcriticalfriend.adapter.TheoryLibraryTheoryListAdapter;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.ErrorHelper;
import com.zalveren.yourcriticalfriend.helper.SubscriptionHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;
import com.zalveren.yourcriticalfriend.util.Purchase;

import java.lang.ref.WeakReference;

import nl.littlerobots.ItemClickSupport;

import uk.co.dalmera.common.api.AHAPIResult;

@FragmentWithArgs
public class TheoryLibraryMasterFragment extends SWTContentFragment implements LoaderManager.LoaderCallbacks<Cursor>, SubscriptionHelper.InAppPurchaseListener {

    /**
     * Filled from the fragment arguments by the generated builder's injectArguments.
     * selectedTheoryId goes to the list adapter, and selectedTheoryLibrarySection decides which
     * label gets the selection background.
     */
    @Arg String selectedTheoryId;
    @Arg int selectedTheoryLibrarySection;

    /**
     * Loader id, checked in every loader callback so that other loader ids are ignored.
     */
    private static final int LOADER_THEORIES = 0;

    /**
     * Reset to null on each updateTheoryOfTheWeekText call, and stays null when no row matches the
     * stored id, so the default text is shown.
     */
    private String theoryOfTheWeekTitle = null;

    /**
     * Guards the one automatic network refresh after the first database load; it is never reset,
     * so later reloads do not start another.
     */
    boolean theoriesCursorFirstLoadCompleted = false;

    private TheoryLibraryTheoryListAdapter listAdapter;
    /**
     * Latest cursor from the loader, or null after a reset. The adapter is given the same
     * instance, and click handling and the theory-of-the-week lookup move its position.
     */
    private Cursor theoriesCursor;

    @BindView(R.id.content_list) RecyclerView contentList;
    @BindView(R.id.theory_list_theory_of_the_week_label) TextView tvTheoryOfTheWeekTitleLabel;
    @BindView(R.id.theory_list_subscribe_label) TextView tvSubscribeLabel;

    /**
     * Set only when the attached activity is a TheoryLibraryBaseActivity; while it is null,
     * subscription values are never fetched from the host and keep their defaults.
     */
    WeakReference<TheoryLibraryBaseActivity> theoryLibraryBaseActivityWeakReference = null;

    // Subscription states: 0 = still fetching, 1 = not subscribed, 2 = subscribed, 3 = error
    int envelopeSubscriptionState = 0;
    String envelopeSubscriptionPrice = null;
    Purchase envelopeSubscriptionPurchase = null;
    /**
     * Only the value 2 is tested. It makes the subscribe label enabled with the not-subscribed
     * text whatever the subscription state is.
     */
    private int billingAvailable = 0;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theorylibrary_master, container, false);
        ButterKnife.bind(this, view);

        prepareCommonElements();

        boolean useTwoColumnLayout = getResources().getBoolean(R.bool.theory_library_use_two_column_layout);

        // The adapter exists before any load. Swapping in theoriesCursor shows the cursor kept
        // from an earlier view of this fragment instance, or null on first creation.
        listAdapter = new TheoryLibraryTheoryListAdapter(getContext(), getLoaderManager(), selectedTheoryId, useTwoColumnLayout);
        listAdapter.swapCursor(theoriesCursor);
        contentList.setAdapter(listAdapter);
        // With nested scrolling off, the RecyclerView does not dispatch nested scroll events to a
        // scrolling parent.
        contentList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentList.setLayoutManager(linearLayoutManager);

        // Restarts the loader. Its result arrives in onLoadFinished, which fills the adapter and,
        // on the first load, starts the network refresh.
        doRefreshFromDatabase();

        // Gives the label text before the cursor arrives; with no cursor yet it shows the default
        // title.
        updateTheoryOfTheWeekText();

        tvTheoryOfTheWeekTitleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                theoryOfTheWeekClick();
            }
        });
        tvSubscribeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribeClick();
            }
        });

        // The selection background applies only in the two-column layout. For example, with
        // useTwoColumnLayout true and the subscribe section selected, only tvSubscribeLabel gets
        // the drawable.
        tvTheoryOfTheWeekTitleLabel.setBackground((useTwoColumnLayout && selectedTheoryLibrarySection == TheoryLibraryBaseActivity.SELECTED_SECTION_THEORY_OF_THE_WEEK) ? ContextCompat.getDrawable(view.getContext(), R.drawable.theory_selection_background) : null);
        tvSubscribeLabel.setBackground((useTwoColumnLayout && selectedTheoryLibrarySection == TheoryLibraryBaseActivity.SELECTED_SECTION_SUBSCRIBE) ? ContextCompat.getDrawable(view.getContext(), R.drawable.theory_selection_background) : null);

        return view;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers for subscription callbacks only from a TheoryLibraryBaseActivity. The weak
        // reference does not keep the activity reachable.
        if(activity instanceof TheoryLibraryBaseActivity) {
            Log.v("SWT", "activity IS instanceof TheoryLibraryBaseActivity");
            TheoryLibraryBaseActivity theoryLibraryBaseActivity = (TheoryLibraryBaseActivity) activity;
            theoryLibraryBaseActivity.addInAppPurchaseListener(this);
            theoryLibraryBaseActivityWeakReference = new WeakReference<>(theoryLibraryBaseActivity);
        } else {
            Log.v("SWT", "TheoryLibraryMasterFragment.onAttach activity is not EnvelopeDetailActivity: " + activity);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Runs on every resume, so subscription state that changed while the fragment was not in
        // front is shown.
        fetchSubscriptionPriceAndStateThenUpdateButtonState();
    }

    @Override public void onDetach() {
        super.onDetach();
        // Unregisters the listener added in onAttach, so the activity stops calling back into a
        // detached fragment.
        if(theoryLibraryBaseActivityWeakReference != null) theoryLibraryBaseActivityWeakReference.get().removeInAppPurchaseListener(this);
    }

    /**
     * Copies the host's current subscription state, price and billing availability into the
     * fields, then re-renders. It does nothing while no TheoryLibraryBaseActivity is attached.
     */
    void fetchSubscriptionPriceAndStateThenUpdateButtonState() {
        Log.v("SWT", "fetchSubscriptionPriceAndStateThenUpdateButtonState");
        if(theoryLibraryBaseActivityWeakReference != null) {
            envelopeSubscriptionState = theoryLibraryBaseActivityWeakReference.get().getEnvelopeSubscriptionState();
            envelopeSubscriptionPrice = theoryLibraryBaseActivityWeakReference.get().getEnvelopeSubscriptionPrice();
            billingAvailable = theoryLibraryBaseActivityWeakReference.get().getBillingAvailable();
            Log.v("SWT", "Got envelopeSubscriptionState and price as: " + envelopeSubscriptionState + " and " + envelopeSubscriptionPrice);
            updateButtonAndListState();
        }
    }

    void updateButtonAndListState() {
        // This method can run from onResume or the purchase listener while the views are unbound,
        // and unbinding sets them to null.
        if(tvSubscribeLabel == null) {
            Log.v("SWT", "Not updating tvSubscribeLabel state because tvSubscribeLabel is null");
            return;
        }

        Log.v("SWT", "Updating tvSubscribeLabel state");

        // With billingAvailable 2, the state is ignored for the text and enabled flag. Otherwise
        // the state picks them: 0 is loading and disabled, 3 is retry and enabled, 2 is subscribed
        // and disabled, and 1 is subscribe and enabled.
        if (billingAvailable == 2) {
            tvSubscribeLabel.setEnabled(true);
            tvSubscribeLabel.setText(R.string.theorylibrary_list_subscribe_title_not_subscribed);
        } else {
            if (envelopeSubscriptionState == 0) {
                tvSubscribeLabel.setEnabled(false);
                tvSubscribeLabel.setText(R.string.theorylibrary_list_subscribe_title_loading);
            } else if (envelopeSubscriptionState == 3) {
                tvSubscribeLabel.setEnabled(true);
                tvSubscribeLabel.setText(R.string.theorylibrary_list_subscribe_title_retry);
            } else if (envelopeSubscriptionState == 2) {
                tvSubscribeLabel.setEnabled(false);
                tvSubscribeLabel.setText(R.string.theorylibrary_list_subscribe_title_subscribed);
            } else if (envelopeSubscriptionState == 1) {
                tvSubscribeLabel.setEnabled(true);
                tvSubscribeLabel.setText(R.string.theorylibrary_list_subscribe_title_not_subscribed);
            }
        }

        // Visibility depends only on state 1; for states 0, 2 and 3 the label is GONE whatever
        // text was set above.
        boolean shouldShowButton = envelopeSubscriptionState == 1;
        tvSubscribeLabel.setVisibility(shouldShowButton ? View.VISIBLE : View.GONE);

        // Only state 2 enables the rows and attaches an item click listener; any other state
        // removes the click listener from the list.
        boolean subscribed = envelopeSubscriptionState == 2;
        contentList.setEnabled(subscribed);
        listAdapter.setItemsEnabled(subscribed);
        if(subscribed) {
            ItemClickSupport.addTo(contentList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    theoryListItemClick(position);
                }
            });
        } else {
            ItemClickSupport.removeFrom(contentList);
        }
    }

    void updateTheoryOfTheWeekText() {
        theoryOfTheWeekTitle = null;

        String theoryOfTheWeekId = DataHelper.retrieveTheoryOfTheWeekId(getContext());

        // Scans every row for the one whose THEORY_ID equals the stored id. For example, with
        // stored id "7" and rows "3" and "7", the loop stops at the second row and takes its
        // THEORY_TITLE.
        if(theoriesCursor != null && theoryOfTheWeekId != null) {
            // Rewinds to before the first row so that moveToNext starts at row 0, whatever
            // position clicks or the adapter left.
            theoriesCursor.moveToPosition(-1);
            int theoryIdColIndex = theoriesCursor.getColumnIndex("THEORY_ID");
            int theoryTitleColIndex = theoriesCursor.getColumnIndex("THEORY_TITLE");
            while (theoriesCursor.moveToNext()) {
                String theoryId = theoriesCursor.getString(theoryIdColIndex);
                if(theoryOfTheWeekId.equals(theoryId)) {
                    theoryOfTheWeekTitle = theoriesCursor.getString(theoryTitleColIndex);
                    break;
                }
            }
        }

        // Falls back to the default string when there is no stored id, no cursor or no matching
        // row.
        tvTheoryOfTheWeekTitleLabel.setText((theoryOfTheWeekTitle == null) ? getString(R.string.theorylibrary_list_theory_of_the_week_title_default) : theoryOfTheWeekTitle);
    }

    /**
     * Gives the base class the worker task id that it uses for the swipe-refresh layout.
     */
    @Override protected Integer workerFragmentIdForSwipeRefreshLayout() {
        Log.v("SWT", "workerFragmentIdForSwipeRefreshLayout called in TheoryLibraryMasterFragment");
        return TheoryLibraryMasterWorkerFragment.FRAGMENT_ID;
    }

    void theoryListItemClick(int position) {
        theoriesCursor.moveToPosition(position);

        if(envelopeSubscriptionState != 2) {
            Log.v("SWT", "Not subscribed - no action");
            return;
        }

        // Reads THEORY_ID from the row the cursor was moved to at the start of this method, and
        // hands it to the host activity.
        String theoryId = theoriesCursor.getString(theoriesCursor.getColumnIndex("THEORY_ID"));
        Log.v("SWT", "Clicked on position: " + position + ", theoryId: " + theoryId);
        if(getActivity() instanceof TheoryLibraryBaseActivity) {
            ((TheoryLibraryBaseActivity) getActivity()).didSelectTheory(theoryId);
        }
    }

    void theoryOfTheWeekClick() {
        if(getActivity() instanceof TheoryLibraryBaseActivity) {
            ((TheoryLibraryBaseActivity) getActivity()).didSelectTheoryOfTheWeek(true);
        }
    }

    void subscribeClick() {
        // In the error state the label acts as a retry: it re-reads the state from the host
        // instead of starting the subscribe flow.
        if(envelopeSubscriptionState == 3){
            fetchSubscriptionPriceAndStateThenUpdateButtonState();
        } else {
            if(getActivity() instanceof TheoryLibraryBaseActivity) {
                ((TheoryLibraryBaseActivity) getActivity()).didSelectSubscribe();
            }
        }
    }

    @Override protected void swipeRefreshTriggered() {
        super.swipeRefreshTriggered();
        doRefreshFromNetwork(true);
    }

    @Override protected void doRefreshFromNetwork(boolean userInitiated) {
        super.doRefreshFromNetwork(userInitiated);

        Log.v("SWT", "TheoryLibraryMasterFragment.doRefreshFromNetwork");

        setSyncing(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID, true);

        // The host is cast with no type check, so this fragment must live in a
        // SocialWorkTheoryWorkerActivity; the host is null only when the fragment is detached.
        SocialWorkTheoryWorkerActivity workerActivity = (SocialWorkTheoryWorkerActivity) getActivity();
        if(workerActivity == null) {
            Log.w("SWT", "workerActivity is null");
            return;
        }

        // Any running task with this id is cancelled before a new one starts. The new task
        // receives the current purchase, which is null until the host reports one.
        workerActivity.cancelWorkerTask(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID);
        workerActivity.startWorkerTask(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID, envelopeSubscriptionPurchase);
    }

    @Override protected void doRefreshFromDatabase() {
        Log.v("SWT", "doRefreshFromDatabase");
        try {
            // getLoaderManager throws IllegalStateException when the fragment is not attached;
            // that is logged, and the syncing status is still updated below.
            getLoaderManager().restartLoader(LOADER_THEORIES, null, this);
        } catch (IllegalStateException e) {
            Log.v("SWT", "IllegalStateException - likely that the fragment is not attached to an activity.");
            e.printStackTrace();
        }
        setSyncingStatusFromWorkerTask(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID);
    }

    private void theoriesCursorDidLoad() {
        Log.v("SWT", "theoriesCursorDidLoad. Cursor: " + theoriesCursor);
        if(theoriesCursor != null) Log.v("SWT", "theoriesCursorDidLoad. Cursor count: " + theoriesCursor.getCount());

        // Also runs after onLoaderReset with a null cursor, which empties the adapter and brings
        // back the default theory-of-the-week title.
        listAdapter.swapCursor(theoriesCursor);

        // A finished database load clears the syncing flag. On the first load,
        // doRefreshFromNetwork below sets it again right away.
        setSyncing(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID, false);
        updateTheoryOfTheWeekText();

        // Only the first load triggers the automatic refresh, and it passes userInitiated as
        // false.
        if(!theoriesCursorFirstLoadCompleted) {
            theoriesCursorFirstLoadCompleted = true;
            doRefreshFromNetwork(false);
        }
    }

    @Override public void onComplete(Integer fragmentId, AHAPIResult result, boolean fromCache) {
        if (fragmentId.equals(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID)) {
            // Results for this fragment's worker reach the base class with fromCache set to true,
            // and other results with false. The real fromCache value is still tested below.
            super.onComplete(fragmentId, result, true);

            // A non-cached result counts as failed when it is null, has no status, or has a status
            // other than "ok".
            if (!fromCache && (result == null || result.status == null || !result.status.equals("ok"))) {
                int count = (theoriesCursor != null)?theoriesCursor.getCount():0;
                Log.v("SWT", "Request failed. " + result + ". Count: " + count);
                // The error dialog appears only when there are no rows to show or the user asked
                // for the refresh. For example, a background refresh that fails with 12 rows
                // loaded shows nothing.
                if (count == 0 || requestUserInitiated) {
                    ErrorHelper.handleError(getContext(), result, R.string.error_content_theories, new ErrorHelper.ErrorHandlerListener() {
                        @Override
                        public void errorHandlerCancel() {
                            // Recounts when cancel is pressed, since the cursor may have loaded
                            // while the dialog was open; if there are still no rows, the screen is
                            // closed.
                            int count = (theoriesCursor != null)?theoriesCursor.getCount():0;
                            if (count == 0 && getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        @Override
                        public void errorHandlerRetry() {
                            doRefreshFromNetwork(true);
                        }
                    });
                }
            }
        } else {
            super.onComplete(fragmentId, result, false);
        }
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_THEORIES) {
            // Queries all THEORIES rows with the contract's projection and no selection, ordered
            // by title so that rows appear alphabetically.
            return new CursorLoader(getContext(), SWTContract.buildUriForEntities("THEORIES"), SWTContract.getProjection("THEORIES"), null, null, "THEORY_TITLE ASC");
        }
        // Only one loader id is used; any other id gets no loader.
        return null;
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        if (id == LOADER_THEORIES) {
            // The cursor is managed by the loader. It is kept here and passed to the adapter, and
            // this fragment never closes it.
            theoriesCursor = data;
            theoriesCursorDidLoad();
        }
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        int id = loader.getId();
        if (id == LOADER_THEORIES) {
            // The loader is about to release the old cursor, so every reference to it is dropped
            // before anything reads it again.
            theoriesCursor = null;
            theoriesCursorDidLoad();
        }
    }

    @Override
    public void onEnvelopeSubscriptionChanged(int envelopeSubscriptionState, String envelopeSubscriptionPrice, Purchase envelopeSubscriptionPurchase, int billingAvailable) {
        Log.v("SWT", "TheoryLibraryMasterFragment.onEnvelopeSubscriptionChanged: "+envelopeSubscriptionState+", "+envelopeSubscriptionPrice+", "+envelopeSubscriptionPurchase);
        // The host activity calls this when subscription data changes; all four cached values are
        // replaced together before re-rendering.
        this.envelopeSubscriptionState = envelopeSubscriptionState;
        this.envelopeSubscriptionPrice = envelopeSubscriptionPrice;
        this.envelopeSubscriptionPurchase = envelopeSubscriptionPurchase;
        this.billingAvailable = billingAvailable;
        updateButtonAndListState();
    }
}
