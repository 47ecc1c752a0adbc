/*
 * Shows the current theory of the week in a web view and keeps it refreshed. onCreateView binds
 * the views, restores the notification switch, shows whatever is already stored through a cursor
 * loader, then asks the host activity to start a background refresh. When the loader delivers a
 * cursor, theoryCursorDidLoad reads the row's title and id, fetches the stored content by that id
 * and renders it. When the worker finishes, onComplete decides whether a failure is shown to the
 * user. The switch saves the preference and subscribes to or unsubscribes from a Firebase
 * messaging topic.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.messaging.FirebaseMessaging;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryWorkerActivity;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.ErrorHelper;
import com.zalveren.yourcriticalfriend.helper.HTMLContentHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import uk.co.dalmera.common.api.AHAPIResult;

/**
 * The FragmentArgs processor turns this annotation into TheoryOfTheWeekFragmentBuilder, whose
 * injectArguments throws unless all four arguments are present.
 */
@FragmentWithArgs
public class TheoryOfTheWeekFragment extends HTMLContentFragment {

//Loader IDs start at 1.
    private static final int LOADER_THEORY_OF_THE_WEEK = 1;

    /**
     * Holds the latest cursor from the loader, or null before the first load and after a reset;
     * only theoryCursorDidLoad reads it.
     */
    private Cursor theoryCursor;

    @BindView(R.id.theory_of_the_week_notifications_switch)
    SwitchCompat notificationsSwitch;
//   LIFECYCLE METHODS

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_theoryoftheweek, container, false);
        ButterKnife.bind(this, rootView);

        prepareCommonElements();

        swipeRefreshLayout.setEnabled(true); //Set after prepareCommonElements

        // The stored state is applied before the listener is attached, so restoring it does not
        // rewrite the preference or resubscribe the topic.
        notificationsSwitch.setChecked(DataHelper.getTheoryOfTheWeekNotificationsEnabled(getContext()));
        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The preference is saved before the topic call, so the switch state survives even
                // if the subscription request fails.
                DataHelper.setTheoryOfTheWeekNotificationsEnabled(compoundButton.getContext(), isChecked);
                if (isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic("/topics/theory-of-the-week");
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/theory-of-the-week");
                }
            }
        });

        // Stored content is shown first, then a refresh runs with userInitiated false, so a failed
        // automatic refresh stays silent when content is already stored.
        doRefreshFromDatabase();
        doRefreshFromNetwork(false);

        return rootView;
    }


//    LIFECYCLE INTERFACE

    @Override
    protected void swipeRefreshTriggered() {
        // A swipe counts as user initiated, so onComplete shows an error even when stored content
        // exists.
        doRefreshFromNetwork(true);
    }

    @Override
    protected void doRefreshFromDatabase() {
        Log.v("SWT", "doRefreshFromDatabase");
        try {
            // restartLoader, not initLoader, makes onCreateLoader run again and pick up the
            // current theory id from DataHelper.
            getLoaderManager().restartLoader(LOADER_THEORY_OF_THE_WEEK, null, this);
        } catch (IllegalStateException e) {
            // getLoaderManager throws when the fragment is detached; the refresh is then skipped
            // and only logged.
            Log.v("SWT", "IllegalStateException - likely that the fragment is not attached to an activity.");
            e.printStackTrace();
        }
    }

    @Override
    protected void doRefreshFromNetwork(boolean userInitiated) {
        super.doRefreshFromNetwork(userInitiated);
        Log.v("SWT", "doRefreshFromNetwork");
        setSyncing(HTMLContentWorkerFragment.FRAGMENT_ID, true);

        SocialWorkTheoryWorkerActivity workerActivity = (SocialWorkTheoryWorkerActivity) getActivity();
        if (workerActivity == null) {
            Log.w("SWT", "workerActivity is null");
            return;
        }

        // Cancelling first means a retry or a swipe replaces any running refresh rather than
        // running alongside it.
        workerActivity.cancelWorkerTask(TheoryOfTheWeekWorkerFragment.FRAGMENT_ID);
        workerActivity.startWorkerTask(TheoryOfTheWeekWorkerFragment.FRAGMENT_ID);
    }

    private void theoryCursorDidLoad() { //Called when the theory loader has loaded or been reset
        Log.v("SWT", "theoryCursorDidLoad. Cursor: " + theoryCursor);

        // The cursor is null after a reset and empty when no row matches the stored id, for
        // example before the first successful refresh.
        if (theoryCursor != null && theoryCursor.getCount() > 0) {

            // Only the first row is used; the worker deletes before it inserts, so each id has at
            // most one row.
            theoryCursor.moveToFirst();

            final String theoryTitle = theoryCursor.getString(theoryCursor.getColumnIndex("THEORY_TITLE"));
            final String theoryId = theoryCursor.getString(theoryCursor.getColumnIndex("THEORY_ID"));

            // The body is not a cursor column; it is kept apart through DataHelper, keyed by the
            // theory id.
            final String theoryContent = DataHelper.getTheoryContent(getContext(), theoryId);
            if (contentWebview != null) {
                HTMLContentHelper.loadHtmlInWebView(theoryContent, theoryTitle, contentWebview);
                setSyncingStatusFromWorkerTask(HTMLContentWorkerFragment.FRAGMENT_ID);
            }
        } else {
            Log.v("SWT", "TheoryOfTheWeekFragment - Error (or initial state) - no content");
        }
    }

