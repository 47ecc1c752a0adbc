/*
 * Base AsyncTask that holds a fail-silently flag, an activity context, and the application context
 * taken from that activity, all for subclasses to read. Its own background step does nothing and
 * returns null.
 */
package com.zalveren.yourcriticalfriend.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class SocialWorkTheoryTask extends AsyncTask {

    protected boolean failSilently = false;
    protected Context applicationContext = null;
    protected Context activityContext = null;

    public void setFailSilently(boolean failSilently) {
        this.failSilently = failSilently;
    }

    /**
     * A null argument is logged with a stack trace and leaves both stored contexts as they were.
     */
    public void setActivityAndApplicationContexts(Context activityContext) {
        if (activityContext == null) {
            Log.e("SWT", "activityContext passed is null. " + activityContext);
            new Exception().printStackTrace();
        } else {
            this.activityContext = activityContext;
            this.applicationContext = activityContext.getApplicationContext();
        }
    }


    @Override
    protected Object doInBackground(Object... objects) {
        return null;
    }
}
