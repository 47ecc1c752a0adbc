/*
 * Relays a worker fragment's task callbacks to every registered listener and records each task's
 * state in taskStatusMap, keyed by worker fragment id. onStarted marks a task loading, onComplete
 * marks it succeeded or failed, and onCancelled resets it to not started; progress and
 * background-response callbacks leave the state unchanged. startWorkerTask and cancelWorkerTask
 * act only on ids that have a fragment in mWorkerFragmentMap and do nothing for any other id.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.SocialWorkTheoryWorkerFragment;
import com.zalveren.yourcriticalfriend.fragment.SocialWorkTheoryWorkerFragment.SocialWorkTheoryWorkerFragmentTaskCallbacks;

import java.util.ArrayList;

import uk.co.dalmera.common.api.AHAPIResult;

/**
 * Can use this instead of the base class SocialWorkTheoryActivity if you need a Worker Activity.
 */
public class SocialWorkTheoryWorkerActivity extends SocialWorkTheoryActivity implements SocialWorkTheoryWorkerFragment.SocialWorkTheoryWorkerFragmentTaskCallbacks {

    /**
     * Boxed Integer constants, so status values should be compared with equals().
     */
    public static final Integer TASK_STATUS_NOT_STARTED_OR_CANCELLED = 0;
    public static final Integer TASK_STATUS_LOADING = 1;
    public static final Integer TASK_STATUS_FAILED = 2;
    public static final Integer TASK_STATUS_SUCCESS = 3;

    protected static final String TAG_WORKER_FRAGMENT_DEFAULT = "WORKER_FRAGMENT";
    /**
     * Keyed by worker fragment id; startWorkerTask and cancelWorkerTask read this map but never
     * add to it.
     */
    protected ArrayMap<Integer, SocialWorkTheoryWorkerFragment> mWorkerFragmentMap = new ArrayMap<Integer, SocialWorkTheoryWorkerFragment>();
    protected ArrayList<SocialWorkTheoryWorkerFragmentTaskCallbacks> mCallbackListeners = new ArrayList<SocialWorkTheoryWorkerFragmentTaskCallbacks>();
    protected ArrayMap<Integer, Integer> taskStatusMap = new ArrayMap<>();

    /**
     * An unknown id is stored as not started before being returned, so the result is never null
     * and even a read can add an entry.
     */
    public Integer getTaskStatus(Integer workerFragmentId) {
        if(!taskStatusMap.containsKey(workerFragmentId)) {
            taskStatusMap.put(workerFragmentId, TASK_STATUS_NOT_STARTED_OR_CANCELLED);
        }
        return taskStatusMap.get(workerFragmentId);
    }

    public void addCallbackListener(SocialWorkTheoryWorkerFragmentTaskCallbacks listener) {
        // Keeps the list free of duplicates, so a listener is notified once per event, in the
        // order it was registered.
        if(!mCallbackListeners.contains(listener)) {
            mCallbackListeners.add(listener);
        }
    }

    public void removeCallbackListener(SocialWorkTheoryWorkerFragmentTaskCallbacks listener) {
        mCallbackListeners.remove(listener);
    }

    /**
     * Arguments go to the fragment's startTask as given; the status changes only when the fragment
     * reports back through onStarted.
     */
    public void startWorkerTask(Integer workerFragmentId, Object... args) {
        Log.v("SWT", "SocialWorkTheoryWorkerFragment.startWorkerTask with workerFragmentId: " + workerFragmentId);
        if(mWorkerFragmentMap.get(workerFragmentId) != null) {
            mWorkerFragmentMap.get(workerFragmentId).startTask(args);
        }
    }

    public void cancelWorkerTask(Integer workerFragmentId) {
        Log.v("SWT", "SocialWorkTheoryWorkerFragment.cancelWorkerTask");

        if(mWorkerFragmentMap.get(workerFragmentId) != null) {
            mWorkerFragmentMap.get(workerFragmentId).cancelTask();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every worker activity starts with the theory library title unless a subclass sets
        // another one later.
        setTitle(R.string.title_theorylibrary);
    }

    @Override
    public void onStarted(Integer workerFragmentId) {
        Log.v("SWT", "onStarted " + workerFragmentId);

        taskStatusMap.put(workerFragmentId, TASK_STATUS_LOADING);
        Log.v("SWT", "taskStatus: " + String.valueOf(taskStatusMap.get(workerFragmentId)));

        // Dispatch iterates the live listener list, so listeners should not add or remove
        // themselves from inside a callback.
        for(SocialWorkTheoryWorkerFragmentTaskCallbacks listener : mCallbackListeners) {
            listener.onStarted(workerFragmentId);
        }
    }

    @Override
    public void onProgressUpdate(Integer workerFragmentId, int percent) {
        Log.v("SWT", "onProgressUpdate " + workerFragmentId);
        Log.v("SWT", "taskStatus: " + String.valueOf(taskStatusMap.get(workerFragmentId)));

        for(SocialWorkTheoryWorkerFragmentTaskCallbacks listener : mCallbackListeners) {
            listener.onProgressUpdate(workerFragmentId, percent);
        }
    }

    @Override
    public void onCancelled(Integer workerFragmentId) {
        Log.v("SWT", "onCancelled " + workerFragmentId);
        taskStatusMap.put(workerFragmentId, TASK_STATUS_NOT_STARTED_OR_CANCELLED);
        Log.v("SWT", "taskStatus: " + String.valueOf(taskStatusMap.get(workerFragmentId)));

        for(SocialWorkTheoryWorkerFragmentTaskCallbacks listener : mCallbackListeners) {
            listener.onCancelled(workerFragmentId);
        }
    }

    @Override
    public void onHasResponseInBackground(Integer workerFragmentId, AHAPIResult result) {
        for(SocialWorkTheoryWorkerFragmentTaskCallbacks listener : mCallbackListeners) {
            listener.onHasResponseInBackground(workerFragmentId, result);
        }
    }

    @Override
    public void onComplete(Integer workerFragmentId, AHAPIResult result, boolean purge) {
        Log.v("SWT", "onComplete " + workerFragmentId);

        Integer status;
        // A null result and a result whose success flag is false both count as failed.
        if(result != null && result.success) {
            status = TASK_STATUS_SUCCESS;
        }
        else  {
            status = TASK_STATUS_FAILED;
        }
        taskStatusMap.put(workerFragmentId, status);
        Log.v("SWT", "taskStatus: " + status);

        for(SocialWorkTheoryWorkerFragmentTaskCallbacks listener : mCallbackListeners) {
            // The purge flag is passed to listeners unchanged.
            listener.onComplete(workerFragmentId, result, purge);
        }
    }
}
