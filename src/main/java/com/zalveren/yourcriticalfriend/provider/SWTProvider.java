/*
 * Serves the SWTDatabase tables through a ContentProvider. Each URI is matched to an integer code,
 * and the code looks up a pair of type string and table name in entityMap. Query, update and
 * delete build a SelectionBuilder for that table through buildSimpleSelection, which adds an id
 * filter for item URIs; insert uses the table name directly. The mOpenHelper field is shared
 * state: deleting the base content URI closes it, removes the file and replaces it. entityMap is
 * declared before sUriMatcher, so the map is filled before the matcher is built.
 */
package com.zalveren.yourcriticalfriend.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import uk.co.dalmera.common.provider.AHProvider;
import uk.co.dalmera.common.util.SelectionBuilder;

public class SWTProvider extends AHProvider {

    private static SparseArray<String[]> entityMap = buildEntityMap();

    public static SparseArray<String[]> buildEntityMap(){
        // Starts from the base class's map. Each table then gets a list code and an item code, and
        // the item entry's first string ends in "_id".
        entityMap = AHProvider.buildEntityMap();
        entityMap.append(100, new String[]{"books", "BOOKS"});
        entityMap.append(101, new String[]{"books_id", "BOOKS"});
        entityMap.append(201, new String[]{"booklinks", "BOOKLINKS"});
        entityMap.append(202, new String[]{"booklinks_id", "BOOKLINKS"});
        entityMap.append(301, new String[]{"bookreviews", "BOOKREVIEWS"});
        entityMap.append(302, new String[]{"bookreviews_id", "BOOKREVIEWS"});
        entityMap.append(401, new String[]{"envelopes", "ENVELOPES"});
        entityMap.append(402, new String[]{"envelopes_id", "ENVELOPES"});
        entityMap.append(501, new String[]{"envelopeentries", "ENVELOPEENTRIES"});
        entityMap.append(502, new String[]{"envelopeentries_id", "ENVELOPEENTRIES"});
        entityMap.append(601, new String[]{"htmlcontentpages", "HTMLCONTENTPAGES"});
        entityMap.append(602, new String[]{"htmlcontentpages_id", "HTMLCONTENTPAGES"});
        entityMap.append(701, new String[]{"listcontentpages", "LISTCONTENTPAGES"});
        entityMap.append(702, new String[]{"listcontentpages_id", "LISTCONTENTPAGES"});
        entityMap.append(801, new String[]{"theories", "THEORIES"});
        entityMap.append(802, new String[]{"theories_id", "THEORIES"});
        entityMap.append(901, new String[]{"theorymatches", "THEORYMATCHES"});
        entityMap.append(902, new String[]{"theorymatches_id", "THEORYMATCHES"});
        return entityMap;
    }

