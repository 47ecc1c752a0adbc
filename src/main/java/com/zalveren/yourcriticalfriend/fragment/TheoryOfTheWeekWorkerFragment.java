/*
 * Runs the theory-of-the-week network refresh on a background task and stores the result.
 * startTask reports the start to the callbacks and launches RefreshTheoryOfTheWeekTask, which
 * fetches JSON, parses it and, on success, replaces the theory row in the content provider, saves
 * the content body and current id through DataHelper, and notifies the theories URI. onPostExecute
 * hands the outcome to the callbacks: null for transport or parse failures, the parsed object
 * otherwise, which the fragment reads as an AHAPIResult with a status.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.api.SWTAPITheoryOfTheWeek;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.SWTAPIHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;
import com.zalveren.yourcriticalfriend.task.SocialWorkTheoryTask;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import uk.co.dalmera.common.api.AHAPIResult;

public class TheoryOfTheWeekWorkerFragment extends SocialWorkTheoryWorkerFragment {

    public static final String TAG = "THEORY_OF_THE_WEEK_WORKER_FRAGMENT";
    /**
     * The fragment uses this same id to cancel and start the task and to tell its completions
     * apart in onComplete.
     */
    public static final Integer FRAGMENT_ID = 3;

//    LIFECYCLE INTERFACE

    @Override
    public void startTask(Object... params) {
        // Callbacks hear of the start before the task object exists.
        if (mCallbacks != null) {
            mCallbacks.onStarted(getWorkerFragmentId());
        }

        Log.v("SWT", "TheoryOfTheWeekWorkerFragment.startTask. Activity: " + getActivity());
        super.startTask(params);

        // This only logs a stack trace; the task is still created and run.
        if (getActivity() == null) {
            new Exception().printStackTrace();
        }

        // Each call replaces mTask; the fragment cancels the previous one before starting.
        mTask = new RefreshTheoryOfTheWeekTask();
        mTask.setActivityAndApplicationContexts(getActivity());
        mTask.execute(params);
    }

    @Override
    public int getWorkerFragmentId() {
        return FRAGMENT_ID;
    }

//    TASKS

    public class RefreshTheoryOfTheWeekTask extends SocialWorkTheoryTask {

        @Override
        protected Object doInBackground(Object... params) {
            Log.v("SWT", "RefreshTheoryOfTheWeekTask.doInBackground");

            // Resources come from the application context rather than the activity.
            final Resources resources = applicationContext.getResources();

            final String endpointUrl = SWTAPIHelper.endpointForTheoryOfTheWeek(
                    resources.getInteger(R.integer.container_width),
                    resources);

            Log.v("SWT", "RefreshHTMLContentTask URL: " + endpointUrl);

            // A new client is built on each run. A server slower than the 4 s connect, 8 s write
            // or 12 s read timeout raises an IOException, and the task returns null.
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(4, TimeUnit.SECONDS)
                    .writeTimeout(8, TimeUnit.SECONDS)
                    .readTimeout(12, TimeUnit.SECONDS)
                    .build();

            final Request request = new Request.Builder()
                    .url(endpointUrl)
                    .build();

            try {
                // The call is synchronous, which is acceptable here because doInBackground runs
                // off the main thread.
                Response response = client.newCall(request).execute();
                if (response == null) {
                    Log.w("SWT", "Null response");
                    return null;
                }

                final ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    Log.w("SWT", "Null responseBody. " + response);
                    return null;
                }

                // string() reads the whole body into memory and closes it.
                final String responseBodyString = responseBody.string();
                if (responseBodyString == null) {
                    Log.w("SWT", "responseBodyString was null. " + responseBody);
                    return null;
                }

                final Gson gson = new Gson();

                // Gson returns null for empty input, handled next; malformed JSON throws
                // JsonSyntaxException, caught below.
                SWTAPITheoryOfTheWeek apiTheoryOfTheWeek = gson.fromJson(responseBodyString, new TypeToken<SWTAPITheoryOfTheWeek>() {
                }.getType());

                if (apiTheoryOfTheWeek == null) {
                    Log.v("SWT", "Could not convert response to AHAPIResult. Invalid JSON? " + responseBodyString);
                    return null;
                } else {
                    if (!apiTheoryOfTheWeek.successful()) {
                        // A failure carries no theory: the stored one stays, and the failure goes
                        // back to the fragment.
                        Log.w("SWT", "Response indicated a failure: " + apiTheoryOfTheWeek);
                        return apiTheoryOfTheWeek;
                    } else {
                        Log.w("SWT", "Response indicated a success");
                    }
                }

                final Uri theoriesUri = SWTContract.buildUriForEntities("THEORIES");
                // Deleting the id first keeps one row per theory, so fetching the same theory
                // again replaces its row.
                applicationContext.getContentResolver().delete(theoriesUri, "THEORY_ID = ?", new String[]{apiTheoryOfTheWeek.id});

                final ContentValues theoryContentValues = new ContentValues();
                theoryContentValues.put("THEORY_ID", apiTheoryOfTheWeek.id);
                theoryContentValues.put("THEORY_LASTUPDATED", apiTheoryOfTheWeek.lastmodified);
                theoryContentValues.put("THEORY_TITLE", apiTheoryOfTheWeek.title);
                // The content is saved before the row is inserted and the URI notified, so a
                // reload triggered by the change can already find the content by id.
                DataHelper.setTheoryContent(applicationContext, apiTheoryOfTheWeek.id, apiTheoryOfTheWeek.content);

                applicationContext.getContentResolver().insert(theoriesUri, theoryContentValues);

                // Observers of the theories URI are told to query again.
                applicationContext.getContentResolver().notifyChange(theoriesUri, null);

                // The id is stored last; the fragment's loader and its error check both read it.
                DataHelper.storeTheoryOfTheWeekId(applicationContext, apiTheoryOfTheWeek.id);

                return apiTheoryOfTheWeek;
            } catch (IOException e) {
                Log.e("SWT", "IOException: " + e + ". " + e.getMessage());
                // Failures return null, which the fragment handles as a failed result.
                return null;
            } catch (JsonSyntaxException e) {
                Log.e("SWT", "JsonSyntaxException: " + e + ". " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object response) {
            if (mCallbacks != null) {
                if (response == null) {
                    mCallbacks.onComplete(getWorkerFragmentId(), null, false);
                } else {
                    // doInBackground returns only null or the parsed SWTAPITheoryOfTheWeek, so
                    // this cast relies on that type being an AHAPIResult.
                    AHAPIResult result = (AHAPIResult) response;
                    mCallbacks.onComplete(getWorkerFragmentId(), result, false);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Object[] update) {
            if (mCallbacks != null) {
                // The first progress value must be an Integer.
                mCallbacks.onProgressUpdate(getWorkerFragmentId(), ((Integer) update[0]));
            }
        }

        @Override
        protected void onCancelled(Object result) {
            if (mCallbacks != null) {
                mCallbacks.onCancelled(getWorkerFragmentId());
            }

            // Marks the worker as no longer running after a cancellation.
            mRunning = false;
        }
    }
}
