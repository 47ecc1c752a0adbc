package uk.co.dalmera.common.provider;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Here we define the contract between this app and other apps
 *
 * This defines the URIs that this content provider will use.
 */
abstract public class AHContract {

    /**
     * Defines the base of our content
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://uk.co.dalmera");

    /**
     * Checks whether the URI marks the caller as a sync adapter.
     */
    public static boolean hasCallerIsSyncAdapterParameter(Uri uri) {
        // getQueryParameter gives null when the parameter is absent, and TextUtils.equals returns
        // false for null, so only an exact lowercase "true" marks a sync adapter.
        return TextUtils.equals("true", uri.getQueryParameter("caller_is_syncadapter"));
    }

    /**
     * Builds a URI that allows the caller to be identified as a sync adapter
     */
    public static Uri addCallerIsSyncAdapterParameter(Uri uri) {
        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
    }

    /**
     * Returns a Uri that points to all entries of the given entity.
     */
    public static Uri buildUriForEntities(String entName, Uri baseUri) {
        // The entity name is lowercased, so "APIREQUESTS" on base "content://uk.co.dalmera" gives
        // "content://uk.co.dalmera/apirequests".
        return baseUri.buildUpon().appendPath(entName.toLowerCase()).build();
    }

    /**
     * Returns a Uri that points to a single entry of the given entity
     * @param id
     * 		Unique identifier of the entry
     * @return entry with parameters as specified in input
     */
    public static Uri buildUriForEntity(String entName, String id, Uri baseUri) {
        // For example ("APIREQUESTS", "5", base) gives base + "/apirequests/5".
        Uri mapEntity = buildUriForEntities(entName, baseUri);
        return mapEntity.buildUpon().appendPath(id).build();
    }

    protected AHContract() {
        // Class should not be constructed
    }
}
