package com.zalveren.yourcriticalfriend.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class EmailHelper {
    /**
     * Opens a mail app on a new message with the recipient, subject and body from the given
     * strings. Without a mail app the failure message is shown as a toast instead.
     */
    public static void composeEmail(Context context, @StringRes int to, @StringRes int subject, @StringRes int body, @StringRes int failureMessage) {
        // A mailto: uri with ACTION_SENDTO leaves only mail apps to handle the intent.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(to)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(subject));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(body));

        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, failureMessage, Toast.LENGTH_LONG).show();
        } else {
            context.startActivity(intent);
        }
    }
}
