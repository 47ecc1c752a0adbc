package com.zalveren.yourcriticalfriend.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;

import butterknife.BindView;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.adapter.EnvelopeDetailViewPagerAdapter;
import com.zalveren.yourcriticalfriend.fragment.AutofillStatementsDialogFragment;
import com.zalveren.yourcriticalfriend.fragment.AutofillStatementsDialogFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.EnterCodeDialogFragment;
import com.zalveren.yourcriticalfriend.fragment.EnterCodeDialogFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.LoadingMatchesDialogFragment;
import com.zalveren.yourcriticalfriend.fragment.LoadingMatchesDialogFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.SuggestTheoriesWorkerFragment;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.helper.ErrorHelper;
import com.zalveren.yourcriticalfriend.helper.SubscriptionHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;
import com.zalveren.yourcriticalfriend.util.Purchase;

import java.util.ArrayList;

import uk.co.dalmera.common.api.AHAPIResult;

/**
 * One envelope: the list sidebar from the base class and a tabbed pager with the overview and the
 * who, why, what and where segments. It also hosts the dialogs of the suggest-theories path (pay or
 * enter a code, then the request) and of the where autofill.
 */
public class EnvelopeDetailActivity extends EnvelopeActivityBaseActivity
        implements SubscriptionHelper.InAppPurchaseListener,
            EnterCodeDialogFragment.EnterCodeDialogFragmentListener,
            AutofillStatementsDialogFragment.AutofillStatementsDialogFragmentListener {

    public static final String EXTRA_ENVELOPE_ID = "EXTRA_ENVELOPE_ID";
    public static final String EXTRA_ENVELOPE_SEGMENT = "EXTRA_ENVELOPE_SEGMENT";

    private static final String ENTER_CODE_DIALOG_FRAGMENT_TAG = "ENTER_CODE_DIALOG_FRAGMENT_TAG";
    private static final String LOADING_MATCHES_DIALOG_FRAGMENT_TAG = "LOADING_MATCHES_DIALOG_FRAGMENT_TAG";
    private static final String AUTOFILL_STATEMENTS_DIALOG_FRAGMENT_TAG = "AUTOFILL_STATEMENTS_DIALOG_FRAGMENT_TAG";

    @BindView(R.id.content_viewpager)
    ViewPager viewPager;
    @BindView(R.id.content_tablayout)
    TabLayout tabLayout;
    @BindView(R.id.cl_envelope_detail_root)
    CoordinatorLayout clEnvelopeDetailRoot;

    /**
     * The tab shown: 0 overview, 1..4 who, why, what, where. Read by the mini maps.
     */
    public int envelopeSegment = EnvelopeHelper.ENVELOPE_SEGMENT_OVERVIEW;
    private String envelopeId;

    private EnvelopeDetailViewPagerAdapter viewPagerAdapter;

    /**
     * Created with the activity so that dialogs restored in super.onCreate can add their listeners;
     * set up in onCreate.
     */
    private final SubscriptionHelper subscriptionHelper = new SubscriptionHelper(this);

    /**
     * The suggest-theories dialog whose pay button started the purchase flow. While it is still
     * showing, a purchase that arrives runs the request with it.
     */
    private AlertDialog suggestTheoriesDialogAwaitingPurchase;

    /**
     * The segment offerAutofill was called for. Only the where segment offers autofill.
     */
    private int autofillEnvelopeSegment = EnvelopeHelper.ENVELOPE_SEGMENT_WHERE;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        envelopeId = getIntent().getStringExtra(EXTRA_ENVELOPE_ID);
        envelopeSegment = getIntent().getIntExtra(EXTRA_ENVELOPE_SEGMENT, EnvelopeHelper.ENVELOPE_SEGMENT_OVERVIEW);

        setContentView(R.layout.activity_envelope_detail);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Runs after setContentView because setupFragments uses tabLayout and viewPager from this
        // layout, and after the extras are read because the adapter takes the envelope id.
        setupFragments(savedInstanceState);

        subscriptionHelper.addInAppPurchaseListener(this);
        subscriptionHelper.startSetup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        subscriptionHelper.dispose();
    }

    @Override
    protected void setupFragments(final Bundle savedInstanceState) {
        super.setupFragments(savedInstanceState);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (mWorkerFragmentMap.get(SuggestTheoriesWorkerFragment.FRAGMENT_ID) == null) {
            mWorkerFragmentMap.put(SuggestTheoriesWorkerFragment.FRAGMENT_ID, new SuggestTheoriesWorkerFragment());
            fragmentManager.beginTransaction()
                    .add(mWorkerFragmentMap.get(SuggestTheoriesWorkerFragment.FRAGMENT_ID), SuggestTheoriesWorkerFragment.TAG)
                    .commit();
        }

        viewPagerAdapter = new EnvelopeDetailViewPagerAdapter(getSupportFragmentManager(), getResources(), envelopeId);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                envelopeSegment = position;
                viewPagerAdapter.pageSelected(position);
            }
        });
        // Added after the listener, so a starting segment other than the overview is told it is
        // selected.
        viewPager.setCurrentItem(envelopeSegment);
    }

    @Override
    protected boolean introductionOptionSelected() {
        return false;
    }

    @Override
    protected String selectedEnvelopeId() {
        return envelopeId;
    }

    /**
     * Tab positions equal the segment numbers, so a tapped segment opens its own tab.
     */
    @Override
    public void envelopeSegmentClick(int segment) {
        Log.v("SWT", "EnvelopeDetailActivity.envelopeSegmentClick: " + segment);
        viewPager.setCurrentItem(segment);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // -- Autofill

    public void offerAutofill(int envelopeSegment, ArrayList<String> envelopeIds, ArrayList<String> envelopeTitles) {
        Log.v("SWT", "EnvelopeDetailActivity.offerAutofill segment: " + envelopeSegment + ", envelopes: " + envelopeIds);
        autofillEnvelopeSegment = envelopeSegment;
        new AutofillStatementsDialogFragmentBuilder(envelopeIds, envelopeTitles).build()
                .show(getSupportFragmentManager(), AUTOFILL_STATEMENTS_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Copies the chosen envelope's statements of the offered segment into the same rows of this
     * envelope, then tells the segment page to show them even in a focused field.
     */
    @Override
    public void autofillButtonClick(AutofillStatementsDialogFragment dialog, int position) {
        // The ids travel in the dialog's arguments, so they survive a recreation of either.
        String sourceEnvelopeId = dialog.getArguments().getStringArrayList("orderedEnvelopeIdList").get(position);
        Log.v("SWT", "EnvelopeDetailActivity.autofillButtonClick from envelope: " + sourceEnvelopeId);

        Uri envelopeEntriesUri = SWTContract.buildUriForEntities("ENVELOPEENTRIES");
        Cursor sourceEntriesCursor = getContentResolver().query(
                envelopeEntriesUri,
                SWTContract.getProjection("ENVELOPEENTRIES"),
                "ENVELOPEENTRY_ENVELOPE = ? AND ENVELOPEENTRY_SECTION = ?",
                new String[]{sourceEnvelopeId, String.valueOf(autofillEnvelopeSegment)},
                "ENVELOPEENTRY_ORDER ASC");
        int orderColumnIndex = sourceEntriesCursor.getColumnIndex("ENVELOPEENTRY_ORDER");
        int leftColumnIndex = sourceEntriesCursor.getColumnIndex("ENVELOPEENTRY_USERTEXTLEFT");
        int rightColumnIndex = sourceEntriesCursor.getColumnIndex("ENVELOPEENTRY_USERTEXTRIGHT");
        int submitColumnIndex = sourceEntriesCursor.getColumnIndex("ENVELOPEENTRY_USERTEXTSUBMIT");

        ContentValues values = new ContentValues();
        while (sourceEntriesCursor.moveToNext()) {
            // Same row key as EnvelopeHelper.createNewEnvelope: envelope_segment_order.
            String envelopeEntryId = envelopeId + "_" + autofillEnvelopeSegment + "_" + sourceEntriesCursor.getInt(orderColumnIndex);
            values.clear();
            values.put("ENVELOPEENTRY_USERTEXTLEFT", sourceEntriesCursor.getString(leftColumnIndex));
            values.put("ENVELOPEENTRY_USERTEXTRIGHT", sourceEntriesCursor.getString(rightColumnIndex));
            values.put("ENVELOPEENTRY_USERTEXTSUBMIT", sourceEntriesCursor.getString(submitColumnIndex));
            getContentResolver().update(envelopeEntriesUri, values, "ENVELOPEENTRY_ID = ?", new String[]{envelopeEntryId});
        }
        sourceEntriesCursor.close();
        getContentResolver().notifyChange(envelopeEntriesUri, null);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("INTENT_ACTION_REFRESH_ENVELOPE_ENTRIES_WHERE"));
        dialog.dismiss();
    }

    @Override
    public void cancelAutofillButtonClick(AutofillStatementsDialogFragment dialog) {
        dialog.dismiss();
    }

    // -- Suggest theories: subscription

    public void addInAppPurchaseListener(SubscriptionHelper.InAppPurchaseListener listener) { subscriptionHelper.addInAppPurchaseListener(listener); }
    public void removeInAppPurchaseListener(SubscriptionHelper.InAppPurchaseListener listener) { subscriptionHelper.removeInAppPurchaseListener(listener); }
    public int getEnvelopeSubscriptionState() { return subscriptionHelper.getEnvelopeSubscriptionState(); }
    public String getEnvelopeSubscriptionPrice() { return subscriptionHelper.getEnvelopeSubscriptionPrice(); }
    public int getBillingAvailable() { return subscriptionHelper.getBillingAvailable(); }

    /**
     * Follows the pay button's label: billing unavailable explains, a failed query retries, not
     * subscribed starts the purchase flow, subscribed runs the request with the subscription.
     * State 0 (button disabled) does nothing.
     */
    public void payButtonClick(AlertDialog dialog) {
        int state = subscriptionHelper.getEnvelopeSubscriptionState();
        Log.v("SWT", "EnvelopeDetailActivity.payButtonClick state: " + state + " billingAvailable: " + subscriptionHelper.getBillingAvailable());
        if (subscriptionHelper.getBillingAvailable() == 2) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.inapp_billing_not_available_title)
                    .setMessage(R.string.inapp_billing_not_available_message)
                    .setPositiveButton(R.string.inapp_billing_not_available_ok, null)
                    .show();
        } else if (state == 3) {
            subscriptionHelper.beginQueryInventory();
        } else if (state == 2) {
            dialog.dismiss();
            suggestTheories(null, subscriptionHelper.getEnvelopeSubscriptionPurchase());
        } else if (state == 1) {
            suggestTheoriesDialogAwaitingPurchase = dialog;
            subscriptionHelper.launchPurchaseFlow();
        }
    }

    @Override
    public void onEnvelopeSubscriptionChanged(int state, String price, Purchase purchase, int billingAvailable) {
        // A purchase made from the suggest-theories dialog runs the request once the inventory
        // shows it, if that dialog is still open.
        if (state == 2 && purchase != null && suggestTheoriesDialogAwaitingPurchase != null && suggestTheoriesDialogAwaitingPurchase.isShowing()) {
            suggestTheoriesDialogAwaitingPurchase.dismiss();
            suggestTheoriesDialogAwaitingPurchase = null;
            suggestTheories(null, purchase);
        }
    }

    // -- Suggest theories: code

    public void enterCodeButtonClick(AlertDialog dialog) {
        dialog.dismiss();
        new EnterCodeDialogFragmentBuilder("").build()
                .show(getSupportFragmentManager(), ENTER_CODE_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void submitCodeButtonClick(EnterCodeDialogFragment dialog, String code) {
        dialog.dismiss();
        suggestTheories(code, null);
    }

    @Override
    public void cancelCodeButtonClick(EnterCodeDialogFragment dialog) {
        dialog.dismiss();
    }

    // -- Suggest theories: request

    /**
     * Either a code or a purchase. The loading dialog is shown before the task starts, so the
     * completion always finds it.
     */
    private void suggestTheories(String code, Purchase purchase) {
        new LoadingMatchesDialogFragmentBuilder().build()
                .show(getSupportFragmentManager(), LOADING_MATCHES_DIALOG_FRAGMENT_TAG);
        startWorkerTask(SuggestTheoriesWorkerFragment.FRAGMENT_ID, envelopeId, code, purchase);
    }

    /**
     * On success the worker has stored the matches and marked the envelope completed; the pages'
     * loaders show them. Otherwise the error dialog is shown.
     */
    @Override
    public void onComplete(final Integer id, final AHAPIResult result, final boolean cancelled) {
        super.onComplete(id, result, cancelled);
        Log.v("SWT", "EnvelopeDetailActivity.onComplete " + id + ": " + result);
        if (!SuggestTheoriesWorkerFragment.FRAGMENT_ID.equals(id)) {
            return;
        }

        LoadingMatchesDialogFragment loadingMatchesDialog = (LoadingMatchesDialogFragment) getSupportFragmentManager().findFragmentByTag(LOADING_MATCHES_DIALOG_FRAGMENT_TAG);
        if (loadingMatchesDialog != null) {
            // The request can end while the activity is stopped.
            loadingMatchesDialog.dismissAllowingStateLoss();
        }

        if (result == null || !result.success) {
            Log.v("SWT", "Suggest theories failed. Status: " + (result != null ? result.status : null));
            ErrorHelper.handleError(this, result, R.string.error_suggest_theories, null);
        }
    }
}
