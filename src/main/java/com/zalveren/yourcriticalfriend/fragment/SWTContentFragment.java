/*
 * Base fragment for section content screens, with two arguments (section id and whether to hide
 * the avatar speech bubble) that FragmentArgs fills in onCreate, and view fields that are all
 * optional. After the views are bound, prepareCommonElements wires up the swipe refresh, the
 * toolbar and the speech bubble. From attach to detach it is registered as a listener on a
 * SocialWorkTheoryWorkerActivity, whose worker callbacks start and stop the refresh spinner
 * through setSyncing and record the outcome in requestStatus. Subclasses that bind a swipe refresh
 * layout must override workerFragmentIdForSwipeRefreshLayout, because setSyncing calls it and the
 * base version throws.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryWorkerActivity;
import com.zalveren.yourcriticalfriend.helper.SectionHelper;

import uk.co.dalmera.common.api.AHAPIResult;

/**
 * FragmentArgs.inject calls the builder's injectArguments, which throws IllegalStateException if
 * the arguments Bundle is missing or lacks either key, so create this fragment through its
 * builder.
 */
@FragmentWithArgs
public class SWTContentFragment extends Fragment implements SocialWorkTheoryWorkerFragment.SocialWorkTheoryWorkerFragmentTaskCallbacks {
    /**
     * Values of requestStatus: it stays NOT_STARTED until a worker callback arrives, onStarted
     * sets LOADING, onComplete sets SUCCESS or FAILED, and onCancelled sets FAILED.
     */
    public static final int REQUEST_STATUS_NOT_STARTED = 0;
    public static final int REQUEST_STATUS_LOADING = 1;
    public static final int REQUEST_STATUS_SUCCESS = 2;
    public static final int REQUEST_STATUS_FAILED = 3;

