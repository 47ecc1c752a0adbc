/*
 * Shows the stored further-reading books as a list and opens a book's detail screen when its row
 * or its read-more button is tapped. A CursorLoader queries the books table, and each cursor it
 * delivers is kept in booksCursor and swapped into the adapter, so list positions and cursor rows
 * match. A network refresh asks the hosting worker activity to cancel and restart the download
 * task for FurtherReadingReviewsWorkerFragment.FRAGMENT_ID. When that task reports back through
 * onComplete, a failed request brings up an error dialog that offers a retry, and it closes the
 * screen if the list is still empty.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.FurtherReadingReviewsDetailActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryWorkerActivity;
import com.zalveren.yourcriticalfriend.adapter.FurtherReadingReviewsAdapter;
import com.zalveren.yourcriticalfriend.helper.ErrorHelper;
import com.zalveren.yourcriticalfriend.helper.ViewHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import nl.littlerobots.ItemClickSupport;

import uk.co.dalmera.common.api.AHAPIResult;

/**
 * FurtherReadingReviewsFragmentBuilder supplies the arguments, and its injectArguments throws
 * IllegalStateException unless both sectionIdentifier and hideAvatarSpeech are in the bundle.
 */
@FragmentWithArgs
public class FurtherReadingReviewsFragment extends ListContentFragment
        implements FurtherReadingReviewsAdapter.FurtherReadingReviewsAdapterListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The three loader callbacks act only when the loader ID equals this value.
     */
    private static final int LOADER_BOOKS = 0;

    /**
     * Set by onLoadFinished and set to null by onLoaderReset, so it is null before the first load
     * and after a reset; furtherReadingItemClick reads the tapped row from it.
     */
    protected Cursor booksCursor;
    private FurtherReadingReviewsAdapter furtherReadingReviewsAdapter;

    @Override
    public void prepareCommonElements() {
        super.prepareCommonElements();
        // The row-tap listener is added only when this integer resource equals View.VISIBLE;
        // otherwise no row-tap listener is attached here, while readMoreButtonClick still leads to
        // the same detail screen.
        int gridFurtherReadingClickToReadMoreVisibilityValue = getResources().getInteger(R.integer.grid_furtherreading_button_read_more_visibility);
        if (gridFurtherReadingClickToReadMoreVisibilityValue == View.VISIBLE) {
            ItemClickSupport.addTo(contentRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    Log.v("SWT", "Item click: " + position);
                    furtherReadingItemClick(position);
                }
            });
        }
    }

    @Override
    protected void prepareListContentAdapter() {
        // Passing this as the listener is what routes the adapter's read-more buttons to
        // readMoreButtonClick.
        furtherReadingReviewsAdapter = new FurtherReadingReviewsAdapter(getContext(), this);
        contentRecyclerView.setAdapter(furtherReadingReviewsAdapter);
    }

    @Override
    protected Integer workerFragmentIdForSwipeRefreshLayout() {
        return FurtherReadingReviewsWorkerFragment.FRAGMENT_ID;
    }

    /**
     * Open the detail screen for the book at the chosen list position
     */
    private void furtherReadingItemClick(int position) {
        Log.v("SWT", "FurtherReadingReviewsDetailActivity.class " + FurtherReadingReviewsDetailActivity.class);

        // A row tapped while the list is updating has no adapter position, and nothing opens.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The adapter was given this same cursor in booksCursorDidLoad, so a list position is also
        // the cursor row; this assumes a cursor has loaded and the position is within its count.
        booksCursor.moveToPosition(position);
        // BOOK_ID holds the index the worker gave the book while saving, for example "0" for the
        // first book in the response.
        String bookId = booksCursor.getString(booksCursor.getColumnIndex("BOOK_ID"));
        Log.v("SWT", "Tapped book ID: " + bookId);

        // The launch intent carries sectionIdentifier, and the book ID is added as an extra so the
        // detail screen knows which book to show.
        Intent intent = SocialWorkTheoryActivity.getLaunchActivityIntent(getContext(), FurtherReadingReviewsDetailActivity.class, sectionIdentifier);
        intent.putExtra(FurtherReadingReviewsDetailActivity.EXTRA_BOOK_ID, bookId);
        startActivity(intent);
    }

    /**
     * Request the latest data from the network.
     */
    @Override
    protected void doRefreshFromNetwork(boolean invokeProgressEvents) {
        super.doRefreshFromNetwork(invokeProgressEvents);
        Log.v("SWT", "FurtherReadingReviewsFragment doRefreshFromNetwork");
        // The syncing flag is raised before the host is checked; the worker's onComplete is what
        // later clears it.
        setSyncing(FurtherReadingReviewsWorkerFragment.FRAGMENT_ID, true);
        // The cast assumes the host is a SocialWorkTheoryWorkerActivity; getActivity() is null
        // while the fragment is detached, and then no task starts.
        SocialWorkTheoryWorkerActivity workerActivity = ((SocialWorkTheoryWorkerActivity) getActivity());

        if (workerActivity == null) {
            Log.w("SWT", "workerActivity is null");
            return;
        }

        //Cancel any old worker fragment tasks
        workerActivity.cancelWorkerTask(FurtherReadingReviewsWorkerFragment.FRAGMENT_ID);

        //Start the worker task
        workerActivity.startWorkerTask(FurtherReadingReviewsWorkerFragment.FRAGMENT_ID);
    }

    /**
     * Request fresh data from the local database.
     */
    @Override
    protected void doRefreshFromDatabase() {
        super.doRefreshFromDatabase();

        // restartLoader drops any existing loader with this ID and builds a new one through
        // onCreateLoader, so each database refresh runs the query again instead of reusing the
        // last result.
        try {
            //Start loading the books cursor
            getLoaderManager().restartLoader(LOADER_BOOKS, null, this);

        } catch(IllegalStateException exception) {
            //Fragment is not currently attached to an activity
            Log.v("SWT", "IllegalStateException - likely that the fragment is not attached to an activity. ");
            exception.printStackTrace();
        }
    }

    @Override
    public void readMoreButtonClick(Button button) {
        //Find the row for the button we clicked
        View rootView = ViewHelper.findParentWithIdRecursive(button, R.id.recyclerview_item_root);
        // The button's ancestors are searched for the row root view; without one there is no row
        // and so no position.
        if (rootView == null) {
            Log.v("SWT", "Root view not found");
            return;
        }

        //Use the view to get the position in the list
        int position = contentRecyclerView.getChildAdapterPosition(rootView);
        // getChildAdapterPosition gives RecyclerView.NO_POSITION for a row being removed or not
        // yet bound, and furtherReadingItemClick ignores that value.
        Log.v("SWT", "Adapter position: " + position);

        furtherReadingItemClick(position);
    }

    //region Cursor handling
    private void booksCursorDidLoad() {
        Log.v("SWT", "booksCursorDidLoad. Cursor: " + booksCursor);

        if (booksCursor != null) {
            Log.v("SWT", "listContentPagesDidLoad. Cursor count: " + booksCursor.getCount());
        }

        // After a reset booksCursor is null, so the adapter is emptied before the syncing status
        // is recomputed from the worker task.
        furtherReadingReviewsAdapter.swapCursor(booksCursor);
        setSyncingStatusFromWorkerTask(FurtherReadingReviewsWorkerFragment.FRAGMENT_ID);
    }
    //endregion

    //region Worker fragment callbacks
    @Override
    public void onComplete(Integer workerFragmentId, AHAPIResult apiResult, boolean wasCancelledEarly) {
        if (workerFragmentId.equals(FurtherReadingReviewsWorkerFragment.FRAGMENT_ID)) {
            //First, mark the fragment as no longer syncing as it is complete
            super.onComplete(workerFragmentId, apiResult, true);

            // Errors are handled only when the task ran to the end; an early cancellation shows
            // nothing.
            if (!wasCancelledEarly) {
                //Check validity
                if (apiResult == null || apiResult.status == null || !apiResult.status.equals("ok")) {
                    // With existing rows, a failure shows a dialog only if the user started the
                    // request. For example, 5 cached books with an automatic refresh give no
                    // dialog and keep the old list, while 0 books always give a dialog.
                    int count = (booksCursor != null) ? booksCursor.getCount() : 0;
                    Log.v("SWT", "Request failed. " + apiResult + ". Count: " + count);

                    //Request failed
                    if (count == 0 || requestUserInitiated) {
                        ErrorHelper.handleError(getContext(), apiResult, null, new ErrorHelper.ErrorHandlerListener() {
                            @Override
                            public void errorHandlerCancel() {
                                //If there is no data prior to the request, then exit
                                int count = (booksCursor != null) ? booksCursor.getCount() : 0;

                                // The count is read again when the dialog is cancelled, because a
                                // load may have finished in the meantime; the activity is closed
                                // only if there is still nothing to show.
                                if (count == 0) {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }

                            @Override
                            public void errorHandlerRetry() {
                                // Retry goes through the same cancel-and-restart path, with
                                // progress events enabled.
                                doRefreshFromNetwork(true);
                            }
                        });
                    }
                }
            }
        }
        else {
            //Unhandled worker fragment
            super.onComplete(workerFragmentId, apiResult, false);
        }
    }
    //endregion

    //region Loader callbacks
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        // This returns every BOOKS row, ordered by BOOK_ORDER, which the worker sets to each
        // book's index in the response, so the list keeps the server's order.
        if (loaderId == LOADER_BOOKS) {
            //Load books cursor
            return new CursorLoader(
                    getContext(),
                    SWTContract.buildUriForEntities("BOOKS"),
                    SWTContract.getProjection("BOOKS"),
                    null,
                    null,
                    "BOOK_ORDER ASC"
            );
        }
        else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        if (cursorLoader.getId() == LOADER_BOOKS) {
            booksCursor = cursor;
            booksCursorDidLoad();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        if (cursorLoader.getId() == LOADER_BOOKS) {
            // After a reset the old cursor must not be read, so the reference is dropped and the
            // adapter is emptied.
            booksCursor = null;
            booksCursorDidLoad();
        }
    }
    //endregion
}
