/*
 * Shows a modal alert with a title and message while matches load, with no buttons. Neither the
 * back key nor an outside touch dismisses it, so code that shows it must dismiss it.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;

@FragmentWithArgs
public class LoadingMatchesDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelability is turned off on the DialogFragment itself; the builder's
        // setCancelable(false) only covers the inner Dialog.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No buttons are added, so the user has no way to close the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.loading_matches_dialog_title)
                .setMessage(R.string.loading_matches_dialog_message)
                .setCancelable(false)
                .create();
        return dialog;
    }
}
