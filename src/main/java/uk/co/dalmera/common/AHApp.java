/*
 * Application base class that tracks the activity currently in front, using lifecycle callbacks
 * registered in onCreate. Creating or resuming an activity records it. Pausing, stopping or
 * destroying one clears the record only if it still points at that activity. getCurrentActivity
 * returns null before any activity opens, between a pause and the next resume, and once the
 * activity is collected.
 */
package uk.co.dalmera.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class AHApp extends Application {

    /**
     * Weak, so holding the current activity does not stop it being garbage collected after it
     * closes.
     */
    protected WeakReference<Activity> mCurrentActivity = null;

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityClosed(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityOpened(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityClosed(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityClosed(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityOpened(activity);
            }
        });

    }

    private void activityClosed(Activity activity) {
        if (mCurrentActivity != null) {
            // The identity check matters when activity A pauses, B resumes and A then stops: A's
            // late stop must not clear B.
            if (mCurrentActivity.get() == activity) {
                mCurrentActivity.clear();
            }
        }
    }

    private void activityOpened(Activity activity) {
        if (mCurrentActivity == null || mCurrentActivity.get() != activity) {
            mCurrentActivity = new WeakReference<Activity>(activity);
        }
    }
}
