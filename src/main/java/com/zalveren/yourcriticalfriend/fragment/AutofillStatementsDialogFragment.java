/*
 * Shows a dialog listing envelope titles and reports the user's choice to the host. onCreate fills
 * the two argument lists from the fragment arguments. onCreateDialog inflates the layout, binds
 * its list and button, and hands both lists to a vertical list adapter. onAttach takes the host
 * context as the listener when it implements the nested interface. A row tap sends that row's
 * position and the no button sends a cancel; neither closes the dialog here, so dismissal is up to
 * the listener.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.adapter.EnvelopesAutofillAdapter;

import java.util.ArrayList;

import nl.littlerobots.ItemClickSupport;

@FragmentWithArgs
public class AutofillStatementsDialogFragment extends DialogFragment {
    /**
     * Both lists go to the adapter together, and a click reports only a position. The order of
     * these lists is therefore what gives that position its meaning.
     */
    @Arg ArrayList<String> orderedEnvelopeIdList;
    @Arg ArrayList<String> orderedEnvelopeTitleList;
    /**
     * Stays null when the host context does not implement the interface. In that case both click
     * handlers do nothing.
     */
    AutofillStatementsDialogFragmentListener autofillStatementsDialogFragmentListener;
    EnvelopesAutofillAdapter envelopesAutofillAdapter;
    @BindView(R.id.autofill_statements_button_no) Button autofillStatementsButtonNo;
    @BindView(R.id.autofill_statements_envelope_list) RecyclerView autofillStatementsEnvelopeList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateDialog reads the lists. Injection throws IllegalStateException
        // when either required argument is missing.
        FragmentArgs.inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View autofillStatementsDialogView = View.inflate(getContext(), R.layout.fragment_dialog_autofill_statements, null);
        // The list and button fields are null until this bind, and they are used right below.
        ButterKnife.bind(this, autofillStatementsDialogView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.autofill_statements_title);
        builder.setView(autofillStatementsDialogView);

        // Handle list
        envelopesAutofillAdapter = new EnvelopesAutofillAdapter(orderedEnvelopeIdList, orderedEnvelopeTitleList);
        Log.v("SWT", "autofillStatementsEnvelopeList: " + autofillStatementsEnvelopeList);
        Log.v("SWT", "envelopesAutofillAdapter: " + envelopesAutofillAdapter);
        Log.v("SWT", "orderedEnvelopeTitleList: " + orderedEnvelopeTitleList);
        LinearLayoutManager autofillStatementsEnvelopeListLayoutManager = new LinearLayoutManager(getContext());
        autofillStatementsEnvelopeListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        autofillStatementsEnvelopeList.setLayoutManager(autofillStatementsEnvelopeListLayoutManager);
        autofillStatementsEnvelopeList.setAdapter(envelopesAutofillAdapter);

        final AlertDialog alertDialog = builder.create();
        // Kept so the anonymous listeners can pass the fragment itself, not the inner-class
        // instance.
        final AutofillStatementsDialogFragment autofillStatementsDialogFragment = this;
        autofillStatementsButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (autofillStatementsDialogFragmentListener != null) {
                    autofillStatementsDialogFragmentListener.cancelAutofillButtonClick(autofillStatementsDialogFragment);
                }
            }
        });
        // position is the index of the tapped row in the adapter, for example 0 for the first
        // title.
        ItemClickSupport.addTo(autofillStatementsEnvelopeList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        if (autofillStatementsDialogFragmentListener != null) {
                            autofillStatementsDialogFragmentListener.autofillButtonClick(autofillStatementsDialogFragment, position);
                        }
                    }
                });

        return alertDialog;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface is used; any other context is logged and
        // ignored.
        if (context instanceof AutofillStatementsDialogFragmentListener) {
            autofillStatementsDialogFragmentListener = (AutofillStatementsDialogFragmentListener) context;
        } else {
            Log.v("SWT", "Context is not AutofillStatementsDialogFragmentListener - " + context);
        }
    }

    public interface AutofillStatementsDialogFragmentListener {
        void autofillButtonClick(AutofillStatementsDialogFragment dialog, int position);
        void cancelAutofillButtonClick(AutofillStatementsDialogFragment dialog);
    }
}
