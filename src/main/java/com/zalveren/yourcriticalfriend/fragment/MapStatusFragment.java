/*
 * Shows one envelope's status as four section icons, or, once the envelope is marked completed, as
 * four counts of matched theories per section. onCreate injects envelopeId and restarts a
 * CursorLoader over that envelope's entries. Each finish or reset of that loader calls
 * envelopeEntriesCursorDidLoad, which runs two synchronous content-resolver queries, first the
 * envelope row to choose the branch, then its theory matches to tally the counts.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

@FragmentWithArgs
public class MapStatusFragment extends MapFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // Data members
    private static final int LOADER_ENVELOPEENTRIES = 0;
    /**
     * Filled by FragmentArgs.inject in onCreate from the "envelopeId" argument; the loader and
     * both queries filter on it.
     */
    @Arg public String envelopeId;
    /**
     * Latest cursor from the entries loader; null before the first load and after a reset.
     * Subclasses can read it.
     */
    protected Cursor envelopeEntriesCursor;

    // Views
    @BindView(R.id.envelope_map_icon_who) ImageView mapIconWho;
    @BindView(R.id.envelope_map_icon_why) ImageView mapIconWhy;
    @BindView(R.id.envelope_map_icon_what) ImageView mapIconWhat;
    @BindView(R.id.envelope_map_icon_where) ImageView mapIconWhere;
    @BindView(R.id.envelope_map_count_who) TextView mapCountWho;
    @BindView(R.id.envelope_map_count_why) TextView mapCountWhy;
    @BindView(R.id.envelope_map_count_what) TextView mapCountWhat;
    @BindView(R.id.envelope_map_count_where) TextView mapCountWhere;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before restartLoader, because onCreateLoader builds its selection from
        // envelopeId.
        FragmentArgs.inject(this);
        Log.v("SWT", "MapStatusFragment.onCreate - envelopeId is " + envelopeId);
        // A missing id is only logged with a stack trace; execution continues.
        if (envelopeId == null) {
            new Exception("Null envelopeId in MapStatusFragment").printStackTrace();
        }
        // restartLoader discards any existing loader with this id and starts a fresh one, so a
        // recreated fragment queries again.
        getLoaderManager().restartLoader(LOADER_ENVELOPEENTRIES, null, this);
    }

    protected void envelopeEntriesCursorDidLoad() {
        Log.v("SWT", "envelopeEntriesCursorDidLoad in MapStatusFragment. Cursor: " + envelopeEntriesCursor);

        // Find the envelope in question
        Uri uri = SWTContract.buildUriForEntities("ENVELOPES");
        // Runs on the calling thread, with envelopeId bound to the placeholder rather than
        // concatenated into the selection.
        Cursor cursor = getContext().getContentResolver().query(
                uri,
                SWTContract.getProjection("ENVELOPES"),
                "ENVELOPE_ID = ?",
                new String[]{envelopeId},
                "ENVELOPE_ID ASC"
        );
        // If no envelope row matches, the views are left as they were and the cursor is closed
        // before returning.
        if (!cursor.moveToFirst()) {
            Log.e("SWT", "Envelope not found for ID: " + envelopeId);
            new Error().printStackTrace();
            cursor.close();
            return;
        }

        // Any value above zero counts as completed; zero selects the icons branch.
        int wasComplete = cursor.getInt(cursor.getColumnIndex("ENVELOPE_COMPLETED"));
        cursor.close();
        if (wasComplete > 0)
        {
            mapIconWho.setVisibility(View.GONE);
            mapIconWhy.setVisibility(View.GONE);
            mapIconWhat.setVisibility(View.GONE);
            mapIconWhere.setVisibility(View.GONE);
            mapCountWho.setVisibility(View.VISIBLE);
            mapCountWhy.setVisibility(View.VISIBLE);
            mapCountWhat.setVisibility(View.VISIBLE);
            mapCountWhere.setVisibility(View.VISIBLE);

            //counts for this envelope
            int countWho   = 0;
            int countWhy   = 0;
            int countWhat  = 0;
            int countWhere = 0;

            //crawl the theorymatches.
            Uri theoryMatchesUri = SWTContract.buildUriForEntities("THEORYMATCHES");
            Cursor theoryMatchCursor = getContext().getContentResolver().query(
                    theoryMatchesUri,
                    SWTContract.getProjection("THEORYMATCHES"),
                    "THEORYMATCH_ENVELOPE = ?",
                    new String[]{envelopeId},
                    "THEORYMATCH_ID ASC"
            );

            // Column positions are looked up once rather than per row.
            int theoryColumnIndex = theoryMatchCursor.getColumnIndex("THEORYMATCH_THEORY");
            int sectionColumnIndex = theoryMatchCursor.getColumnIndex("THEORYMATCH_SECTION");

            // A fresh cursor sits before its first row, so moveToNext visits every row; no rows
            // leaves all four counts at zero.
            while (theoryMatchCursor.moveToNext())
            {
                String matchedTheory = theoryMatchCursor.getString(theoryColumnIndex);
                int section = theoryMatchCursor.getInt(sectionColumnIndex);

                //increment the count if this is not a null theory placeholder
                if (!matchedTheory.equals(EnvelopeHelper.THEORY_MATCH_NO_THEORY_PLACEHOLDER))
                {
                    // Rows whose section matches none of the four constants fall into default and
                    // are ignored. Example: rows (WHO, theory), (WHO, placeholder) and (WHERE,
                    // theory) give who 1, why 0, what 0, where 1.
                    switch (section) {
                        case EnvelopeHelper.ENVELOPE_SEGMENT_WHO:
                        {
                            countWho++;
                            break;
                        }
                        case EnvelopeHelper.ENVELOPE_SEGMENT_WHY:
                        {
                            countWhy++;
                            break;
                        }
                        case EnvelopeHelper.ENVELOPE_SEGMENT_WHAT:
                        {
                            countWhat++;
                            break;
                        }
                        case EnvelopeHelper.ENVELOPE_SEGMENT_WHERE:
                        {
                            countWhere++;
                            break;
                        }
                        default:
                            break;
                    }
                }
            }

            theoryMatchCursor.close();

            //show the counts
            mapCountWho.setText(String.valueOf(countWho));
            mapCountWhy.setText(String.valueOf(countWhy));
            mapCountWhat.setText(String.valueOf(countWhat));
            mapCountWhere.setText(String.valueOf(countWhere));

        }
        else
        {
            // Incomplete envelope: icons shown and counts hidden; the count texts keep whatever
            // they last held.
            mapIconWho.setVisibility(View.VISIBLE);
            mapIconWhy.setVisibility(View.VISIBLE);
            mapIconWhat.setVisibility(View.VISIBLE);
            mapIconWhere.setVisibility(View.VISIBLE);
            mapCountWho.setVisibility(View.GONE);
            mapCountWhy.setVisibility(View.GONE);
            mapCountWhat.setVisibility(View.GONE);
            mapCountWhere.setVisibility(View.GONE);

        }
    }

    /**
     * Only LOADER_ENVELOPEENTRIES is handled; any other id gets null. The loader returns this
     * envelope's entries sorted by ENVELOPEENTRY_ORDER.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ENVELOPEENTRIES) {
            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("ENVELOPEENTRIES"),
                    SWTContract.getProjection("ENVELOPEENTRIES"),
                    "ENVELOPEENTRY_ENVELOPE = ?",
                    new String[]{envelopeId},
                    "ENVELOPEENTRY_ORDER ASC");
        } else
            return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The cursor is stored before the refresh so the refresh and subclasses see the current
        // one.
        if (loader.getId() == LOADER_ENVELOPEENTRIES) {
            envelopeEntriesCursor = cursor;
            this.envelopeEntriesCursorDidLoad();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The reference is dropped before the refresh so nothing keeps the reset cursor; the
        // refresh still runs because it builds the views from its own queries.
        if (loader.getId() == LOADER_ENVELOPEENTRIES) {
            envelopeEntriesCursor = null;
            this.envelopeEntriesCursorDidLoad();
        }
    }

}
