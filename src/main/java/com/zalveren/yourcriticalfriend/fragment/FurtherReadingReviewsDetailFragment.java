/*
 * Shows one book's detail screen as swipeable tabs and feeds them from three database queries
 * keyed by bookId. onCreateView binds the pager and tab strip, builds the tab adapter and then
 * starts the loaders. Each finished cursor is stored in its field and passed to the adapter for
 * the tabs. The books query also sets the screen title and rewrites bookId from the loaded row.
 * The adapter must exist before any loader callback arrives, since the callbacks hand their
 * cursors to it.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.adapter.FurtherReadingReviewsDetailAdapter;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

@FragmentWithArgs
public class FurtherReadingReviewsDetailFragment extends SWTContentFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.content_viewpager)
    ViewPager viewPager;

    @BindView(R.id.content_tablayout)
    TabLayout tabLayout;

    /**
     * Set from the arguments key bookId by
     * FurtherReadingReviewsDetailFragmentBuilder.injectArguments; used as the single selection
     * argument of all three queries.
     */
    @Arg
    public String bookId = null;

    private FurtherReadingReviewsDetailAdapter viewPagerAdapter;

    /**
     * Latest cursor from each loader, replaced on every load and set to null on reset.
     */
    private Cursor booksCursor;
    private Cursor bookLinksCursor;
    private Cursor bookReviewsCursor;

    /**
     * Loader ids; onCreateLoader, onLoadFinished and onLoaderReset each branch on these same three
     * values.
     */
    private static final int LOADER_BOOKS = 0;
    private static final int LOADER_BOOKLINKS = 1;
    private static final int LOADER_BOOKREVIEWS = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_furtherreading_detail, container, false);
        ButterKnife.bind(this, fragmentView);

        this.prepareCommonElements();

        this.viewPagerAdapter = new FurtherReadingReviewsDetailAdapter(this.getChildFragmentManager(), this.getResources());
        this.viewPager.setAdapter(this.viewPagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);

        // Runs only after viewPagerAdapter is assigned, because the load callbacks hand cursors to
        // it.
        this.doRefreshFromDatabase();

        return fragmentView;
    }

    @Override
    protected void doRefreshFromDatabase(){
        Log.v("SWT","doRefreshFromDatabase");
        // restartLoader drops any running query for the id and builds a new one through
        // onCreateLoader, so the current bookId is used on each refresh.
        try {
            this.getLoaderManager().restartLoader(LOADER_BOOKS,null,this);
            this.getLoaderManager().restartLoader(LOADER_BOOKLINKS,null,this);
            this.getLoaderManager().restartLoader(LOADER_BOOKREVIEWS,null,this);
        } catch (IllegalStateException e){
            // If one restart throws, the remaining restarts are skipped and the error is only
            // logged, not rethrown.
            Log.v("SWT","IllegalStateException - likely that the fragment is not attached to an activity.");
            e.printStackTrace();
        }
    }

    private void booksCursorDidLoad(){

        // An empty or missing result leaves the title, bookId and the tabs' book cursor as they
        // were.
        if ((booksCursor == null) || (booksCursor.getCount()) < 1) {
            // there is no data so there's nothing to do here!
            return;
        }

        Log.v("SWT","book id: "+bookId);

        // The query filters on a single BOOK_ID, so only the first row is used.
        booksCursor.moveToFirst();
        this.setTitle(booksCursor.getString(booksCursor.getColumnIndex("BOOK_TITLE")));
        // Replaced with the id from the loaded row, which the next refresh will query with.
        bookId = booksCursor.getString(booksCursor.getColumnIndex("BOOK_ID"));

        viewPagerAdapter.swapBookCursor(booksCursor);
    }

    private void bookLinksCursorDidLoad(){

        if (bookLinksCursor != null) {
            viewPagerAdapter.swapBookLinksCursor(bookLinksCursor);
        }
    }

    private void bookReviewsCursorDidLoad(){

        if (bookReviewsCursor != null){
            viewPagerAdapter.swapBookReviewsCursor(bookReviewsCursor);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // All three queries follow one pattern: a single row filter on bookId passed as a bound ?
        // argument, sorted ascending by the table's own id.
        if (id == LOADER_BOOKS) {

            String sortOrder = "BOOK_ID ASC";
            String selectionClause = "BOOK_ID = ?";
            String [] selectionArgs = {bookId};
            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("BOOKS"),
                    SWTContract.getProjection("BOOKS"),
                    selectionClause,
                    selectionArgs,
                    sortOrder);

        } else if (id == LOADER_BOOKLINKS) {

            String sortOrder = "BOOKLINK_ID ASC";
            String selectionClause = "BOOKLINK_BOOK = ?";
            String [] selectionArgs = {bookId};
            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("BOOKLINKS"),
                    SWTContract.getProjection("BOOKLINKS"),
                    selectionClause,
                    selectionArgs,
                    sortOrder);

        } else if (id == LOADER_BOOKREVIEWS) {

            String sortOrder = "BOOKREVIEW_ID ASC";
            String selectionClause = "BOOKREVIEW_BOOK = ?";
            String [] selectionArgs = {bookId};
            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("BOOKREVIEWS"),
                    SWTContract.getProjection("BOOKREVIEWS"),
                    selectionClause,
                    selectionArgs,
                    sortOrder);

        } else {
            // An unknown id yields no loader.
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Each result is stored before its handler runs, because the handlers read the field, not
        // the argument.
        if (loader.getId() == LOADER_BOOKS) {
            booksCursor = data;
            booksCursorDidLoad();
        } else if (loader.getId() == LOADER_BOOKLINKS) {
            bookLinksCursor = data;
            bookLinksCursorDidLoad();
        } else if (loader.getId() == LOADER_BOOKREVIEWS) {
            bookReviewsCursor = data;
            bookReviewsCursorDidLoad();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // The reset cursor is about to close, so the tabs let go of it too.
        if (loader.getId() == LOADER_BOOKS) {
            booksCursor = null;
            booksCursorDidLoad();
            viewPagerAdapter.swapBookCursor(null);
        } else if (loader.getId() == LOADER_BOOKLINKS) {
            bookLinksCursor = null;
            bookLinksCursorDidLoad();
            viewPagerAdapter.swapBookLinksCursor(null);
        } else if (loader.getId() == LOADER_BOOKREVIEWS) {
            bookReviewsCursor = null;
            bookReviewsCursorDidLoad();
            viewPagerAdapter.swapBookReviewsCursor(null);
        }
    }
}
