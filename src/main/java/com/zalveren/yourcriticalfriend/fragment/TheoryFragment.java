/*
 * Shows one stored theory, selected by id, in a web view. onCreateView binds views, disables
 * pull-to-refresh and calls doRefreshFromDatabase, which restarts a CursorLoader on the theories
 * table filtered by theoryId. When the loader delivers or resets, the cursor is kept in
 * theoryCursor and theoryCursorDidLoad runs. It takes the title from the row and the body from
 * DataHelper, where the suggestion task stores it, and loads both into contentWebview.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.HTMLContentHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

/**
 * Fragment that displays entire social work theory, not specific passages
 * that match to what the user was working on. Displays last cached-downloaded
 * theory from the server, but does not make a new server request ever.
 */

@FragmentWithArgs
public class TheoryFragment extends HTMLContentFragment {

    /**
     * Filled from the argument bundle by TheoryFragmentBuilder.injectArguments; without it no
     * theory query is made.
     */
    @Arg
    String theoryId;

    private static final int LOADER_THEORY = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_html_content, container, false);

        ButterKnife.bind(this, view);

        // Forced to true here, whatever hideAvatarSpeech value the arguments carried, and set
        // before prepareCommonElements runs.
        hideAvatarSpeech = true;
        prepareCommonElements();

        // Pull-to-refresh stays disabled because the content comes only from the database.
        swipeRefreshLayout.setEnabled(false);

        Log.v("SWT", "TheoryFragment.onCreateView - theoryId is " + theoryId);

        doRefreshFromDatabase();

        return view;
    }

    @Override
    protected Integer workerFragmentIdForSwipeRefreshLayout() {
        return HTMLContentWorkerFragment.FRAGMENT_ID;
    }

    @Override
    protected void doRefreshFromDatabase() {
        Log.v("SWT", "doRefreshFromDatabase");
        try {
            // restartLoader discards any previous query, so each call re-reads the theory. The
            // IllegalStateException is caught so that a detached fragment only logs.
            getLoaderManager().restartLoader(LOADER_THEORY, null, this);
        } catch (IllegalStateException e) {
            Log.v("SWT", "IllegalStateException - likely that the fragment is not attached to an activity.");
            e.printStackTrace();
        }
    }

    private Cursor theoryCursor;

    private void theoryCursorDidLoad() {
        Log.v("SWT", "theoryCursorDidLoad. Cursor: " + theoryCursor);

        String title;
        String content;

        // When there is no row, nothing is redrawn and the view keeps whatever it showed before.
        if (theoryCursor == null || theoryCursor.getCount() <= 0) {
            Log.v("SWT", "TheoryOfTheWeekFragment - Error (or initial state) - no content");
        } else {
            theoryCursor.moveToFirst();
            title = theoryCursor.getString(theoryCursor.getColumnIndex("THEORY_TITLE"));
            content = DataHelper.getTheoryContent(getContext(), theoryId);

            setTitle(title);

            // If the web view is not bound, the title is still set but the syncing flag is left as
            // it was.
            if (contentWebview != null) {
                HTMLContentHelper.loadHtmlInWebView(content, title, contentWebview);
                setSyncing(HTMLContentWorkerFragment.FRAGMENT_ID, false);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_THEORY) {

            if (theoryId == null) {
                Log.w("SWT", "theoryId is null so can't create loader. " + theoryId);
                // A null id yields no loader, so no query is made.
                return null;
            }

            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("THEORIES"),
                    SWTContract.getProjection("THEORIES"),
                    "THEORY_ID = ?",
                    new String[]{theoryId},
                    "THEORY_ID ASC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        if (id == LOADER_THEORY) {
            theoryCursor = data;
            theoryCursorDidLoad();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int id = loader.getId();
        if (id == LOADER_THEORY) {
            // After a reset, the null cursor sends theoryCursorDidLoad down its no-content branch.
            theoryCursor = null;
            theoryCursorDidLoad();
        }
    }
}
