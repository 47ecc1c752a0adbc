/*
 * Asks the user for a code in a dialog prefilled from the fragment arguments and reports submit or
 * cancel to the host. onCreate reads the prefilled code. onCreateDialog inflates and binds the
 * text field, connects the two dialog buttons to the listener, and keeps submit enabled only while
 * the field holds text. onAttach sets the listener from the host context.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;

@FragmentWithArgs
public class EnterCodeDialogFragment extends DialogFragment {
    @Arg String prefilledCode;
    @BindView(R.id.enter_code_edittext) EditText codeEditText;
    /**
     * Set in onAttach only when the host context implements the nested interface; otherwise it
     * stays null.
     */
    EnterCodeDialogFragmentListener enterCodeDialogFragmentListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentArgs.inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View enterCodeDialogView = View.inflate(getContext(), R.layout.fragment_dialog_enter_code, null);
        ButterKnife.bind(this, enterCodeDialogView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.enter_code_dialog_title);
        builder.setView(enterCodeDialogView);
        final EnterCodeDialogFragment enterCodeDialogFragment = this;
        builder.setPositiveButton(R.string.enter_code_button_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read at click time, so it includes any edits made after prefilling.
                String enteredCode = codeEditText.getText().toString();
                enterCodeDialogFragmentListener.submitCodeButtonClick(enterCodeDialogFragment, enteredCode);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enterCodeDialogFragmentListener.cancelCodeButtonClick(enterCodeDialogFragment);
            }
        });
        final AlertDialog alertDialog = builder.create();

        // Prefill dialog and set up enabling and disabling of submit button based on whether
        // Edit text has contents
        codeEditText.setText(prefilledCode);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, clearing the field to length 0 disables submit, and typing one
                // character enables it again.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Handles the prefilled state: an empty prefilled code shows submit disabled, and
                // a non-empty one shows it enabled.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(codeEditText.getText().toString().length() > 0);
            }
        });
        return alertDialog;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface becomes the listener; any other context is
        // logged.
        if (context instanceof EnterCodeDialogFragmentListener) {
            enterCodeDialogFragmentListener = (EnterCodeDialogFragmentListener) context;
        } else {
            Log.v("SWT", "Context is not EnterCodeDialogFragmentListener - " + context);
        }
    }

    public interface EnterCodeDialogFragmentListener {
        void submitCodeButtonClick(EnterCodeDialogFragment dialog, String code);
        void cancelCodeButtonClick(EnterCodeDialogFragment dialog);
    }
}
