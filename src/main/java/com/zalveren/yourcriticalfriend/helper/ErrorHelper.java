/*
 * Shows a blocking error dialog with a generic or described message and reports the user's choice
 * of cancel or retry through an optional listener. It returns whether a dialog was shown, which is
 * false only when there is no context.
 */
package com.zalveren.yourcriticalfriend.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import com.zalveren.yourcriticalfriend.R;

import uk.co.dalmera.common.api.AHAPIResult;

public class ErrorHelper {
    public static boolean handleError(@Nullable Context context, @Nullable AHAPIResult error, @Nullable @StringRes Integer humanReadableErrorDescriptionRes, @Nullable final ErrorHandlerListener listener){
        if (context == null){
            return false;
        }
        String humanReadableErrorDescription = null;
        if (humanReadableErrorDescriptionRes != null){
            humanReadableErrorDescription = context.getString(humanReadableErrorDescriptionRes);
        }


        // Without a resource the generic message is used; otherwise the description is inserted
        // into a template string.
        if (humanReadableErrorDescription == null){
            humanReadableErrorDescription = context.getString(R.string.error_message_generic);
        }else{
            humanReadableErrorDescription = context.getString(R.string.error_message_with_description, humanReadableErrorDescription);
        }

        // The dialog is not cancelable, so back presses and outside touches cannot dismiss it;
        // only the two buttons close it, and each calls the listener if one was given.
        new AlertDialog.Builder(context)
                .setTitle(R.string.error_title_generic)
                .setMessage(humanReadableErrorDescription)
                .setNeutralButton(R.string.error_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.errorHandlerCancel();
                    }
                })
                .setPositiveButton(R.string.error_button_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.errorHandlerRetry();
                    }
                })
                .setCancelable(false)
                .show();

        return true;
    }

    /**
     * Callback for the two dialog buttons; one method runs when the user picks a button.
     */
    public interface ErrorHandlerListener{
        void errorHandlerCancel();
        void errorHandlerRetry();
    }
}