    @Nullable
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @Nullable
    @BindView(R.id.collapsing_toolbar_title)
    TextView collapsingToolbarTitle;
    @Nullable
    @BindView(R.id.toolbar_multiline)
    Toolbar toolbarMultiline;
    @Nullable
    @BindView(R.id.toolbar_multiline_title)
    TextView toolbarMultilineTitleTextView;
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Only avatarSpeechContainer is null-checked before the text and icon are used, so a layout
     * that has the container must also have both of these views.
     */
    @Nullable
    @BindView(R.id.avatar_speech_bubble_text)
    TextView avatarSpeechText;
    @Nullable
    @BindView(R.id.avatar_speech_icon)
    ImageView avatarSpeechIcon;
    /**
     * Stays -1 until onCreate injects it; it picks the intro text, icon and bubble background from
     * SectionHelper.
     */
    @Arg
    public int sectionIdentifier = -1;
    @Arg
    public boolean hideAvatarSpeech = false;
    @Nullable
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Nullable
    @BindView(R.id.avatar_speech_container)
    LinearLayout avatarSpeechContainer;
    /**
     * Set by doRefreshFromNetwork; subclasses read it to decide whether a failed download should
     * show an error even when data is already on screen.
     */
    protected boolean requestUserInitiated = false;
    protected int requestStatus = REQUEST_STATUS_NOT_STARTED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("SWT", "SWTContentFragment.onCreate");
        FragmentArgs.inject(this);
    }

    public void prepareCommonElements() {
        Log.v("SWT", "prepareCommonElements");
        // Add swipe refresh layout listener if the view exists.
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshTriggered();
                }
            });
        }

        // When a toolbar is bound, the host activity must be a SocialWorkTheoryActivity, or the
        // cast throws ClassCastException.
        if(toolbar != null) {
            ((SocialWorkTheoryActivity) getActivity()).setSupportActionBar(toolbar);
            ((SocialWorkTheoryActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if(avatarSpeechContainer != null) {
            avatarSpeechContainer.setVisibility(hideAvatarSpeech ? View.GONE : View.VISIBLE);

            // The arguments are read here, so this method must run after onCreate has injected
            // them.
            if(!hideAvatarSpeech) {
                // Populate the avatar speech bubble with section-specific info.
                avatarSpeechText.setText(SectionHelper.introForSection(sectionIdentifier, getResources()));
                // Add the icon image.
                avatarSpeechIcon.setImageResource(SectionHelper.iconResForSection(sectionIdentifier, getResources()));
                avatarSpeechText.setBackgroundResource(SectionHelper.backgroundResForSection(sectionIdentifier, getResources()));
            }
        }
    }

    ///////////////////////////////////////
    // SWIPE REFRESH AND WORKER FRAGMENT //
    ///////////////////////////////////////

    protected Integer workerFragmentIdForSwipeRefreshLayout() {
        // Reached only from setSyncing, and only when a swipe refresh layout is bound.
        throw new RuntimeException("Must override workerFragmentIdForSwipeRefreshLayout");
    }

    // When the data refreshes, we want to refresh from the database, which is then populated
    // from the network.
    protected void doRefreshFromDatabase() {
        // The base version only logs; onComplete calls it before it stops the spinner.
        Log.v("SWT", "SWTContentFragment doRefreshFromDatabase");
    }

    protected void doRefreshFromNetwork(boolean userInitiated) {
        // we want to know if the download request was initiated by the user, since then we want
        // to show an error message if it fails.
        requestUserInitiated = userInitiated;

        Log.v("SWT", "SWTContentFragment doRefreshFromNetwork");
    }

    // Update the syncing state.
    public void setSyncing(Integer fragmentId, boolean syncing) {
        // Comparing ids stops one worker's result from toggling a spinner that belongs to another;
        // fragmentId must be non-null or equals throws NullPointerException.
        if(swipeRefreshLayout != null && fragmentId.equals(workerFragmentIdForSwipeRefreshLayout())) {
            swipeRefreshLayout.setRefreshing(syncing);
        }
    }

    public void setSyncingStatusFromWorkerTask(Integer fragmentId) {
        Log.v("SWT", "setSyncingStatusFromWorkerTask");

        // False for a null activity as well, so a detached fragment leaves the spinner as it is;
        // for example, a task status of TASK_STATUS_LOADING gives setSyncing(id, true).
        if(getActivity() instanceof SocialWorkTheoryWorkerActivity) {
            setSyncing(fragmentId, ((SocialWorkTheoryWorkerActivity) getActivity()).getTaskStatus
                (fragmentId) == SocialWorkTheoryWorkerActivity.TASK_STATUS_LOADING);
        }
    }

    // User manually reloads data.
    protected void swipeRefreshTriggered() {
        // Called from the swipe listener set in prepareCommonElements; the base version only logs.
        Log.v("SWT", "swipeRefreshTriggered");
    }

    ///////////////////
    // OTHER HELPERS //
    ///////////////////

    // we need to override this so it affects the collapsing toolbar title.
    public void setTitle(int resId) {
        // getActivity() must be non-null here, so call this only while attached.
        getActivity().setTitle(resId);
        if (collapsingToolbarTitle != null) {
            collapsingToolbarTitle.setText(resId);
        }
    }

    public void setTitle(CharSequence title) {
        Log.v("SWT", "setTitle. collapsingToolbarTitle: " + collapsingToolbarTitle);

        getActivity().setTitle(title);
        if (collapsingToolbarTitle != null) {
            collapsingToolbarTitle.setText(title);
        }
    }

    ///////////////////////////////////////////
    // SOCIAL WORK THEORY WORKER CALLBACKS ///
    ///////////////////////////////////////////

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registering here and removing in onDetach means worker callbacks reach this fragment
        // only while it is attached.
        if (activity instanceof SocialWorkTheoryWorkerActivity) {
            ((SocialWorkTheoryWorkerActivity) activity).addCallbackListener(this);
        }
    }

    @Override
    public void onDetach() {
        // This runs before super.onDetach so getActivity() still returns the activity to
        // unregister from.
        if (getActivity() instanceof SocialWorkTheoryWorkerActivity) {
            ((SocialWorkTheoryWorkerActivity) getActivity()).removeCallbackListener(this);
        }

        super.onDetach();
    }

    @Override
    public void onStarted(Integer fragmentId) {
        setSyncing(fragmentId, true);
        requestStatus = REQUEST_STATUS_LOADING;
    }

    @Override
    public void onCancelled(Integer fragmentId) {
        setSyncing(fragmentId, false);
        // A cancelled request is recorded as failed, not as not started.
        requestStatus = REQUEST_STATUS_FAILED;
    }

    @Override
    public void onProgressUpdate(Integer fragmentId, int percent) {

    }

    // The base class doesn't override this, it is responsible for refreshing data from the db.
    @Override
    public void onComplete(Integer fragmentId, AHAPIResult result, boolean hasLocalResults) {
        // The database reload comes first; a subclass reload can call
        // setSyncingStatusFromWorkerTask, and the explicit false after it leaves the spinner
        // stopped.
        doRefreshFromDatabase();
        setSyncing(fragmentId, false);

        // A null result counts as a failure.
        if(result != null && result.success) {
            requestStatus = REQUEST_STATUS_SUCCESS;
        }
        else {
            requestStatus = REQUEST_STATUS_FAILED;
        }
    }

    @Override
    public void onHasResponseInBackground(Integer fragmentId, AHAPIResult result) {

    }
}