    protected static UriMatcher buildUriMatcher(){
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        Log.v("WSA", "SWTProvider.buildUriMatcher - entitymap is " + entityMap);
        // The authority and the filled map are handed to the base class's addURIs, which registers
        // the matcher's paths.
        addURIs(SWTContract.CONTENT_AUTHORITY, matcher, entityMap);
        return matcher;
    }
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the file; that happens on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new SWTDatabase(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        Log.v("SWT", "getType: " + uri);
        final int match = sUriMatcher.match(uri);
        String[] entity = entityMap.get(match);
        // An unmatched URI yields NO_MATCH, which has no entry in the map, so entity is null and
        // the exception below is thrown.
        String type = entity == null ? null : entity[ENTITY_MAP_TYPE];
        if (type == null){
            throw new UnsupportedOperationException("SWTProvider.getType: Unknown URI: " + uri);
        } else {
            Log.v("SWT", "getType returning: " + type);
            return type;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (mOpenHelper == null) Log.wtf("SWT", "SWT:query: mOpenHelper is null - this is bad... See WSA for a fix");
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        final int match = sUriMatcher.match(uri);
        SelectionBuilder builder = buildExpandedSelection(uri, match);
        // If the caller gives no selection, the builder's own selection is used, and because the
        // two then match, the builder's args are used as well. If the caller supplies a selection,
        // the caller's args are kept.
        if (selection == null) selection = builder.getSelection();
        if (selectionArgs == null && TextUtils.equals(selection, builder.getSelection())) selectionArgs = builder.getSelectionArgs();

        Cursor cursor = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
        // Observers registered on this URI are told to requery when a change is notified for it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (mOpenHelper == null) Log.wtf("SWT", "SWT:insert: mOpenHelper is null - this is bad... See WSA for a fix");
        final int match = sUriMatcher.match(uri);
        String[] entity = entityMap.get(match);
        // List and item codes map to the same table, so an item URI inserts into that table and
        // its id segment has no effect.
        String table = entity == null ? null : entity[ENTITY_MAP_TABLE];
        if (table == null){
            throw new UnsupportedOperationException("SWTProvider.insert: unknown URI: " + uri);
        }
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Thanks to the tables' REPLACE constraints, a duplicate id overwrites the existing row
        // instead of throwing; the request URI is returned unchanged.
        db.insertOrThrow(table, null, values);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (mOpenHelper == null) Log.wtf("SWT", "SWT:update: mOpenHelper is null - this is bad... See WSA for a fix");
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        SelectionBuilder builder = buildSimpleSelection(uri);
        if (selection == null) selection = builder.getSelection();
        if (selectionArgs == null && TextUtils.equals(selection, builder.getSelection())) selectionArgs = builder.getSelectionArgs();
        return builder.where(selection, selectionArgs).update(db, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (mOpenHelper == null) Log.wtf("SWT", "SWT:update: mOpenHelper is null - this is bad... See WSA for a fix");
        // Only the exact base URI reaches this branch, which wipes the whole file and reports 1
        // whatever the row count was.
        if (uri.equals(SWTContract.BASE_CONTENT_URI)){
            Log.v("SWT", "Delete entire database");
            deleteDatabase();
            return 1;
        }
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        SelectionBuilder builder = buildSimpleSelection(uri);
        if (selection == null) selection = builder.getSelection();
        if (selectionArgs == null && TextUtils.equals(selection, builder.getSelection())) selectionArgs = builder.getSelectionArgs();
        return builder.where(selection, selectionArgs).delete(db);
    }

    @Override
    protected void deleteDatabase(){
        // The helper is closed before the file is removed. Its replacement recreates the tables
        // through onCreate the next time the database is opened.
        mOpenHelper.close();
        SWTDatabase.deleteDatabase(getContext());
        mOpenHelper = new SWTDatabase(getContext());
    }

    @Override
    protected SelectionBuilder buildSimpleSelection(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);
        String[] entity = entityMap.get(match);
        if (entity == null){
            throw new UnsupportedOperationException("SWTProvider.buildSimpleSelection: unknown uri: " + uri);
        }
        // The first column of the table is taken as its id column
        else if (entity[ENTITY_MAP_TYPE].endsWith("_id")){
            // Element 0 of the schema array is the first column name, for example BOOK_ID for
            // BOOKS.
            String idColumn = SWTDatabase.Tables.get(entity[ENTITY_MAP_TABLE])[0];
            String idValue = getParameterFromUri(uri);
            Log.v("SWT", "Id Column: " + idColumn + ", Id value: " + idValue);
            // The "?" placeholder binds the id from the URI as an argument instead of splicing it
            // into the SQL.
            return builder.table(entity[ENTITY_MAP_TABLE]).where(idColumn + " = ?", idValue);
        } else {
            return builder.table(entity[ENTITY_MAP_TABLE]);
        }
    }

    private SelectionBuilder buildExpandedSelection(Uri uri, int match){
        // Delegates to buildSimpleSelection, so query filters rows the same way as update and
        // delete.
        return buildSimpleSelection(uri);
    }
}
