/*
 * Lists every theory in a RecyclerView, sorted by title. In two-column layouts the selected theory
 * is highlighted, and titles are shown in a disabled colour until items are enabled. The
 * constructor restarts a loader whose callbacks this adapter implements itself. onLoadFinished
 * stores the loaded cursor and swaps it in, and onLoaderReset swaps in null. Binding positions the
 * cursor, registers the holder and lets the cursor adapter call bindCursor.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter;
import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

public class TheoryLibraryTheoryListAdapter extends RecyclerViewCursorAdapter<TheoryLibraryTheoryListAdapter.TheoryLibraryTheoryListAdapterViewHolder> implements LoaderManager.LoaderCallbacks<Cursor> {
    // Loader IDs
    private static final int LOADER_THEORIES_IN_ADAPTER     = 100;

    // Cursors
    private Cursor theoriesCursor;

    // What theory is selected:
    private String selectedTheoryId = null;
    /**
     * Highlighting of the selected theory is applied only when this is true.
     */
    private Boolean useTwoColumnLayout = false;

    /**
     * Starts false, so titles use the disabled colour until setItemsEnabled(true) is called.
     */
    private Boolean itemsEnabled = false;

    public TheoryLibraryTheoryListAdapter(Context context, LoaderManager loaderManager, String theoryId, boolean isTwoColumnLayout) {
        super(context);

        // May be null; the row-id comparison is then false for every row, and nothing is
        // highlighted.
        selectedTheoryId = theoryId;
        useTwoColumnLayout = isTwoColumnLayout;
        // Sort out cursor
        setupCursorAdapter(null, 0, R.layout.listitem_theory, false);

        // Set up a loader for the theories which loads into the cursor adapter
        loaderManager.restartLoader(LOADER_THEORIES_IN_ADAPTER, null, this);
    }

    public void setItemsEnabled(boolean enabled) {
        itemsEnabled = enabled;
        // A full rebind is needed because the enabled flag is read only inside bindCursor.
        notifyDataSetChanged();
    }

    @Override
    public TheoryLibraryTheoryListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the item view through the cursor adapter and wraps it in a ViewHolder
        View view = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
        return new TheoryLibraryTheoryListAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TheoryLibraryTheoryListAdapterViewHolder holder, int position) {
        Cursor cursor = mCursorAdapter.getCursor();
        // A position beyond the cursor's count is logged and left unbound.
        if(cursor.getCount() > position) {
            cursor.moveToPosition(position);
            setViewHolder(holder);
            mCursorAdapter.bindView(null, mContext, cursor);
        } else {
            Log.v("SWT", "Too few items in cursor (" + cursor.getCount() + ") to get item at position " + position);
        }
    }

    @Override
    public int getItemCount() {
        // Null after onLoaderReset or before the first load, which gives an empty list.
        if(mCursorAdapter.getCursor() == null)
            return 0;
        return mCursorAdapter.getCursor().getCount();
    }

    class TheoryLibraryTheoryListAdapterViewHolder extends RecyclerViewCursorViewHolder {
        TheoryLibraryTheoryListAdapterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindCursor(Cursor cursor) {
            View v = this.itemView;

            TextView listText = ButterKnife.findById(v, R.id.theory_list_title);

            String theoryTitle = cursor.getString(cursor.getColumnIndex("THEORY_TITLE"));

            boolean isSelected = cursor.getString(cursor.getColumnIndex("THEORY_ID")).equals(selectedTheoryId);

            listText.setText(theoryTitle);
            // Unselected rows get a null background, so a recycled view does not keep an old
            // highlight.
            v.setBackground(useTwoColumnLayout && isSelected ? ContextCompat.getDrawable(mContext, R.drawable.theory_selection_background) : null);
            listText.setTextColor(listText.getResources().getColor(itemsEnabled ? R.color.text_dark_normal : R.color.text_dark_disabled));
        }
    }

    /**
     * Both the load and the reset paths swap through here, so the adapter shows the latest stored
     * cursor, or none after a reset.
     */
    private void theoriesCursorDidLoad() {
        swapCursor(theoriesCursor);
    }

    //========================================
    // CursorLoaderCallbacks
    //========================================

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id gets no loader.
        if (id == LOADER_THEORIES_IN_ADAPTER) {

            // Here, we will create a cursor to return all Theories, sorted by title
            Uri theoryUri = SWTContract.buildUriForEntities("THEORIES");

            // No selection or arguments, so every theory row is returned, ordered by title.
            return new CursorLoader(mContext,
                    theoryUri,
                    SWTContract.getProjection("THEORIES"),
                    null,
                    null,
                    "THEORY_TITLE ASC"
            );
        }
        else return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(loader.getId() == LOADER_THEORIES_IN_ADAPTER) {
            theoriesCursor = data;
            theoriesCursorDidLoad();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(loader.getId() == LOADER_THEORIES_IN_ADAPTER) {
            theoriesCursor = null;
            theoriesCursorDidLoad();
        }
    }
}
