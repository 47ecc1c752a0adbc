/*
 * Shows one section's HTML page in a WebView, either from a local file named by the override
 * arguments or from stored content kept current by a background worker. In the normal path,
 * onCreateView restarts a cursor loader on the HTMLCONTENTPAGES rows for sectionIdentifier and
 * asks the hosting worker activity to run the HTMLContentWorkerFragment task. When that task
 * writes new rows, the loader redelivers a cursor, and htmlContentPagesCursorDidLoad fills the
 * avatar speech text and WebView. onComplete reports failed requests through ErrorHelper, and
 * lastHTML lets later cursor deliveries skip reloading a page already shown.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryWorkerActivity;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.ErrorHelper;
import com.zalveren.yourcriticalfriend.helper.HTMLContentHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import java.io.File;

import uk.co.dalmera.common.api.AHAPIResult;

@FragmentWithArgs
public class HTMLContentFragment extends SWTContentFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Last HTML pushed into the WebView; compared on each cursor delivery to decide whether to
     * reload.
     */
    private String lastHTML;
    @BindView(R.id.content_webview)
    WebView contentWebview;
    /**
     * Cursor owned by the loader: replaced in onLoadFinished and set to null in onLoaderReset, so
     * it is not used after the loader drops it.
     */
    private Cursor htmlContentPagesCursor;
    /**
     * When this or overrideTitleString is non-null, the fragment shows a local file and never
     * queries the database or network.
     */
    @Nullable
    @Arg
    public String overrideHtmlFilePath;
    @Nullable
    @Arg
    public String overrideTitleString;
    private static final int LOADER_HTMLCONTENTPAGES = 0;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(layoutRes(), container, false);
        ButterKnife.bind(this, rootView);

        prepareCommonElements();
        setTitle(getActivity().getTitle());

        // Swipe-to-refresh is turned off in override mode because there is nothing to refresh
        // from.
        final boolean usingOverride = overrideHtmlFilePath != null || overrideTitleString != null;
        swipeRefreshLayout.setEnabled(!usingOverride);

        if (usingOverride) {
            // The file is read synchronously on the UI thread and its text is stored in lastHTML
            // so that state matches the page on screen.
            final String htmlContentString = DataHelper.contentsOfFile(new File(overrideHtmlFilePath));
            HTMLContentHelper.loadHtmlInWebView(htmlContentString, null, contentWebview);
            lastHTML = htmlContentString;
            setTitle(overrideTitleString);
        } else {
            // The database load comes first so any stored page appears while the network refresh
            // is still running.
            doRefreshFromDatabase();
            doRefreshFromNetwork(false);
        }

        return rootView;
    }

    @Override
    protected Integer workerFragmentIdForSwipeRefreshLayout() {

        // Ties the swipe-refresh spinner to this fragment's worker task id.
        return HTMLContentWorkerFragment.FRAGMENT_ID;

    }

    @Override
    protected void doRefreshFromDatabase() {
        super.doRefreshFromDatabase();

        Log.v("SWT", "HTMLContentFragment doRefreshFromDatabase");

        // getLoaderManager throws IllegalStateException when the fragment is not attached, so the
        // exception is logged and the refresh is dropped.
        try {
            getLoaderManager().restartLoader(LOADER_HTMLCONTENTPAGES, null, this);
        } catch (IllegalStateException ex) {
            Log.v("SWT", "IllegalStateException - likely that the fragment is not attached to an activity.");
            ex.printStackTrace();
        }

    }

    @Override
    protected void doRefreshFromNetwork(final boolean userInitiated) {
        super.doRefreshFromNetwork(userInitiated);

        Log.v("SWT", "HTMLContentFragment doRefreshFromNetwork");

        // The syncing state is set before the activity check, so it is already on if the method
        // returns early below.
        setSyncing(HTMLContentWorkerFragment.FRAGMENT_ID, true);

        final Integer sectionIdentifier = this.sectionIdentifier;

        // The cast requires the host activity to be a SocialWorkTheoryWorkerActivity; any other
        // host throws ClassCastException.
        final SocialWorkTheoryWorkerActivity workerActivity = (SocialWorkTheoryWorkerActivity) getActivity();

        if (null == workerActivity) {
            Log.w("SWT", "workerActivity is null");
            return;
        }

        // Cancelling first means only one task for this worker id runs, so an older, slower
        // response cannot arrive after a newer one.
        workerActivity.cancelWorkerTask(HTMLContentWorkerFragment.FRAGMENT_ID);
        workerActivity.startWorkerTask(HTMLContentWorkerFragment.FRAGMENT_ID, sectionIdentifier);

    }

    @Override
    protected void swipeRefreshTriggered() {
        super.swipeRefreshTriggered();
        doRefreshFromNetwork(true);
    }

    private void htmlContentPagesCursorDidLoad() {

        if (htmlContentPagesCursor != null && htmlContentPagesCursor.getCount() > 0) {
            // Only the first row is read; the worker deletes a section's rows before inserting its
            // one row, so a section normally has at most one row.
            htmlContentPagesCursor.moveToFirst();

            final String htmlSectionIdentifier = htmlContentPagesCursor.getString(htmlContentPagesCursor.getColumnIndex("HTMLCONTENTPAGE_SECTION"));
            final String htmlContentPageIntroduction = htmlContentPagesCursor.getString(htmlContentPagesCursor.getColumnIndex("HTMLCONTENTPAGE_INTRODUCTION"));

            // The page body is not in the cursor; it is fetched separately by section identifier
            // through DataHelper.
            final String htmlContentString = DataHelper.getHTMLContent(getActivity(), htmlSectionIdentifier);

            if (avatarSpeechText != null) {
                avatarSpeechText.setText(htmlContentPageIntroduction);
            }

            if (contentWebview != null) {
                // && binds before ||, so loading is skipped when a page is already shown and the
                // refresh was not user-initiated, or when the new HTML equals the shown HTML.
                // Example: on first delivery lastHTML is null, so a non-matching page loads; on a
                // later automatic refresh with changed content, lastHTML is non-null and
                // requestUserInitiated is false, so the page on screen is kept.
                if (lastHTML != null && !requestUserInitiated || htmlContentString.equals(lastHTML)) {
                    Log.v("SWT", "Skipped loading new content");
                } else {
                    HTMLContentHelper.loadHtmlInWebView(htmlContentString, null, contentWebview);
                    lastHTML = htmlContentString;
                    Log.v("SWT", "Loaded new content");
                }
            }

        } else {
            Log.v("SWT", "HTMLContentFragment - Error (or initial state) - no content");
        }

        // Runs for empty and non-empty cursors alike, so the syncing indicator updates even when
        // there is no content.
        setSyncingStatusFromWorkerTask(HTMLContentWorkerFragment.FRAGMENT_ID);

    }

    @Override
    public void onComplete(Integer currentWorkerFragmentId, AHAPIResult result, final boolean wasCancelled) {

        if (currentWorkerFragmentId.equals(HTMLContentWorkerFragment.FRAGMENT_ID)) {

            super.onComplete(currentWorkerFragmentId, result, true);

            // Only a result whose status is "ok" counts as a response; a null result from a
            // network or parse error counts as a failure.
            final boolean responseWasPresent = (result != null && result.status != null && result.status.equals("ok"));
            if (!wasCancelled && !responseWasPresent) {
                final int itemCount = htmlContentPagesCursor != null ? htmlContentPagesCursor.getCount() : 0;
                Log.v("SWT", "Request failed. " + result + ". Count: " + itemCount);

                // A failed refresh is reported only when there is nothing cached to show, or when
                // the user asked for the refresh; otherwise the stale page stays silently.
                if (itemCount == 0 || requestUserInitiated) {
                    ErrorHelper.handleError(getContext(), result, null, new ErrorHelper.ErrorHandlerListener() {
                        @Override
                        public void errorHandlerCancel() {
                            // The count is taken again when the dialog is dismissed, because the
                            // loader may have delivered rows while the dialog was open. With still
                            // no rows, there is nothing to show and the activity is closed.
                            final int itemCount = htmlContentPagesCursor != null ? htmlContentPagesCursor.getCount() : 0;
                            if (itemCount == 0 && getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void errorHandlerRetry() {
                            // A retry counts as user-initiated, so a second failure shows the
                            // error again.
                            doRefreshFromNetwork(true);
                        }
                    });
                }

            }

        } else {
            super.onComplete(currentWorkerFragmentId, result, false);
        }

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        if (id == LOADER_HTMLCONTENTPAGES) {
            Log.v("SWT", "sectionIdentifier: " + this.sectionIdentifier);
            // Selects the rows for this section in ascending section order; for example,
            // sectionIdentifier 7 becomes the selection argument "7".
            return new CursorLoader(getActivity(),
                    SWTContract.buildUriForEntities("HTMLCONTENTPAGES"),
                    SWTContract.getProjection("HTMLCONTENTPAGES"),
                    "HTMLCONTENTPAGE_SECTION = ?",
                    new String[]{String.valueOf(this.sectionIdentifier)},
                    "HTMLCONTENTPAGE_SECTION ASC");

        }

        // Any other loader id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (loader.getId() == LOADER_HTMLCONTENTPAGES) {
            htmlContentPagesCursor = data;
            htmlContentPagesCursorDidLoad();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        if (loader.getId() == LOADER_HTMLCONTENTPAGES) {
            htmlContentPagesCursor = null;
            // Running the callback with a null cursor logs the no-content case and refreshes the
            // syncing status.
            htmlContentPagesCursorDidLoad();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentWebview != null) {
            // pauseTimers applies to every WebView in the process, not just this one, so it is
            // paired with resumeTimers in onResume.
            contentWebview.onPause();
            contentWebview.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentWebview != null) {
            contentWebview.onResume();
            contentWebview.resumeTimers();
        }
    }

    @LayoutRes
    protected int layoutRes() {
        return R.layout.fragment_html_content;
    }

}
