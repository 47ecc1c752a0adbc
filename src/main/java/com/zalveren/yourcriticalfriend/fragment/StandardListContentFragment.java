/*
 * Shows the pages of one section as cards, loaded from the content provider by a CursorLoader and
 * refreshed from the network by a worker task that the host activity runs. doRefreshFromNetwork
 * cancels and restarts the worker with the section id. When the worker completes, the inherited
 * onComplete calls doRefreshFromDatabase, which restarts the loader, and onLoadFinished then hands
 * the new cursor to the adapter. The same cursor is read to open a page's detail activity and to
 * decide whether a failed download shows an error dialog.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.activity.HTMLContentActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryWorkerActivity;
import com.zalveren.yourcriticalfriend.adapter.ListContentAdapter;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.ErrorHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import nl.littlerobots.ItemClickSupport;

import uk.co.dalmera.common.api.AHAPIResult;

@FragmentWithArgs
public class StandardListContentFragment extends ListContentFragment implements ListContentAdapter.ListContentAdapterListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The only loader id; onCreateLoader returns null for any other id.
     */
    private static final int LOADER_LISTCONTENTPAGES = 0;
    protected ListContentAdapter mGenericListContentAdapter;
    /**
     * Set in onLoadFinished and cleared in onLoaderReset; it is null until the first load
     * finishes.
     */
    protected Cursor listContentPagesCursor;

    public void putStandardListContentDetailExtrasAndStartActivity(Intent intent, int position) {
        intent.putExtra(SocialWorkTheoryActivity.EXTRA_HIDE_AVATAR_SPEECH, true);

        // The cursor must be loaded and position must be within it, or the reads below fail.
        listContentPagesCursor.moveToPosition(position);
        String title = listContentPagesCursor.getString(listContentPagesCursor.getColumnIndex("LISTCONTENTPAGE_TITLE"));
        String pageId = listContentPagesCursor.getString(listContentPagesCursor.getColumnIndex("LISTCONTENTPAGE_ID"));

        // Titles may contain HTML, which is converted to plain text (for example "A &amp; B"
        // becomes "A & B"); API 24 and later take the flags-based overload.
        intent.putExtra(HTMLContentActivity.EXTRA_OVERRIDE_TITLE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT).toString() : Html.fromHtml
                (title).toString());

        // The detail screen is given the absolute path of the local file that DataHelper maps to
        // this page id.
        intent.putExtra(HTMLContentActivity.EXTRA_OVERRIDE_HTML_FILE_PATH, DataHelper.listContentFile(getContext(), pageId).getAbsolutePath());

        startActivity(intent);
    }

    protected Integer workerFragmentIdForSwipeRefreshLayout() {
        return StandardListContentWorkerFragment.FRAGMENT_ID;
    }

    protected void doRefreshFromDatabase() {
        super.doRefreshFromDatabase();

        try {
            // restartLoader reruns the query so rows written by the download appear; the catch
            // keeps a completion that arrives while the fragment is detached from crashing.
            getLoaderManager().restartLoader(LOADER_LISTCONTENTPAGES, null, this);
        }
        catch (IllegalStateException e) {
            Log.v("SWT", "IllegalStateException - likely that the fragment is not attached to an activity.");
            e.printStackTrace();
        }

        // The spinner state is re-read from the activity, so a worker that is still loading keeps
        // it spinning.
        setSyncingStatusFromWorkerTask(StandardListContentWorkerFragment.FRAGMENT_ID);
    }

    protected void doRefreshFromNetwork(boolean userInitiated) {
        super.doRefreshFromNetwork(userInitiated);

        // start downloading new data!
        Log.v("SWT", "StandardListContentFragment doRefreshFromNetwork");

        setSyncing(StandardListContentWorkerFragment.FRAGMENT_ID, true);
        Integer sectionExtra = sectionIdentifier;

        // The host must be a SocialWorkTheoryWorkerActivity; getActivity() is null once detached,
        // and then nothing is started.
        SocialWorkTheoryWorkerActivity workerActivity = (SocialWorkTheoryWorkerActivity) getActivity();
        if (workerActivity == null) {
            Log.w("SWT", "workerActivity is null");
            return;
        }
        // Cancelling first ensures that only one download for this worker id runs.
        workerActivity.cancelWorkerTask(StandardListContentWorkerFragment.FRAGMENT_ID);
        workerActivity.startWorkerTask(StandardListContentWorkerFragment.FRAGMENT_ID, sectionExtra);
    }

    /**
     * Toggles a single expanded card: with card 2 expanded, tapping 2 sets NO_POSITION (none
     * expanded), and tapping 5 moves the expansion to 5.
     */
    public void expandCollapseCard(int position) {
        if (mGenericListContentAdapter.getExpandedCardPosition() == position) {
            mGenericListContentAdapter.setExpandedCardPosition(RecyclerView.NO_POSITION);
        }
        else {
            mGenericListContentAdapter.setExpandedCardPosition(position);
        }
    }

    protected void prepareListContentAdapter() {
        super.prepareListContentAdapter();

        // prepare the list adapter
        mGenericListContentAdapter = new ListContentAdapter(getContext(), this);
        // contentRecyclerView comes from ListContentFragment and must already be set up when this
        // runs.
        contentRecyclerView.setAdapter(mGenericListContentAdapter);
    }

    // NOTE: Implemented for ListContentAdapterListener
    public void readMoreButtonClick(Button button, int position) {
        expandCollapseCard(position);
    }

    protected void prepareListContentItemClickHandler() {
        ItemClickSupport.addTo(contentRecyclerView).setOnItemClickListener
                (new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                        itemCardOrButtonClicked(position);
                    }
                });
    }

    private void listContentPagesCursorDidLoad() {
        Log.v("SWT", "listContentPagesDidLoad. Cursor: " + listContentPagesCursor);
        if (listContentPagesCursor != null) {
            Log.v("SWT", "listContentPagesDidLoad. Cursor count: " + listContentPagesCursor.getCount());
        }
        // On a loader reset the cursor is null, which the adapter receives to empty the list.
        mGenericListContentAdapter.swapCursor(listContentPagesCursor);
        setSyncingStatusFromWorkerTask(StandardListContentWorkerFragment.FRAGMENT_ID);
    }

    public void onComplete(Integer fragmentId, AHAPIResult result, boolean hasDownloadResults) {
        super.onComplete(fragmentId, result, true);

        // check for the fragmentId
        if (fragmentId.equals(StandardListContentWorkerFragment.FRAGMENT_ID)) {
            super.onComplete(fragmentId, result, true);

            // An error is considered only when the worker reports no download results and the
            // result is missing or its status is not "ok".
            if (!hasDownloadResults && (result == null || result.status == null || !result.status.equals("ok"))) {
                // the request failed; show an error if there's no data or the user asked for the refresh.
                int listContentPagesCount = listContentPagesCursor != null ? listContentPagesCursor.getCount() : 0;
                Log.v("SWT", "Request failed. " + result + ". Count: " + listContentPagesCount);

                // For example, with 3 rows on screen and an automatic refresh, nothing is shown;
                // with no rows, or after a swipe or retry, the error dialog appears.
                if (listContentPagesCount == 0 || requestUserInitiated) {
                    ErrorHelper.handleError(getContext(), result, null, new ErrorHelper.ErrorHandlerListener() {
                        @Override
                        public void errorHandlerRetry() {
                            // Retry counts as user-initiated, so if it fails again the dialog
                            // appears even when rows exist.
                            doRefreshFromNetwork(true);
                        }

                        @Override
                        public void errorHandlerCancel() {
                            // if no data we finish
                            int itemsCount = listContentPagesCursor != null ? listContentPagesCursor.getCount() : 0;
                            // Cancelling with an empty list finishes the screen, because there is
                            // nothing to show; the null check covers a fragment that has been
                            // detached since the dialog opened.
                            if (itemsCount == 0 && getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            }
        }
        else {
            // Results for other worker ids still get the base handling (database reload, spinner,
            // requestStatus).
            super.onComplete(fragmentId, result, false);
        }
    }

    // LoaderManager.LoaderCallbacks<Cursor>

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> ret = null;

        switch (id) {
            case LOADER_LISTCONTENTPAGES:
                // Selects the pages whose section equals sectionIdentifier, ordered by
                // LISTCONTENTPAGE_ORDER ascending; for section 4 the selection argument is "4".
                ret = new CursorLoader(getContext(), SWTContract.buildUriForEntities("LISTCONTENTPAGES"), SWTContract.getProjection("LISTCONTENTPAGES"),
                        "LISTCONTENTPAGE_SECTION = ?", new String[]{String.valueOf(sectionIdentifier)}, "LISTCONTENTPAGE_ORDER ASC");
                break;
        }

        return ret;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_LISTCONTENTPAGES:
                // The field is set before the call because listContentPagesCursorDidLoad reads it
                // instead of taking a parameter.
                listContentPagesCursor = cursor;
                listContentPagesCursorDidLoad();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_LISTCONTENTPAGES:
                // Cleared so that no code keeps reading a cursor the loader has released.
                listContentPagesCursor = null;
                listContentPagesCursorDidLoad();
                break;
        }
    }
}
