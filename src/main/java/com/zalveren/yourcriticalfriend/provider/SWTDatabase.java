/*
 * Declares the app's SQLite schema as a static map from table name to column triples and creates
 * every table in that map when the database file is first made. The static block fills the map
 * when the class loads, and SWTContract and SWTProvider both read column names from it. Tables
 * refers to the same HashMap as AHDatabase.Tables, so the base class's execCreateTables sees these
 * entries. The static deleteDatabase removes the file so a fresh helper can recreate it.
 */
package com.zalveren.yourcriticalfriend.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import uk.co.dalmera.common.provider.AHDatabase;

public class SWTDatabase extends AHDatabase {

    /**
     * Raising this makes the helper call onUpgrade, which is empty, so tables that already exist
     * would keep their old columns.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "swt.db";

    private static final int VER_LAUNCH = 1;

    /**
     * Both names refer to one HashMap, so any table the base class put there is created alongside
     * these.
     */
    public static final HashMap<String, String[]> Tables = AHDatabase.Tables;

    // Each column is a triple of name, type and foreign key reference; the last entry is the table constraint
    static {
        // With ON CONFLICT REPLACE on BOOK_ID, inserting a row whose id already exists replaces
        // the old row instead of failing, so SWTProvider's insertOrThrow acts as an upsert.
        Tables.put("BOOKS", new String[]{
                "BOOK_ID", "TEXT NOT NULL", null,
                "BOOK_TITLE", "TEXT NOT NULL", null,
                "BOOK_DESC", "TEXT NOT NULL", null,
                "BOOK_LASTUPDATED", "INTEGER NOT NULL", null,
                "BOOK_ORDER", "INTEGER NOT NULL", null,
                "UNIQUE (BOOK_ID) ON CONFLICT REPLACE"
        });

        // The third entry of BOOKLINK_BOOK comes from the base class's references helper and ties
        // each link to a BOOKS row through BOOK_ID.
        Tables.put("BOOKLINKS", new String[]{
                "BOOKLINK_ID", "TEXT NOT NULL", null,
                "BOOKLINK_TITLE", "TEXT NOT NULL", null,
                "BOOKLINK_URL", "TEXT NOT NULL", null,
                "BOOKLINK_BOOK", "TEXT NOT NULL", references("BOOKS", "BOOK_ID"),
                "UNIQUE (BOOKLINK_ID) ON CONFLICT REPLACE"
        });

        // Reviews point at their book in the same way as links, through BOOK_ID.
        Tables.put("BOOKREVIEWS", new String[]{
                "BOOKREVIEW_ID", "TEXT NOT NULL", null,
                "BOOKREVIEW_TITLE", "TEXT NOT NULL", null,
                "BOOKREVIEW_CONTENT", "TEXT NOT NULL", null,
                "BOOKREVIEW_BOOK", "TEXT NOT NULL", references("BOOKS", "BOOK_ID"),
                "UNIQUE (BOOKREVIEW_ID) ON CONFLICT REPLACE"
        });

        Tables.put("ENVELOPES", new String[]{
                "ENVELOPE_ID", "TEXT NOT NULL", null,
                "ENVELOPE_COMPLETED", "INTEGER NOT NULL", null,
                "ENVELOPE_CREATED", "INTEGER NOT NULL", null,
                "ENVELOPE_TEXT", "TEXT NOT NULL", null,
                "UNIQUE (ENVELOPE_ID) ON CONFLICT REPLACE"
        });

        // Seven column triples plus the constraint make 22 entries, so getProjection returns "_id"
        // followed by these seven names.
        Tables.put("ENVELOPEENTRIES", new String[]{
                "ENVELOPEENTRY_ID", "TEXT NOT NULL", null,
                "ENVELOPEENTRY_ORDER", "INTEGER NOT NULL", null,
                "ENVELOPEENTRY_SECTION", "INTEGER NOT NULL", null,
                "ENVELOPEENTRY_USERTEXTLEFT", "TEXT NOT NULL", null,
                "ENVELOPEENTRY_USERTEXTRIGHT", "TEXT NOT NULL", null,
                "ENVELOPEENTRY_USERTEXTSUBMIT", "TEXT NOT NULL", null,
                "ENVELOPEENTRY_ENVELOPE", "TEXT NOT NULL", references("ENVELOPES", "ENVELOPE_ID"),
                "UNIQUE (ENVELOPEENTRY_ID) ON CONFLICT REPLACE"
        });

        // This table has no id column of its own; its rows are unique on HTMLCONTENTPAGE_SECTION.
        Tables.put("HTMLCONTENTPAGES", new String[]{
                "HTMLCONTENTPAGE_INTRODUCTION", "TEXT NOT NULL", null,
                "HTMLCONTENTPAGE_LASTUPDATED", "INTEGER NOT NULL", null,
                "HTMLCONTENTPAGE_SECTION", "INTEGER NOT NULL UNIQUE", null,
                "HTMLCONTENTPAGE_TITLE", "TEXT NOT NULL", null,
                "UNIQUE (HTMLCONTENTPAGE_SECTION) ON CONFLICT REPLACE"
        });

        Tables.put("LISTCONTENTPAGES", new String[]{
                "LISTCONTENTPAGE_ID", "TEXT NOT NULL", null,
                "LISTCONTENTPAGE_LASTUPDATED", "INTEGER NOT NULL", null,
                "LISTCONTENTPAGE_ORDER", "INTEGER NOT NULL", null,
                "LISTCONTENTPAGE_PREVIEWHTML", "TEXT NOT NULL", null,
                "LISTCONTENTPAGE_SECTION", "INTEGER NOT NULL", null,
                "LISTCONTENTPAGE_TITLE", "TEXT NOT NULL", null,
                "UNIQUE (LISTCONTENTPAGE_ID) ON CONFLICT REPLACE"
        });

        Tables.put("THEORIES", new String[]{
                "THEORY_ID", "TEXT NOT NULL", null,
                "THEORY_LASTUPDATED", "INTEGER NOT NULL", null,
                "THEORY_TITLE", "TEXT NOT NULL", null,
                "UNIQUE (THEORY_ID) ON CONFLICT REPLACE"
        });

        // Each match refers to three other tables at once: a theory, an envelope entry and an
        // envelope.
        Tables.put("THEORYMATCHES", new String[]{
                "THEORYMATCH_ID", "TEXT NOT NULL", null,
                "THEORYMATCH_JUMPTOTEXT", "TEXT NOT NULL", null,
                "THEORYMATCH_THEORY", "TEXT NOT NULL", references("THEORIES", "THEORY_ID"),
                "THEORYMATCH_ENVELOPEENTRY", "TEXT NOT NULL", references("ENVELOPEENTRIES", "ENVELOPEENTRY_ID"),
                "THEORYMATCH_ORDER", "INTEGER NOT NULL", null,
                "THEORYMATCH_SECTION", "INTEGER NOT NULL", null,
                "THEORYMATCH_ENVELOPE", "TEXT NOT NULL", references("ENVELOPES", "ENVELOPE_ID"),
                "UNIQUE (THEORYMATCH_ID) ON CONFLICT REPLACE"
        });
    }

    public SWTDatabase(Context context){
        // The null argument selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void deleteDatabase(Context context){
        // Removes the file by name through the Context; SWTProvider closes its helper before
        // calling this.
        context.deleteDatabase(DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table in the shared map, including any the base class added, is created in this
        // one call.
        execCreateTables(db, Tables);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
