/*
 * A theory library screen pairs a master list fragment in the sidebar with a detail pane in the
 * main area. It moves between three ConstraintSets: in two-column mode both panes show, otherwise
 * it switches between master-only and detail-only. Subclasses choose the section and theory
 * through selectedTheoryLibrarySection and selectedTheoryId. Selecting a different entry starts
 * that subclass's activity and finishes this one without animation. Billing calls are forwarded to
 * a SubscriptionHelper, which is started at the end of onCreate and disposed in onDestroy.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.content.Intent;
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

/**
 * A base activity for Theory Library activities. It shows a master list and a detail pane, either
 * side by side in a two-column layout or one at a time in a single-column layout, and handles the
 * in-app envelope subscription billing.
 */
public class TheoryLibraryBaseActivity extends SocialWorkTheoryWorkerActivity {

    /**
     * Section codes. selectedTheoryLibrarySection returns one of them, and they are compared to
     * pick the single-column title and to decide whether a selection is already open.
     */
    public static int SELECTED_SECTION_THEORY = 2;
    public static int SELECTED_SECTION_THEORY_OF_THE_WEEK = 0;
    public static int SELECTED_SECTION_SUBSCRIBE = 1;

    /**
     * Intent extra key. true makes a single-column screen open with only the detail pane shown.
     * Missing means false, so the master list shows first.
     */
    public static final String EXTRA_FOCUSED_ON_DETAIL = "FOCUSED_ON_DETAIL";

    @BindView(R.id.cl_theory_library_master_detail)
    ConstraintLayout masterDetailConstraintLayout;
    /**
     * Cloned in onCreate from the layout as first inflated, so it holds the layout's own
     * constraints.
     */
    ConstraintSet masterDetailConstraintSet = new ConstraintSet();  // when in two column mode
    ConstraintSet masterOnlyConstraintSet = new ConstraintSet();    // when in one column list-only mode
    ConstraintSet detailOnlyConstraintSet = new ConstraintSet();    // when in one column detail-only mode

    /**
     * True while the detail pane is the focus. It is seeded from EXTRA_FOCUSED_ON_DETAIL,
     * rewritten by every updateInterfaceToShowDetail call, and decides what Up and Back do.
     */
    private boolean focusedOnDetail = false;

    private TheoryLibraryMasterFragment theoryLibraryMasterFragment;

    /**
     * Owns the in-app purchase state and listeners; created with the activity so fragments restored
     * in super.onCreate can add their listeners, and set up in onCreate.
     */
    private final SubscriptionHelper subscriptionHelper = new SubscriptionHelper(this);

    public TheoryLibraryBaseActivity() {
    }

    protected void setupFragments(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // handle worker fragment
        if (mWorkerFragmentMap.get(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID) == null) {
            Log.v("SWT", "Setting up TheoryLibraryMasterWorkerFragment");
            mWorkerFragmentMap.put(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID, new TheoryLibraryMasterWorkerFragment());
            fragmentManager.beginTransaction().add(mWorkerFragmentMap.get(TheoryLibraryMasterWorkerFragment.FRAGMENT_ID), TheoryLibraryMasterWorkerFragment.TAG).commit();
        } else {
            Log.v("SWT", "TheoryLibraryMasterWorkerFragment already set up");
        }

        // Reassigned on every call from the subclass's section and theory id. Only on a fresh
        // start is this instance attached to container_sidebar.
        theoryLibraryMasterFragment = new TheoryLibraryMasterFragmentBuilder(true, sectionIdentifier, selectedTheoryId(), selectedTheoryLibrarySection()).build();

        if(savedInstanceState == null){
            fragmentManager.beginTransaction()
                    .add(R.id.container_sidebar, theoryLibraryMasterFragment)
                    .commit();
        }
    }

    /**
     * Default for the base class. Subclasses override it to report their own section.
     */
    protected int selectedTheoryLibrarySection() {
        return SELECTED_SECTION_THEORY_OF_THE_WEEK;
    }

    /**
     * Null means no theory is selected. didSelectTheory's equals check then fails, so its
     * no-action path is never taken.
     */
    protected String selectedTheoryId() {
        return null;
    }

