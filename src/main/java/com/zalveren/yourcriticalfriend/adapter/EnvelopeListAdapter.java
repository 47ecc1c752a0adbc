/*
 * Shows envelopes as list rows from a cursor handed in through swapCursor, and separately loads
 * every envelope entry through a LoaderManager so each unfinished row can show how many quadrants
 * have an entry. The constructor starts with no row cursor and restarts the entries loader; each
 * finished load stores the entries cursor and rebinds the rows with the row cursor already held.
 * Each row's holder reads the shared entries cursor and selectedEnvelopeId, and highlights the row
 * whose ENVELOPE_ID matches.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter;
import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

public class EnvelopeListAdapter extends RecyclerViewCursorAdapter<EnvelopeListAdapter.EnvelopeListViewHolder>
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Id the loader callbacks switch on; only this id creates a loader or changes the entries
     * cursor here.
     */
    private static final int LOADER_ENVELOPEENTRIES_IN_ADAPTER = 100;

    /**
     * Entries of every envelope, read by each holder while binding; null until the first load
     * finishes and again after a reset.
     */
    private Cursor envelopeEntriesCursor; // retrieved by LoaderManager
    /**
     * Compared with each row's ENVELOPE_ID to choose the highlighted row; set once at
     * construction.
     */
    private String selectedEnvelopeId;

    public EnvelopeListAdapter(Context context, LoaderManager loaderManager,
                               String selectedEnvelopeId) {
        super(context);
        this.selectedEnvelopeId = selectedEnvelopeId;
        // No cursor yet, so getItemCount returns 0 until a row cursor is swapped in.
        setupCursorAdapter(null, 0, R.layout.listitem_envelope, false);
        // restartLoader discards any earlier load under this id, so this adapter gets a fresh
        // query with itself as callback.
        loaderManager.restartLoader(LOADER_ENVELOPEENTRIES_IN_ADAPTER, null, this);
    }

    public EnvelopeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
        return new EnvelopeListViewHolder(view);
    }

    public void onBindViewHolder(EnvelopeListViewHolder viewHolder, int position) {
        Cursor cursor = mCursorAdapter.getCursor();
        // Ensure the cursor has an item at this position
        if (cursor.getCount() <= position) {
            Log.v("SWT", "Too few items in cursor (" + cursor.getCount() + ") to get item at " +
                    "position " + position);
            return;
        }
        // The cursor is moved first so bindCursor reads this row's columns; setViewHolder must
        // come before bindView, which receives no view and draws through the holder set here.
        cursor.moveToPosition(position);
        setViewHolder(viewHolder);
        mCursorAdapter.bindView(null, mContext, cursor);
    }

    public int getItemCount() {
        if (mCursorAdapter.getCursor() == null)
            return 0;
        else
            return mCursorAdapter.getCursor().getCount();
    }

    /**
     * Rebinds the rows with the row cursor already held, so rows drawn before the entries arrived
     * get their quadrant counts; with a null entries cursor nothing is rebound.
     */
    private void envelopeEntriesCursorDidLoad() {
        if (envelopeEntriesCursor != null) {
            // calling swapCursor which uses notifyDataSetChanged() and should force-update all views
            swapCursor(mCursorAdapter.getCursor());
        }
    }

    /**
     * LoaderCallbacks
     */
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        switch (loaderId) {
            case LOADER_ENVELOPEENTRIES_IN_ADAPTER:
                // No selection, so entries of all envelopes come back in ascending
                // ENVELOPEENTRY_ORDER; each row filters them by its own envelope through
                // EnvelopeHelper.
                return new CursorLoader(mContext,
                        SWTContract.buildUriForEntities("ENVELOPEENTRIES"),
                        SWTContract.getProjection("ENVELOPEENTRIES"),
                        null,
                        null,
                        "ENVELOPEENTRY_ORDER ASC");
            default:
                return null;
        }
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch(loader.getId()) {
            case LOADER_ENVELOPEENTRIES_IN_ADAPTER:
                envelopeEntriesCursor = data;
                envelopeEntriesCursorDidLoad();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch(loader.getId()) {
            case LOADER_ENVELOPEENTRIES_IN_ADAPTER:
                // Dropping the reference keeps later binds from reading the old cursor; the rebind
                // helper skips on null, so rows keep their icons until they are next bound.
                envelopeEntriesCursor = null;
                envelopeEntriesCursorDidLoad();
                break;
            default:
                break;
        }
    }


    class EnvelopeListViewHolder extends RecyclerViewCursorViewHolder {
        EnvelopeListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindCursor(Cursor cursor) {
            final View itemView = this.itemView;

            final ImageView progressIcon = ButterKnife.findById(itemView, R.id.envelope_list_progress_icon);
            final TextView envelopeTitle = ButterKnife.findById(itemView, R.id.envelope_list_title);

            // Envelope list is being displayed
            String envelopeTitleString = cursor.getString(cursor.getColumnIndex("ENVELOPE_TEXT"));
            String envelopeId = cursor.getString(cursor.getColumnIndex("ENVELOPE_ID"));
            // Any positive ENVELOPE_COMPLETED counts as completed: 1 gives true, 0 gives false.
            boolean envelopeCompleted = cursor.getInt(cursor.getColumnIndex("ENVELOPE_COMPLETED")) > 0;
            boolean envelopeSelected = envelopeId.equals(selectedEnvelopeId);

            envelopeTitle.setText(envelopeTitleString);

            if (envelopeCompleted) {
                // Completed envelopes get the completed drawable with a count of 0, so the entries
                // cursor is not read for them.
                progressIcon.setImageDrawable(progressIcon.getResources().getDrawable(EnvelopeHelper.envelopeStatusDrawableResForCompletedQuadrants(0, true)));
            } else {
                // Stays 0 when entries have not loaded, are empty, or the map lacks the
                // combined-count key.
                Integer numberOfQuadrantsCompleted = 0;

                if (envelopeEntriesCursor != null && envelopeEntriesCursor.getCount() > 0) {
                    ArrayMap<Integer, Integer> map = EnvelopeHelper.envelopeSegmentCompletedEntriesMap(envelopeEntriesCursor, itemView.getContext(), envelopeId);
                    if (map.containsKey(EnvelopeHelper.ENVELOPE_SEGMENT_COMBINED_COUNT_OF_SEGMENTS_WITH_AN_ENTRY)) {
                        numberOfQuadrantsCompleted = map.get(EnvelopeHelper.ENVELOPE_SEGMENT_COMBINED_COUNT_OF_SEGMENTS_WITH_AN_ENTRY);
                    }
                }
                progressIcon.setImageDrawable(progressIcon.getResources().getDrawable(EnvelopeHelper.envelopeStatusDrawableResForCompletedQuadrants(numberOfQuadrantsCompleted, false)));
            }

            // Null is set on unselected rows to clear a highlight a recycled row may still carry.
            itemView.setBackground(envelopeSelected ? ContextCompat.getDrawable(mContext, R.drawable.envelope_selection_background) : null);
            }
    }

}
