/*
 * Opens a URI with a view intent, preferring a named app when it is installed and otherwise
 * leaving the choice of handler to the system.
 */
package com.zalveren.yourcriticalfriend.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class LinkHelper {
    public static void openUri(Context context, Uri uri, String packageToCheckFor){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        if (packageToCheckFor != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException for an app that is not installed;
                // that case is ignored so the intent stays unrestricted.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageToCheckFor, 0);
                if (packageInfo != null) {
                    intent.setPackage(packageToCheckFor);
                }
            } catch (PackageManager.NameNotFoundException ignored) {

            }
        }

        context.startActivity(intent);
    }

    public static void openUriString(Context context, String uriWebString, String packageToCheckFor){  openUri(context, Uri.parse(uriWebString), packageToCheckFor); }
    /**
     * Convenience form that never restricts the handler to one app.
     */
    public static void openUriString(Context context, String uriWebString){
        openUri(context, Uri.parse(uriWebString), null);
    }
}
