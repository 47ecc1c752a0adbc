/*
 * Base for a retained, UI-less fragment that owns a SocialWorkTheoryTask and reports through a
 * callbacks interface that its host activity must implement. The instance is retained, so its task
 * outlives activity recreation, and onAttach rebinds the callbacks to each new activity. startTask
 * here only marks the fragment as running. cancelTask acts only when mRunning is set and mTask is
 * non-null, and onDestroy calls it.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.zalveren.yourcriticalfriend.task.SocialWorkTheoryTask;

import uk.co.dalmera.common.api.AHAPIResult;

public class SocialWorkTheoryWorkerFragment extends Fragment {
    protected SocialWorkTheoryWorkerFragmentTaskCallbacks mCallbacks;
    protected SocialWorkTheoryTask mTask;
    protected boolean mRunning;

    public int getWorkerFragmentId() {
        // The base id is -1; callbacks carry an id so listeners can tell workers apart.
        return -1;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof SocialWorkTheoryWorkerFragmentTaskCallbacks)) {
            // Fails fast at attach time, so later callback calls never need to check or cast.
            throw new IllegalStateException("That activity does not implement the required task callbacks.");
        }

        mCallbacks = (SocialWorkTheoryWorkerFragmentTaskCallbacks) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        FragmentArgs.inject(this);
    }

    public void onDestroy() {
        super.onDestroy();
        cancelTask();
    }

    // `args` is Fragment-specific. You can  pass any number of arguments with whatever type you want.
    public void startTask(Object... args) {
        Log.v("SWT", "SocialWorkTheoryWorkerFragment.startTask");

        mRunning = true;
    }

    public void cancelTask() {
        // Resetting mTask and mRunning makes repeated calls, such as the one in onDestroy, do
        // nothing.
        if (mRunning && mTask != null) {
            // cancel it without handling any callbacks.
            mTask.cancel(false);
            mTask = null;
            mRunning = false;
        }
    }

    public interface SocialWorkTheoryWorkerFragmentTaskCallbacks {
        void onStarted(Integer fragmentId);

        void onProgressUpdate(Integer fragmentId, int percent);

        void onCancelled(Integer fragmentId);

        void onComplete(Integer fragmentId, AHAPIResult result, boolean hasDownloadResults);

        void onHasResponseInBackground(Integer fragmentId, AHAPIResult result);
    }
}
