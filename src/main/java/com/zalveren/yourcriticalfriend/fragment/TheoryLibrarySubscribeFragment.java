/*
 * Drives a subscribe button whose label and enabled state follow the subscription and billing
 * state held by the host TheoryLibraryBaseActivity. When attached to that activity, the fragment
 * registers as its in-app purchase listener and keeps a weak reference to it. Each resume copies
 * the activity's current state, price and billing status into fields and starts an inventory
 * query. onEnvelopeSubscriptionChanged pushes new values into the same fields, and both paths end
 * in updateButtonState. A click shows a dialog when billing setup failed, re-reads the state after
 * a failed fetch, or starts the purchase flow when not subscribed. Detaching unregisters the
 * listener.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.TheoryLibraryBaseActivity;
import com.zalveren.yourcriticalfriend.helper.SubscriptionHelper;
import com.zalveren.yourcriticalfriend.util.Purchase;

import java.lang.ref.WeakReference;

@FragmentWithArgs
public class TheoryLibrarySubscribeFragment
        extends SWTContentFragment
        implements SubscriptionHelper.InAppPurchaseListener {

    @BindView(R.id.theory_library_subscribe_button) Button bSubscribe;

    /**
     * Null when the host is not a TheoryLibraryBaseActivity, in which case every call to the
     * activity in this class is skipped.
     */
    WeakReference<TheoryLibraryBaseActivity> theoryLibraryBaseActivityWeakReference = null;

    // 0 = unknown, 1 = not subscribed, 2 = subscribed, 3 = fetch failed
    int envelopeSubscriptionState = 0;
    String envelopeSubscriptionPrice = null;
    /**
     * Written only by onEnvelopeSubscriptionChanged.
     */
    Purchase envelopeSubscriptionPurchase = null;

    // 2 = billing setup failed
    private int billingAvailable = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_theorylibrary_subscribe, container, false);
        // Binding must come first because bSubscribe is only set by the binding, and the listener
        // below is attached to it.
        ButterKnife.bind(this, rootView);

        prepareCommonElements();

        // Subscribe
        bSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeButtonClick();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof TheoryLibraryBaseActivity) {
            Log.v("SWT", "activity IS instanceof TheoryLibraryBaseActivity");
            TheoryLibraryBaseActivity theoryLibraryBaseActivity = (TheoryLibraryBaseActivity) activity;
            // Registration here is paired with removal in onDetach, so the activity stops calling
            // back once the fragment is detached.
            theoryLibraryBaseActivity.addInAppPurchaseListener(this);
            theoryLibraryBaseActivityWeakReference = new WeakReference<>(theoryLibraryBaseActivity);
        } else {
            Log.v("SWT", "TheoryLibraryMasterFragment.onAttach activity is not EnvelopeDetailActivity: " + activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the activity's current state first, then asks the activity to query inventory.
        fetchSubscriptionPriceAndStateThenUpdateButtonState();
        if (theoryLibraryBaseActivityWeakReference != null) { theoryLibraryBaseActivityWeakReference.get().beginQueryInventory(); }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (theoryLibraryBaseActivityWeakReference != null) {
            theoryLibraryBaseActivityWeakReference.get().removeInAppPurchaseListener(this);
        }
    }

    void subscribeButtonClick() {
        Log.v("SWT", "Subscribe Button Click");
        // Billing failure is checked first, so it overrides any subscription state; in states 0
        // and 2 a click does nothing, and updateButtonState disables the button there.
        if (billingAvailable == 2) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.inapp_billing_not_available_title)
                    .setMessage(R.string.inapp_billing_not_available_message)
                    .setPositiveButton(R.string.inapp_billing_not_available_ok, null)
                    .show();
        } else if (envelopeSubscriptionState == 3) {
            // For state 3 (fetch failed) the retry only re-reads the values the activity holds and
            // redraws the button.
            fetchSubscriptionPriceAndStateThenUpdateButtonState();
        } else if (envelopeSubscriptionState == 1) {
            if (theoryLibraryBaseActivityWeakReference != null) {
                theoryLibraryBaseActivityWeakReference.get().launchPurchaseFlow();
            }
        }
    }

    // This is called whenever the user returns to the screen
    void fetchSubscriptionPriceAndStateThenUpdateButtonState() {
        Log.v("SWT", "fetchSubscriptionPriceAndStateThenUpdateButtonState");
        if (theoryLibraryBaseActivityWeakReference != null) {
            // All three values are copied from the activity before updateButtonState, which reads
            // only these fields.
            envelopeSubscriptionState = theoryLibraryBaseActivityWeakReference.get().getEnvelopeSubscriptionState();
            envelopeSubscriptionPrice = theoryLibraryBaseActivityWeakReference.get().getEnvelopeSubscriptionPrice();
            billingAvailable = theoryLibraryBaseActivityWeakReference.get().getBillingAvailable();
            Log.v("SWT", "Got envelopeSubscriptionState and price as: " + envelopeSubscriptionState + " and " + envelopeSubscriptionPrice);
            updateButtonState();
        }
    }

    void updateButtonState() {
        // bSubscribe is null before binding and after unbind; the fields keep the latest state,
        // and the next call after binding applies it.
        if (bSubscribe == null) {
            Log.v("SWT", "Not updating bSubscribe state because bSubscribe is null");
            return;
        }
        Log.v("SWT", "Updating bSubscribe state");

        // When billing setup failed, the button stays enabled so a click can show the explanation
        // dialog.
        if (billingAvailable == 2) {
            bSubscribe.setText(R.string.theorylibrary_subscribe_content_button_billing_not_available);
            bSubscribe.setEnabled(true);
        } else if (envelopeSubscriptionState == 0) {
            bSubscribe.setEnabled(false);
            bSubscribe.setText(R.string.theorylibrary_subscribe_content_button_loading);
        } else if (envelopeSubscriptionState == 3) {
            bSubscribe.setEnabled(true);
            bSubscribe.setText(R.string.theorylibrary_subscribe_content_button_retry);
        } else if (envelopeSubscriptionState == 2) {
            bSubscribe.setEnabled(false);
            bSubscribe.setText(R.string.theorylibrary_subscribe_content_button_subscribed);
            // Every refresh that finds the subscribed state calls didSelectTheoryOfTheWeek(false)
            // on the host again.
            if (getActivity() instanceof TheoryLibraryBaseActivity) {
		            ((TheoryLibraryBaseActivity)getActivity()).didSelectTheoryOfTheWeek(false);
            }
        } else if (envelopeSubscriptionState == 1) {
            bSubscribe.setEnabled(true);
            // A price such as "£2.99" is inserted into the formatted label; a null or empty price
            // falls back to the label without a price.
            if (envelopeSubscriptionPrice != null && envelopeSubscriptionPrice.length() > 0) {
                bSubscribe.setText(getString(R.string.theorylibrary_subscribe_content_button_not_subscribed, envelopeSubscriptionPrice));
            } else {
                bSubscribe.setText(R.string.theorylibrary_subscribe_content_button_not_subscribed_no_price);
            }
        }
    }

    @Override
    public void onEnvelopeSubscriptionChanged(int newEnvelopeSubscriptionState, String newEnvelopeSubscriptionPrice, Purchase newEnvelopeSubscriptionPurchase, int billingHelperStatus) {
        // All four values are replaced together before redrawing, so the button never mixes old
        // and new state.
        envelopeSubscriptionState = newEnvelopeSubscriptionState;
        envelopeSubscriptionPrice = newEnvelopeSubscriptionPrice;
        envelopeSubscriptionPurchase = newEnvelopeSubscriptionPurchase;
        billingAvailable = billingHelperStatus;
        updateButtonState();
    }

}
