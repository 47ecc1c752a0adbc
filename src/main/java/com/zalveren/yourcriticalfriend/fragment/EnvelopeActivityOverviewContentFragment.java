/*
 * Shows the overview of one envelope: it inflates the layout, binds views, adds three map child
 * fragments on first creation, and then loads the envelope row and its entries through two cursor
 * loaders. Each loader callback stores its cursor in a field and checks whether the other cursor
 * is already there. Only when both are present and the envelope row exists does
 * envelopeAndEnvelopeEntriesCursorsLoaded total the entries per segment. That method then shows or
 * hides the ready box and points the button at either a feedback email (finished envelope) or the
 * suggest-theories dialog. enteredStatementsTotalCount is the state shared between that update and
 * the dialog launch.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.helper.EmailHelper;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

@FragmentWithArgs
public class EnvelopeActivityOverviewContentFragment extends SWTContentFragment implements LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Used as the selection argument for both loader queries, so every loaded row belongs to this
     * envelope.
     */
    @Arg(required = true) public String envelopeId;

    @BindView(R.id.envelope_detail_ready_box) ViewGroup envelopeReadyBox;
    @BindView(R.id.envelope_detail_overview_suggest_theories) Button suggestTheoriesButton;

    /**
     * Rebuilt on each combined update and read when the suggest-theories button is clicked.
     */
    private int enteredStatementsTotalCount = 0;
    /**
     * Each cursor is null until its loader delivers and again after a reset; the combined update
     * needs both.
     */
    private Cursor envelopeCursor, envelopeEntriesCursor;

    /**
     * Loader ids that onCreateLoader, onLoadFinished and onLoaderReset compare against to tell the
     * two queries apart.
     */
    private static final int LOADER_ENVELOPE = 0;
    private static final int LOADER_ENVELOPEENTRIES = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_envelope_overview, container, false);
        ButterKnife.bind(this, view);

        Log.v("SWT", "EnvelopeActivityOverviewContentFragment.envelopeId : " + envelopeId);

        setupFragments(savedInstanceState);

        // Starts both queries as soon as the views are bound, so the loader callbacks can already
        // use the bound views.
        doRefreshFromDatabase();

        return view;
    }

    private void setupFragments(Bundle savedInstanceState){

        /** Set up map fragments. */

        FragmentManager fragmentManager = getFragmentManager();

        EnvelopeActivityMapMiniFragment mapMiniFragment = new EnvelopeActivityMapMiniFragmentBuilder(EnvelopeHelper.ENVELOPE_SEGMENT_OVERVIEW).build();
        // On recreation the fragment manager restores the child fragments it already holds, so
        // adding them again would stack duplicates in the same containers.
        if(savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.content_envelope_detail_map_mini, mapMiniFragment, "EnvelopeActivityMapMiniFragment").commit();
        }

        EnvelopeActivityMapSmallFragment mapSmallFragment = new EnvelopeActivityMapSmallFragmentBuilder(envelopeId).build();
        if(savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.content_envelope_detail_map_small, mapSmallFragment).commit();
        }

        Log.v("SWT", "EnvelopeActivityOverviewContentFragment.setupFragments envelopeId is " + envelopeId);

        EnvelopeActivityMapLargeFragment mapLargeFragment = new EnvelopeActivityMapLargeFragmentBuilder(envelopeId).build();
        if(savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.content_envelope_detail_map_large, mapLargeFragment).commit();
        }

    }

    private void suggestTheoriesButtonClick(){

        // The dialog receives the total as it stands at click time, which is the value from the
        // most recent combined update.
        SuggestTheoriesDialogFragment suggestTheoriesDialog = new SuggestTheoriesDialogFragmentBuilder(enteredStatementsTotalCount).build();
        suggestTheoriesDialog.show(getFragmentManager(), SuggestTheoriesDialogFragment.SUGGEST_THEORIES_DIALOG_FRAGMENT_TAG);
    }

    /** Methods */

    @Override
    protected void doRefreshFromDatabase() {
        Log.v("SWT", "doRefreshFromDatabase");

        // restartLoader discards any earlier result and queries again, so this method also serves
        // as a refresh; the two loaders may finish in either order.
        getLoaderManager().restartLoader(LOADER_ENVELOPE, null, this);
        getLoaderManager().restartLoader(LOADER_ENVELOPEENTRIES, null, this);
    }

    /**
     * Works only once both cursors exist and the envelope was found. Whichever loader finishes
     * second triggers the combined update.
     */
    private void envelopeEntriesCursorDidLoad() {
        // The envelope must have at least one row, because the combined update reads
        // ENVELOPE_COMPLETED from it and envelopeCursorDidLoad is what moved that cursor to its
        // first row.
        if(envelopeEntriesCursor == null || envelopeCursor == null || envelopeCursor.getCount() <= 0) {
            return;
        }
        envelopeAndEnvelopeEntriesCursorsLoaded();
    }

    private void envelopeCursorDidLoad() {

        Log.v("SWT", "envelopeCursorDidLoad. Cursor: " + envelopeCursor);

        if(envelopeCursor == null) {
            return;
        }

        Log.v("SWT", "envelopeCursorDidLoad. Cursor count: " + envelopeCursor.getCount());

        if(envelopeCursor.getCount() <= 0) {
            // No matches are returned from the query
            return;
        }

        // Positions the cursor on the first match; the completion flag read later relies on this
        // position.
        envelopeCursor.moveToFirst();

        String envelopeTitle = envelopeCursor.getString(envelopeCursor.getColumnIndex("ENVELOPE_TEXT"));
        setTitle(envelopeTitle);

        // If the entries have not arrived yet, their own callback triggers the combined update
        // later.
        if(envelopeEntriesCursor == null){
            return;
        }

        envelopeAndEnvelopeEntriesCursorsLoaded();
    }

    public void envelopeAndEnvelopeEntriesCursorsLoaded(){

        /** Calculate segments entered. */

        enteredStatementsTotalCount = 0;

        boolean everySegmentHasStatements = false;
        if(envelopeEntriesCursor != null){

            Log.v("SWT", "envelopeEntriesCursorDidLoad. Cursor count: " + envelopeEntriesCursor.getCount());

            ArrayMap<Integer, Integer> segmentCountMap = EnvelopeHelper.envelopeSegmentCompletedEntriesMap(envelopeEntriesCursor, null, null);

            // The ready box needs the combined-count entry to report at least 4 segments that have
            // an entry; a missing key counts as not ready.
            everySegmentHasStatements = (segmentCountMap.containsKey(EnvelopeHelper.ENVELOPE_SEGMENT_COMBINED_COUNT_OF_SEGMENTS_WITH_AN_ENTRY) && (segmentCountMap.get(EnvelopeHelper.ENVELOPE_SEGMENT_COMBINED_COUNT_OF_SEGMENTS_WITH_AN_ENTRY) >= 4));

            // Sums only the segment keys from WHO through WHERE and skips absent ones, e.g. WHO→2
            // and WHERE→3 with nothing else gives a total of 5.
            for(int segment = EnvelopeHelper.ENVELOPE_SEGMENT_WHO; segment <= EnvelopeHelper.ENVELOPE_SEGMENT_WHERE; segment++) {
                if(!segmentCountMap.containsKey(segment)) {
                    continue;
                }
                enteredStatementsTotalCount += segmentCountMap.get(segment);
            }

        }

        boolean envelopeIsFinished;
        // Any value above 0 counts as finished.
        envelopeIsFinished = (envelopeCursor.getInt(envelopeCursor.getColumnIndex("ENVELOPE_COMPLETED")) > 0);

        if (envelopeIsFinished) {

            envelopeReadyBox.setVisibility(View.GONE);
            suggestTheoriesButton.setText(R.string.envelope_detail_overview_send_feedback_title);
            suggestTheoriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity() is null if the fragment has been detached by the time the
                    // click arrives.
                    if(getActivity() == null) {
                        return;
                    }
                    EmailHelper.composeEmail(getActivity(),
                            R.string.email_envelopematches_to,
                            R.string.email_envelopematches_subject,
                            R.string.email_envelopematches_body,
                            R.string.email_envelopematches_failure);
                }
            });

        } else {
            // An unfinished envelope shows the ready box only when every segment check above
            // passed.
            envelopeReadyBox.setVisibility(everySegmentHasStatements ? View.VISIBLE : View.GONE);
            suggestTheoriesButton.setText(R.string.envelope_detail_overview_suggest_theories_title);
            suggestTheoriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    suggestTheoriesButtonClick();
                }
            });
        }

        // Enables the button only after its text and click action match the envelope's state.
        suggestTheoriesButton.setEnabled(true);

    }

    /** Loader Callbacks */

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Stays null for an id other than the two constants.
        Loader<Cursor> loader = null;

        if (i == LOADER_ENVELOPE) {
            loader = new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("ENVELOPES"),
                    SWTContract.getProjection("ENVELOPES"),
                    "ENVELOPE_ID = ?",
                    new String[]{envelopeId},
                    "ENVELOPE_CREATED ASC");
        } else if (i == LOADER_ENVELOPEENTRIES) {
            loader = new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("ENVELOPEENTRIES"),
                    SWTContract.getProjection("ENVELOPEENTRIES"),
                    "ENVELOPEENTRY_ENVELOPE = ?",
                    new String[]{envelopeId},
                    "ENVELOPEENTRY_ORDER ASC");
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Dispatches by loader id, so each cursor lands in its own field before the readiness
        // checks run.
        if (loader.getId() == LOADER_ENVELOPE) {

            /** Set title */

            envelopeCursor = data;
            envelopeCursorDidLoad();
        } else if (loader.getId() == LOADER_ENVELOPEENTRIES) {

            /** Get envelope entries so that we can work out if the user is done. */

            envelopeEntriesCursor = data;
            envelopeEntriesCursorDidLoad();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Clearing the field before calling the handler makes the handler's null check return
        // early, so a reset never updates the views.
        if (loader.getId() == LOADER_ENVELOPE) {
            envelopeCursor = null;
            envelopeCursorDidLoad();
        } else if (loader.getId() == LOADER_ENVELOPEENTRIES) {
            envelopeEntriesCursor = null;
            envelopeEntriesCursorDidLoad();
        }
    }
}