    /**
     * These one-line methods let fragments reach the activity's single SubscriptionHelper through
     * the activity instead of holding their own.
     */
    public void addInAppPurchaseListener (SubscriptionHelper.InAppPurchaseListener listener) { subscriptionHelper.addInAppPurchaseListener(listener); }
    public void removeInAppPurchaseListener (SubscriptionHelper.InAppPurchaseListener listener) { subscriptionHelper.removeInAppPurchaseListener(listener); }
    public int getEnvelopeSubscriptionState () { return subscriptionHelper.getEnvelopeSubscriptionState(); }
    public String getEnvelopeSubscriptionPrice () { return subscriptionHelper.getEnvelopeSubscriptionPrice(); }
    public int getBillingAvailable () { return subscriptionHelper.getBillingAvailable(); }
    public void beginQueryInventory () { subscriptionHelper.beginQueryInventory(); }
    public void launchPurchaseFlow () { subscriptionHelper.launchPurchaseFlow(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        focusedOnDetail = getIntent().getBooleanExtra(EXTRA_FOCUSED_ON_DETAIL, false);

        // The layout must be in place before the constraint sets are cloned and applied to
        // masterDetailConstraintLayout below.
        setContentView(R.layout.activity_theorylibrary);

        // Save constraint sets
        masterDetailConstraintSet.clone(masterDetailConstraintLayout);
        // The two single-column sets come from separate layout resources, not from the inflated
        // view.
        masterOnlyConstraintSet.clone(this, R.layout.activity_theorylibrary_constraintset_masteronly);
        detailOnlyConstraintSet.clone(this, R.layout.activity_theorylibrary_constraintset_detailonly);

        if (toolbar != null) {
            Log.v("SWT", "Setting support action bar");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Applied before the fragments are set up. In single-column mode this also sets the title
        // for the chosen pane.
        updateInterfaceToShowDetail(focusedOnDetail);
        setupFragments(savedInstanceState);

        // init and set up IAB helper
        subscriptionHelper.startSetup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        subscriptionHelper.dispose();
    }

    /**
     * Records showDetail in focusedOnDetail in both modes. It returns true only in single-column
     * mode, where a constraint set is applied every time, even if that set was already showing. In
     * two-column mode nothing is applied and it returns false. Callers use the result: false from
     * a Back or Up request means there was no pane to switch, so the activity closes.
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
                // In detail-only mode the title follows the subclass's section.
                // SELECTED_SECTION_THEORY falls through to the general library title.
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
     * theoryId must be non-null, or equals throws. Because && short-circuits,
     * updateInterfaceToShowDetail(true) runs only when the section is THEORY and the id matches.
     * In single-column mode it then returns true, so a new TheoryLibraryTheoryActivity is still
     * started with detail focus.
     */
    public void didSelectTheory(String theoryId) {
        Log.v("SWT", "didSelectTheory: " + theoryId);
        // same theory already open and the layout didn't change: nothing to do
        if (selectedTheoryLibrarySection() == SELECTED_SECTION_THEORY && theoryId.equals(selectedTheoryId()) && !updateInterfaceToShowDetail(true)) {
            Log.v("SWT", "No action - already  got that theory id opened");
            return;
        }
        Intent theoryActivityIntent = getLaunchActivityIntent(this, TheoryLibraryTheoryActivity.class, sectionIdentifier);
        theoryActivityIntent.putExtra(TheoryLibraryTheoryActivity.EXTRA_THEORY_ID, theoryId);
        theoryActivityIntent.putExtra(EXTRA_FOCUSED_ON_DETAIL, true);
        startActivity(theoryActivityIntent);

        // The replacement activity is started first, then this one is finished.
        // overridePendingTransition(0, 0) suppresses the transition so the swap looks like an
        // in-place change.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The parameter shadows the field. Unlike the other two selection methods, it forwards the
     * caller's value instead of always passing true, although the check below still calls
     * updateInterfaceToShowDetail(true).
     */
    public void didSelectTheoryOfTheWeek(boolean focusedOnDetail) {
        Log.v("SWT", "didSelectTheoryOfTheWeek");
        // theory of the week already open and the layout didn't change: nothing to do
        if (selectedTheoryLibrarySection() == SELECTED_SECTION_THEORY_OF_THE_WEEK && !updateInterfaceToShowDetail(true)) {
            Log.v("SWT", "No action - already  got totw opened");
            return;
        }
        Intent theoryOfTheWeekActivityIntent = getLaunchActivityIntent(this, TheoryLibraryTheoryOfTheWeekActivity.class, sectionIdentifier);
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
        subscribeActivityIntent.putExtra(EXTRA_FOCUSED_ON_DETAIL, true);
        startActivity(subscribeActivityIntent);

        finish();
        overridePendingTransition(0, 0);
    }

    // handle up button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Example: in single-column mode with the detail pane showing,
        // updateInterfaceToShowDetail(false) returns true, so the master list appears and the
        // activity stays. In two-column mode it returns false and the activity finishes.
        switch (item.getItemId()) {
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
        // Mirrors Up. Short-circuiting means the pane switch is attempted only when the detail
        // pane is focused. The default Back runs when the master is showing or in two-column mode.
        if (!focusedOnDetail || !updateInterfaceToShowDetail(false)) {
            super.onBackPressed();
        }
    }
}
