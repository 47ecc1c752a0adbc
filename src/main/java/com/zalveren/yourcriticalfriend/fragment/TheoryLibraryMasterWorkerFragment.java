/*
 * Fetches the theory library list from a remote endpoint on a background task, saves each theory
 * as a row through the content resolver and reports each stage to the shared mCallbacks. startTask
 * fires onStarted, runs the superclass start, then creates a fresh RefreshTheoryLibraryListTask,
 * gives it the activity and executes it with the same arguments. doInBackground posts a form (with
 * the purchase token when args[0] is a Purchase), parses the JSON reply with Gson and accepts it
 * only when success is true and status is "ok". It then inserts the theories, notifies observers,
 * calls onHasResponseInBackground and returns the parsed result. onPostExecute passes that result,
 * or null on any failure, to onComplete.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalveren.yourcriticalfriend.api.SWTAPITheories;
import com.zalveren.yourcriticalfriend.api.SWTAPITheory;
import com.zalveren.yourcriticalfriend.helper.SWTAPIHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;
import com.zalveren.yourcriticalfriend.task.SocialWorkTheoryTask;
import com.zalveren.yourcriticalfriend.util.Purchase;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import uk.co.dalmera.common.api.AHAPIResult;

public class TheoryLibraryMasterWorkerFragment extends SocialWorkTheoryWorkerFragment {

    public static final String TAG = "THEORY_LIBRARY_MASTER_WORKER_FRAGMENT";
    /**
     * getWorkerFragmentId returns this value, and every callback is tagged with it so receivers
     * can tell this worker's events apart.
     */
    public static final Integer FRAGMENT_ID = 2;

    @Override
    public void startTask(Object... args) {
        // onStarted is sent before the superclass start and before the task exists, so listeners
        // hear of the start even if later steps fail.
        if (mCallbacks != null) {
            mCallbacks.onStarted(getWorkerFragmentId());
        }
        Log.v("SWT", "TheoryLibraryMasterWorkerFragment.startTask. Activity: " + getActivity());
        super.startTask(args);
        if (getActivity() == null) { new Exception().printStackTrace(); }
        // Each call builds a new task and replaces the reference in mTask.
        mTask = new RefreshTheoryLibraryListTask();
        // Set before execute so the task has its contexts when doInBackground uses
        // applicationContext for the content resolver.
        mTask.setActivityAndApplicationContexts(getActivity());
        // The arguments are passed on unchanged, and doInBackground reads args[0] as an optional
        // Purchase.
        mTask.execute(args);
    }

    @Override
    public int getWorkerFragmentId() {
        return FRAGMENT_ID;
    }

    public class RefreshTheoryLibraryListTask extends SocialWorkTheoryTask {

        @Override
        protected Object doInBackground(Object... args) {
            Log.v("SWT","RefreshTheoryLibraryListTask.doInBackground");

            Purchase purchase = null;

            try {
                // Anything other than a Purchase, including null, leaves purchase null and the
                // request is sent without a token; an empty args array lands in the bounds catch
                // below and returns null.
                if (args[0] instanceof Purchase) {
                    purchase = (Purchase) args[0];
                }
            }
            catch (ClassCastException ex) {
                Log.e("SWT","Invalid class passed: "+args);
                return null;
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                Log.e("SWT","Invalid number of parameters passed: "+args);
                ex.printStackTrace();
                return null;
            }


            String endpoint = SWTAPIHelper.endpointForTheoryLibraryList();
            FormBody.Builder formBody = new FormBody.Builder();

            // With a purchase the form carries googleplay-token set to its token; without one a
            // placeholder field is added so the form still has content.
            if (purchase != null) {
                formBody.add("googleplay-token",purchase.getToken());
                Log.v("SWT","Using subscriptionId: "+purchase.getSku());
            } else {
                Log.v("SWT","Using no token.");
                formBody.add("ignoredparameter","true");
            }

            RequestBody reqBody;

            // If building the form throws IllegalStateException, an empty multipart form body is
            // used so the POST still has a body.
            try {
                 reqBody = formBody.build();
            } catch (IllegalStateException e) {
                reqBody = RequestBody.create(MultipartBody.FORM,"");
            }

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(endpoint).post(reqBody).build();

            Log.v("SWT","Making request: "+request);

            try {
                // execute blocks on this background thread, and network failures surface as the
                // IOException caught below.
                Response response = client.newCall(request).execute();
                if (response == null) { Log.w("SWT","Null response"); return null; }
                ResponseBody responseBody = response.body();
                if (responseBody == null) { Log.w("SWT","Null responseBody. "+response); return null; }

                // string() reads the whole body into memory at once.
                String responseBodyString = responseBody.string();

                if (responseBodyString == null) { Log.w("SWT","responseBodyString was null. "+responseBody); return null; }

                Gson gson = new Gson();
                // Malformed JSON throws JsonSyntaxException, caught below, while an empty body
                // makes Gson return null, handled next.
                SWTAPITheories apiTheories = gson.fromJson(responseBodyString, new TypeToken<SWTAPITheories>() {}.getType());
                if (apiTheories == null) {
                    Log.v("SWT", "Could not convert response to AHAPIResult. Invalid JSON? " + responseBodyString);
                    return null;
                }

                // Both conditions must hold: for example, success true with status "error" is
                // treated as a failure and returns null.
                if (!(apiTheories.success && apiTheories.status.equals("ok"))) {
                    Log.w("SWT", "Response indicated a failure: " + apiTheories);
                    return null;
                }

                  Log.w("SWT", "Response indicated a success");

                  Uri tableUri = SWTContract.buildUriForEntities("THEORIES");
                  // One ContentValues is reused across the loop and cleared each pass, so no key
                  // from the previous theory carries over.
                  ContentValues cv = new ContentValues();

                  for (SWTAPITheory apiTheory : apiTheories.theories) {
                      cv.clear();
                      cv.put("THEORY_ID", String.valueOf(apiTheory.id));
                      cv.put("THEORY_TITLE", apiTheory.title);
                      // Every row gets the same lastmodified value, taken from the top level of
                      // the reply rather than from each theory.
                      cv.put("THEORY_LASTUPDATED", apiTheories.lastmodified);

                      // One insert per theory, all into the THEORIES table URI built above.
                      applicationContext.getContentResolver().insert(tableUri, cv);
                  }

                  // A single change notification after the loop means observers refresh once
                  // rather than once per inserted row.
                  applicationContext.getContentResolver().notifyChange(tableUri, null);

                if (mCallbacks != null) {
                    // This runs on the background thread before onPostExecute, so receivers must
                    // not touch views here.
                    mCallbacks.onHasResponseInBackground(getWorkerFragmentId(), apiTheories);
                }

                return apiTheories;

            } catch (IOException e) {
                Log.e("SWT","IOException: "+e+". "+e.getMessage());
            } catch (JsonSyntaxException e) {
                Log.e("SWT","JsonSyntaxException: "+e+". "+e.getMessage());
            }

            // Reached only after an IOException or JsonSyntaxException has been logged.
            return null;
        }

        @Override
        protected void onPostExecute(Object output) {

            if (mCallbacks != null) {
                // A null output stands for every failure path in doInBackground; both branches
                // pass false as the third argument.
                if (output == null) {
                    mCallbacks.onComplete(getWorkerFragmentId(), null, false);
                } else {

                    AHAPIResult apiResult = (AHAPIResult) output;

                    mCallbacks.onComplete(getWorkerFragmentId(), apiResult, false);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            if (mCallbacks != null) {
                // Forwards only the first progress value, cast to Integer.
                mCallbacks.onProgressUpdate(getWorkerFragmentId(), (Integer) progress[0]);
            }
        }

        @Override
        protected void onCancelled(Object output) {

            if (mCallbacks != null) {
                mCallbacks.onCancelled(getWorkerFragmentId());
            }

            // Cancellation clears mRunning.
            mRunning = false;

        }

    }

}
