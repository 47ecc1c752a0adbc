package uk.co.dalmera.common.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Collects a table and the where clauses for one query, update or delete. Each clause is
 * wrapped in parentheses and joined with AND; its values go in as selection arguments, in the
 * order the clauses were added.
 */
public class SelectionBuilder {

    private String mTable = null;
    private StringBuilder mSelection = new StringBuilder();
    private ArrayList<String> mSelectionArgs = new ArrayList<String>();

    public SelectionBuilder() {
    }

    public SelectionBuilder table(String table) {
        mTable = table;
        return this;
    }

    /**
     * A null or empty selection adds nothing, its arguments included. For example
     * where("A = ?", "1").where("B = ?", "2") gives "(A = ?) AND (B = ?)" with ["1", "2"].
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }

        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        mSelection.append("(").append(selection).append(")");

        if (selectionArgs != null) {
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    /**
     * Null while no clause has been added, so the whole table is selected.
     */
    public String getSelection() {
        return mSelection.length() > 0 ? mSelection.toString() : null;
    }

    /**
     * Never null; empty while no clause has been added.
     */
    public String[] getSelectionArgs() {
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String orderBy) {
        return db.query(mTable, projection, getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(mTable, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(mTable, getSelection(), getSelectionArgs());
    }

}
