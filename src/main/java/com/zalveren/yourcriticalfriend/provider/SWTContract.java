/*
 * Builds content URIs for the provider's tables and turns a table's schema array from
 * SWTDatabase.Tables into a column projection.
 */
package com.zalveren.yourcriticalfriend.provider;

import android.net.Uri;

import uk.co.dalmera.common.provider.AHContract;

public class SWTContract extends AHContract {

    public static final String CONTENT_AUTHORITY =
            "com.zalveren.yourcriticalfriend";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    private SWTContract() {}

    public static Uri buildUriForEntities(String tableName) {
        // Lowercasing turns a table name such as "BOOKS" into the path segment "books", which is
        // the form the provider's map uses.
        return BASE_CONTENT_URI.buildUpon().appendPath(tableName.toLowerCase()).build();
    }
    public static Uri buildUriForEntity(String tableName, String id) {
        return buildUriForEntities(tableName).buildUpon().appendPath(id).build();
    }

    public static String[] getProjection(String tableName){
        String[] columns = SWTDatabase.Tables.get(tableName);
        // Each column takes three entries and one constraint string follows, so BOOKS' 16 entries
        // give (16-1)/3 = 5 column names in a six-slot array led by "_id".
        String[] projection = new String[((columns.length-1)/3)+1];
        projection[0] = "_id";
        for (int i=0; i<(columns.length-1)/3; i++){
            projection[i+1] = columns[i*3];
        }
        return projection;
    }
}
