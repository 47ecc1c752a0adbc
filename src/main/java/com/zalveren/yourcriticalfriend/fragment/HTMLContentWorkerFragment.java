/*
 * Runs the network refresh for one HTML content section and stores the result where
 * HTMLContentFragment's loader reads it. startTask notifies the callbacks, then, if an activity is
 * attached, runs RefreshHTMLContentTask with the given parameters, whose first item is the section
 * identifier. The task fetches the page JSON with OkHttp, parses it with Gson, and on success
 * replaces the section's HTMLCONTENTPAGES row and stored HTML, then notifies observers of the
 * table URI. Each outcome reaches the callbacks through onComplete with a null or parsed result,
 * or through onCancelled.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.api.SWTAPIContentPage;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.SWTAPIHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;
import com.zalveren.yourcriticalfriend.task.SocialWorkTheoryTask;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import uk.co.dalmera.common.api.AHAPIResult;

public class HTMLContentWorkerFragment extends SocialWorkTheoryWorkerFragment {

    public static final String TAG = "HTML_CONTENT_WORKER_FRAGMENT";

    /**
     * Shared with HTMLContentFragment, which uses it to start, cancel and recognise this worker's
     * tasks and results.
     */
    public static final Integer FRAGMENT_ID = 1;

    @Override
    public void startTask(Object... params) {

        if (null != mCallbacks) {
            // onStarted is sent before the activity check, so listeners see a start even when no
            // task is created.
            mCallbacks.onStarted(getWorkerFragmentId());
        }

        Log.v("SWT", "HTMLContentWorkerFragment.startTask. Activity: " + getActivity());
        super.startTask(params);

        final FragmentActivity activity = getActivity();
        // Without an attached activity there are no contexts for the task, so no task is created
        // and no onComplete follows.
        if (activity == null) {
            return;
        }

        mTask = new RefreshHTMLContentTask();
        mTask.setActivityAndApplicationContexts(activity);
        mTask.execute(params);
    }

    @Override
    public int getWorkerFragmentId() {
        return FRAGMENT_ID;
    }

    public class RefreshHTMLContentTask extends SocialWorkTheoryTask {

        public RefreshHTMLContentTask() {
            super();
        }

        @Override
        protected Object doInBackground(Object... params) {

            Log.v("SWT", "RefreshHTMLContentTask.doInBackground");

            // Stays -1 when the first parameter is not an Integer, so the request is still made
            // with that value.
            Integer sectionIdentifier = -1;

            try {

                if (params[0] instanceof Integer) {
                    sectionIdentifier = (Integer) params[0];
                }

            }
            catch (ClassCastException ex) {
                Log.e("SWT", "Invalid class passed: " + params);
                return null;
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                // Reached when no parameters were passed; a null result makes onPostExecute report
                // completion with a null result.
                Log.e("SWT", "Invalid number of parameters passed: " + params);
                ex.printStackTrace();
                return null;
            }

            final Resources resources = applicationContext.getResources();

            // The container width from resources goes into the endpoint so the server can size the
            // page for this layout.
            final int containerWidth = resources.getInteger(R.integer.container_width);

            final String endpoint = SWTAPIHelper.endpointForHTMLContentPage(sectionIdentifier, containerWidth, resources);
            Log.v("SWT", "RefreshHTMLContentTask URL: " + endpoint);

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(endpoint)
                    .build();

            try {

                Response response = client.newCall(request).execute();

                if (response == null) {
                    Log.w("SWT", "Null response");
                    return null;
                }

                ResponseBody responseBody = response.body();

                if (responseBody == null) {
                    Log.w("SWT", "Null responseBody. " + response);
                    return null;
                }

                // string() reads the whole body at once; a read failure throws IOException, which
                // is caught below.
                String responseBodyString = responseBody.string();

                if (responseBodyString == null) {
                    Log.w("SWT", "responseBodyString was null. " + responseBody);
                    return null;
                }

                final Gson gson = new Gson();

                // Gson returns null for empty input and throws JsonSyntaxException for malformed
                // input; both end with a null result.
                final SWTAPIContentPage result = gson.fromJson(responseBodyString, new TypeToken<SWTAPIContentPage>() {}.getType());

                if (result == null) {
                    Log.v("SWT", "Could not convert response to AHAPIResult. Invalid JSON? " + responseBodyString);
                    return null;
                }

                // A failure carries no page: the stored one stays, and the failure goes back to the
                // fragment.
                if (result.success && result.status.equals("ok")) {
                    Log.w("SWT", "Response indicated a success");
                }
                else {
                    Log.w("SWT", "Response indicated a failure: " + result);
                    return result;
                }

                //Delete any existing rows for this section
                final Uri htmlContentPagesUri = SWTContract.buildUriForEntities("HTMLCONTENTPAGES");
                String sectionIdentifierString = String.valueOf(sectionIdentifier);

                // Deleting before inserting keeps at most one row per section, which is what the
                // fragment's first-row read depends on.
                applicationContext.getContentResolver().delete(htmlContentPagesUri,
                        "HTMLCONTENTPAGE_SECTION = ?", new String[] { sectionIdentifierString });

                final ContentValues cv = new ContentValues();
                cv.put("HTMLCONTENTPAGE_INTRODUCTION", result.intro);
                cv.put("HTMLCONTENTPAGE_LASTUPDATED", result.lastmodified);
                cv.put("HTMLCONTENTPAGE_SECTION", sectionIdentifier);
                cv.put("HTMLCONTENTPAGE_TITLE", result.title);
                // The HTML body is stored before the row is inserted and observers are notified,
                // so when the loader reloads, DataHelper already holds the new content.
                DataHelper.setHTMLContent(applicationContext, sectionIdentifierString, result.content);

                applicationContext.getContentResolver().insert(htmlContentPagesUri, cv);
                // Notifying the table URI lets observers of it, such as a CursorLoader whose
                // cursor is registered on it, requery and redeliver rows.
                applicationContext.getContentResolver().notifyChange(htmlContentPagesUri, null);

                if (mCallbacks != null) {
                    // This callback runs inside doInBackground, so it is called off the UI thread,
                    // before onPostExecute.
                    mCallbacks.onHasResponseInBackground(getWorkerFragmentId(), result);
                }

                return result;

            } catch (IOException ex) {
                Log.e("SWT", "IOException: " + ex + ". " + ex.getMessage());
                return null;
            } catch (JsonSyntaxException ex) {
                Log.e("SWT", "JsonSyntaxException: " + ex + ". " + ex.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {

            if (mCallbacks == null) {
                return;
            }

            if (result == null) {
                mCallbacks.onComplete(HTMLContentWorkerFragment.this.getWorkerFragmentId(), null, false);
                return;
            }

            // The cast relies on doInBackground returning only null or an SWTAPIContentPage that
            // is an AHAPIResult.
            final AHAPIResult finalResult = (AHAPIResult) result;
            mCallbacks.onComplete(HTMLContentWorkerFragment.this.getWorkerFragmentId(), finalResult, false);
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            if (mCallbacks != null) {
                // The first progress value must be an Integer, or the cast throws.
                mCallbacks.onProgressUpdate(HTMLContentWorkerFragment.this.getWorkerFragmentId(), (Integer)progress[0]);
            }
        }

        @Override
        protected void onCancelled(Object result) {

            if (mCallbacks != null) {
                mCallbacks.onCancelled(HTMLContentWorkerFragment.this.getWorkerFragmentId());
            }

            // The cancelled path clears mRunning itself; onPostExecute here does not touch that
            // flag.
            HTMLContentWorkerFragment.this.mRunning = false;

        }
    }

}