//    WORKER CALLBACKS INTERFACE

    @Override
    public void onComplete(Integer workerFragmentId, AHAPIResult result, boolean cancelled) {

        super.onComplete(workerFragmentId, result, true);

        if (workerFragmentId.equals(TheoryOfTheWeekWorkerFragment.FRAGMENT_ID)) {
            // Example: a network error makes the worker return null, so result is null and this
            // branch runs; a response with status "ok" skips it.
            if (!cancelled && (result == null || result.status == null || !result.status.equals("ok"))) {
                //Show the error only when no content exists yet or the refresh was user initiated.

                final String theoryOfTheWeekId = DataHelper.retrieveTheoryOfTheWeekId(getContext());
                final String theoryContent = theoryOfTheWeekId != null ? DataHelper.getTheoryContent(getContext(), theoryOfTheWeekId) : null;

                // An empty string counts the same as no content.
                final boolean contentExists = theoryContent != null && theoryContent.length() > 0;

                Log.v("SWT", "Request failed. " + result + ". content exists: " + contentExists + ", userInit? " + requestUserInitiated);
                // Example: an automatic refresh fails while content is stored, so nothing is
                // shown; the same failure after a swipe shows the error.
                if (!contentExists || requestUserInitiated) {
                    Log.v("SWT", "TOTW error, content exists: " + contentExists + " userInit: " + requestUserInitiated);
                    ErrorHelper.handleError(getContext(), result, R.string.error_content_theory_of_the_week, new ErrorHelper.ErrorHandlerListener() {

                        @Override
                        public void errorHandlerCancel() {

                            // Stored content is checked again when the user cancels; with nothing
                            // to show, the activity is finished rather than left on an empty
                            // screen.
                            final String theoryContent = theoryOfTheWeekId != null ? DataHelper.getTheoryContent(getContext(), theoryOfTheWeekId) : null;

                            final boolean contentExists = theoryContent != null && theoryContent.length() > 0;

                            if (!contentExists) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }

                        @Override
                        public void errorHandlerRetry() {
                            // A retry counts as user initiated, so a second failure is shown
                            // again.
                            doRefreshFromNetwork(true);
                        }
                    });
                }
            }
        } else {
            super.onComplete(workerFragmentId, result, false);
        }
    }

//    LOADER CALLBACKS INTERFACE

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The id is read each time the loader is created, which is why doRefreshFromDatabase
        // restarts the loader.
        final String theoryOfTheWeekId = DataHelper.retrieveTheoryOfTheWeekId(getContext());

        switch (id) {
            case LOADER_THEORY_OF_THE_WEEK:
                return new CursorLoader(
                        getContext(),
                        SWTContract.buildUriForEntities("THEORIES"),
                        SWTContract.getProjection("THEORIES"),
                        "THEORY_ID = ?",
                        new String[]{theoryOfTheWeekId},
                        "THEORY_ID ASC"
                );
        }
        // Any id other than the theory loader gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_THEORY_OF_THE_WEEK:
                // The loader owns this cursor and closes it itself; the fragment only keeps a
                // reference.
                this.theoryCursor = data;
                theoryCursorDidLoad();
                break;
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_THEORY_OF_THE_WEEK:
                // The reference is dropped because the loader is releasing the cursor;
                // theoryCursorDidLoad then takes its no-content branch.
                this.theoryCursor = null;
                theoryCursorDidLoad();
                break;
        }
    }
}
