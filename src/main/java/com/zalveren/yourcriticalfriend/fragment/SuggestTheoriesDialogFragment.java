/*
 * Shows a dialog with the total count of entered statements, a pay button and an enter-code
 * button, and passes both clicks to the hosting EnvelopeDetailActivity together with the dialog
 * itself. On attach it registers with that activity as an in-app purchase listener, and on detach
 * it removes itself. The pay button's text and enabled state come from three fields. Those fields
 * are pulled from the activity in onResume and pushed in through onEnvelopeSubscriptionChanged,
 * and both paths end in updateButtonState. The count arrives as a fragment argument that is
 * injected in onCreate.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.EnvelopeDetailActivity;
import com.zalveren.yourcriticalfriend.helper.SubscriptionHelper;
import com.zalveren.yourcriticalfriend.util.Purchase;

import java.lang.ref.WeakReference;

@FragmentWithArgs
public class SuggestTheoriesDialogFragment extends DialogFragment implements SubscriptionHelper.InAppPurchaseListener {
    public static final String SUGGEST_THEORIES_DIALOG_FRAGMENT_TAG = "SUGGEST_THEORIES_DIALOG_FRAGMENT_TAG";

    @Arg
    public int enteredStatementsTotalCount;

    /**
     * Held weakly, so this fragment does not by itself keep the activity reachable. It stays null
     * when the host is not an EnvelopeDetailActivity, and each use checks for that, so the buttons
     * then do nothing.
     */
    WeakReference<EnvelopeDetailActivity> envelopeDetailActivityWeakReference = null;
    /**
     * Assigned in onCreateDialog; until then updateButtonState returns without touching the
     * button.
     */
    Button payButton;
    /**
     * Starts at 0, which updateButtonState shows as a disabled button with the pay_button_loading
     * string until real state arrives.
     */
    int envelopeSubscriptionState = 0;
    String envelopeSubscriptionPrice = null;
    private int billingAvailable = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateDialog so enteredStatementsTotalCount is filled before the text
        // view uses it. A missing argument makes the builder's injectArguments throw
        // IllegalStateException.
        FragmentArgs.inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final View layout = View.inflate(getContext(), R.layout.fragment_dialog_suggest_theories, null);
        payButton = ButterKnife.findById(layout, R.id.suggest_theories_dialog_pay_button);
        Button codeButton = ButterKnife.findById(layout, R.id.suggest_theories_dialog_code_button);

        TextView statementCountTextView = ButterKnife.findById(layout, R.id.suggest_theories_dialog_statement_count);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.suggest_theories_dialog_title);
        builder.setView(layout);

        // The dialog is created before the listeners are set, so both click handlers can pass this
        // same dialog to the activity.
        final AlertDialog alertDialog = builder.create();

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(envelopeDetailActivityWeakReference != null) {
                    envelopeDetailActivityWeakReference.get().payButtonClick(alertDialog);
                }
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(envelopeDetailActivityWeakReference != null) {
                    envelopeDetailActivityWeakReference.get().enterCodeButtonClick(alertDialog);
                }
            }
        });

        // The count fills the placeholder of the format string, e.g. 7 statements puts 7 into the
        // text.
        statementCountTextView.setText(getString(R.string.suggest_theories_dialog_statement_count, enteredStatementsTotalCount));

        return alertDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Here, we're casting into EnvelopeDetailActivity
        // A better approach would be to have EnvelopeDetailActivity implement an interface, then cast into that.
        if(activity instanceof  EnvelopeDetailActivity) {
            ((EnvelopeDetailActivity)activity).addInAppPurchaseListener(this);
            envelopeDetailActivityWeakReference = new WeakReference<>((EnvelopeDetailActivity)activity);
        } else {
            Log.v("SWT","SuggestTheoriesDialogFragment.onAttach activity is not EnvelopeDetailActivity: " + activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pulls the current state each time the fragment resumes, in addition to the pushes
        // through onEnvelopeSubscriptionChanged. By this point onCreateDialog has already assigned
        // payButton.
        fetchSubscriptionPriceAndStateThenUpdateButtonState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(envelopeDetailActivityWeakReference != null) {
            envelopeDetailActivityWeakReference.get().removeInAppPurchaseListener(this);
        }
    }

    @Override
    public void onEnvelopeSubscriptionChanged(int state, String subscribePrice, Purchase lastPurchase, int billingAvailable) {
        this.envelopeSubscriptionState = state;
        this.envelopeSubscriptionPrice = subscribePrice;
        this.billingAvailable = billingAvailable;

        // A push that arrives before onCreateDialog only stores the values; they are shown on the
        // next update, such as the one in onResume.
        updateButtonState();
    }

    void fetchSubscriptionPriceAndStateThenUpdateButtonState() {
        if(envelopeDetailActivityWeakReference != null) {
            envelopeSubscriptionState = envelopeDetailActivityWeakReference.get().getEnvelopeSubscriptionState();
            envelopeSubscriptionPrice = envelopeDetailActivityWeakReference.get().getEnvelopeSubscriptionPrice();
            billingAvailable = envelopeDetailActivityWeakReference.get().getBillingAvailable();

            updateButtonState();
        }
    }

    void updateButtonState() {
        if(payButton == null) {
            Log.v("SWT", "Not updating pay button state because payButton is null");
            return;
        }

        Log.v("SWT","Updating pay button state for subscription state: " + envelopeSubscriptionState + " billingavailable: " + billingAvailable);

        // Order matters: billingAvailable 2 wins over any subscription state, and the states 0, 3,
        // 2 and 1 are checked after it. Any other state value leaves the button's text and enabled
        // state as they were. For example, billingAvailable 2 with state 0 gives an enabled button
        // with the billing-not-available text.
        if(billingAvailable == 2) {
            payButton.setEnabled(true);
            payButton.setText(R.string.suggest_theories_dialog_pay_button_billing_not_available);
        } else if (envelopeSubscriptionState == 0) {
            payButton.setEnabled(false);
            payButton.setText(R.string.suggest_theories_dialog_pay_button_loading);
        } else if (envelopeSubscriptionState == 3) {
            payButton.setEnabled(true);
            payButton.setText(R.string.suggest_theories_dialog_pay_button_failed_retry);
        } else if(envelopeSubscriptionState == 2) {
            payButton.setEnabled(true);
            payButton.setText(R.string.suggest_theories_dialog_pay_button_subscribed);
        } else if(envelopeSubscriptionState == 1) {
            payButton.setEnabled(true);
            // A null or empty price falls back to the text without a price; otherwise the price
            // string fills the format placeholder.
            if(envelopeSubscriptionPrice != null && envelopeSubscriptionPrice.length() > 0) {
                payButton.setText(getString(R.string.suggest_theories_dialog_pay_button_not_subscribed, envelopeSubscriptionPrice));
            } else {
                payButton.setText(R.string.suggest_theories_dialog_pay_button_not_subscribed_no_price);
            }
        }
    }
}
