/*
 * Fetches one theory from the API in a background task, posting the purchase token as form data.
 * On success it replaces the local THEORIES row and the stored HTML, then notifies observers.
 * startTask takes the theory id and the Purchase from params, refuses to start without a purchase,
 * and runs RefreshTheoryTask. The task reads theoryId and purchase from the fragment's fields, so
 * they must be set before execute, and its result goes back to the host through
 * mCallbacks.onComplete with this worker's id.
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
import com.zalveren.yourcriticalfriend.api.SWTAPITheoryLibraryTheory;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.SWTAPIHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;
import com.zalveren.yourcriticalfriend.task.SocialWorkTheoryTask;
import com.zalveren.yourcriticalfriend.util.Purchase;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import uk.co.dalmera.common.api.AHAPIResult;

public class TheoryLibraryTheoryWorkerFragment extends SocialWorkTheoryWorkerFragment {
    public static final String TAG = "THEORY_LIBRARY_THEORY_WORKER_FRAGMENT";
    /**
     * TheoryLibraryTheoryFragment compares this Integer with equals to route results, so it must
     * stay unique among worker ids.
     */
    public static final Integer FRAGMENT_ID = 4;

    // Locals
    public String theoryId;

    public Purchase purchase;

    @Override
    public void startTask(Object... params) {
        // onStarted is sent before any parameter checks below.
        mCallbacks.onStarted(getWorkerFragmentId());
        Log.v("SWT", "TheoryLibraryTheoryWorkerFragment.startTask. Activity: " + getActivity());
        super.startTask(params);
        if (getActivity() == null) {
            new Exception().printStackTrace();
        }
        try {
            // The instanceof checks leave the previous field value in place when a parameter has
            // the wrong type. A params array with only one element throws
            // ArrayIndexOutOfBoundsException at params[1], so startTask returns without a task.
            if (params[0] instanceof String) {
                this.theoryId = (String)params[0];
            }

            if (params[1] instanceof Purchase) {
                this.purchase = (Purchase)params[1];
            }

        } catch (ClassCastException ex) {
            Log.e("SWT", "Invalid class passed: " + params);
            return;
        } catch (ArrayIndexOutOfBoundsException ex) {
            Log.e("SWT", "Invalid number of parameters passed: " + params);
            ex.printStackTrace();
            return;
        }

        // With no purchase there is no token to send, so no task runs and no onComplete follows.
        if (purchase == null) {
            Log.w("SWT", "Cannot run RefreshTheoryTask because purchase is null");
            return;
        }

        mTask = new RefreshTheoryTask();
        mTask.setActivityAndApplicationContexts(getActivity());
        mTask.execute(params);
    }

    @Override
    public int getWorkerFragmentId() {
        return FRAGMENT_ID;
    }

    /**
     * Task to fetch the Theory Library Theory
     */
    public class RefreshTheoryTask extends SocialWorkTheoryTask {
        @Override
        protected Object doInBackground(Object... params) {
            Log.v("SWT", "TheoryLibraryTheoryWorkerFragment.doInBackground");
            Resources resources = applicationContext.getResources();
            // The URL depends on both the theory id and the container_width integer resource.
            String url = SWTAPIHelper.endpointForTheoryLibraryTheory(theoryId, resources.getInteger(R.integer.container_width), resources);
            Log.v("SWT", "RefreshHTMLContentTask URL: " + url);

            // Timeouts are 4 s to connect, 8 s to write and 12 s to read. A timeout surfaces as an
            // IOException, and the task returns null.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(4, TimeUnit.SECONDS)
                    .writeTimeout(8, TimeUnit.SECONDS)
                    .readTimeout(12, TimeUnit.SECONDS)
                    .build();

            // The purchase token travels as the multipart form field "googleplay-token".
            MultipartBody.Builder formData = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("googleplay-token", purchase.getToken());

            // The request ends up as a POST of the multipart form, because the later post() call
            // replaces the method and body set before it.
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .post(formData.build())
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

                String responseBodyString = responseBody.string();
                if (responseBodyString == null) {
                    Log.w("SWT", "responseBodyString was null. " + responseBody);
                    return null;
                }

                // Deserialise API response from JSON into a theory object
                TypeToken<SWTAPITheoryLibraryTheory> typeToken = new TypeToken<SWTAPITheoryLibraryTheory>() {};
                // Gson returns null for an empty body, which is handled below; malformed JSON
                // throws JsonSyntaxException, which the catch turns into null.
                SWTAPITheoryLibraryTheory apiObject = new Gson().fromJson(responseBodyString, typeToken.getType());
                if (apiObject == null) {
                    Log.v("SWT", "Could not convert response to AHAPIResult. Invalid JSON? " + responseBodyString);
                    return null;
                }

                // A failed status (the server refuses a token it cannot verify) carries no theory:
                // nothing is stored, and the failure goes back to the fragment.
                if (!apiObject.successful()) {
                    Log.w("SWT", "Response indicated a failure: " + apiObject);
                    return apiObject;
                } else {
                    Log.w("SWT", "Theory Library Theory Response indicated a success");
                }

                // Store the data we've just received in the content provider
                Uri contentUri = SWTContract.buildUriForEntities("THEORIES");

                // Delete the local copy before adding the updated copy
                applicationContext.getContentResolver().delete(contentUri, "THEORY_ID = ?", new String[]{apiObject.id});

                // Add back, then notify observers of the change
                ContentValues contentValues = new ContentValues();
                // Together with the delete above, this keeps one row per THEORY_ID holding the id,
                // last-modified value and title. The HTML body is stored only through DataHelper.
                contentValues.put("THEORY_ID", apiObject.id);
                contentValues.put("THEORY_LASTUPDATED", apiObject.lastmodified);
                contentValues.put("THEORY_TITLE", apiObject.title);
                // The content is written before the row is inserted, so a loader that sees the new
                // row finds the HTML under the same id through DataHelper.getTheoryContent.
                DataHelper.setTheoryContent(applicationContext, apiObject.id, apiObject.content);
                applicationContext.getContentResolver().insert(contentUri, contentValues);
                // Notifies observers of the THEORIES URI that the rows have changed.
                applicationContext.getContentResolver().notifyChange(contentUri, null);

                return apiObject;
            } catch (IOException e) {
                Log.e("SWT", "IOException: " + e + ". " + e.getMessage());
                return null;
            } catch (JsonSyntaxException e) {
                Log.e("SWT", "JsonSyntaxException: " + e + ". " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Task is done, and we have the result, which we pass back to the owner activity
            if (result == null) {
                // A null result covers network, empty-body and parse failures; the fragment treats
                // it the same as a failed status.
                mCallbacks.onComplete(getWorkerFragmentId(), null, false);
            } else {
                // doInBackground returns only null or an SWTAPITheoryLibraryTheory, and the latter
                // is cast here to AHAPIResult.
                AHAPIResult apiResult = (AHAPIResult)result;
                mCallbacks.onComplete(getWorkerFragmentId(), apiResult, false);
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Progress values must carry an Integer in the first position.
            mCallbacks.onProgressUpdate(getWorkerFragmentId(), (Integer)values[0]);
        }

        @Override
        protected void onCancelled(Object o) {
            mCallbacks.onCancelled(getWorkerFragmentId());
            // Clears mRunning so the worker counts as idle after a cancel, such as the one
            // doRefreshFromNetwork issues before starting again.
            mRunning = false;
        }
    }
}
