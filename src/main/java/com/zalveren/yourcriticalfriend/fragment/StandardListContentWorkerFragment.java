/*
 * Fetches the list-content pages of one section from the remote API on a background task and
 * replaces that section's stored pages with them. startTask reports the start to the callbacks,
 * then runs RefreshStandardListContentTask with the caller's arguments, whose first one is the
 * section ID. The task downloads JSON and parses it with Gson. It then deletes and reinserts rows
 * through the content resolver and saves each page body through DataHelper. The parsed result, or
 * null, goes back through the inherited callbacks, each call tagged with this fragment's ID.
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
import com.zalveren.yourcriticalfriend.api.SWTAPIListContentPage;
import com.zalveren.yourcriticalfriend.api.SWTAPIListContentPages;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.SWTAPIHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;
import com.zalveren.yourcriticalfriend.task.SocialWorkTheoryTask;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import uk.co.dalmera.common.api.AHAPIResult;

public class StandardListContentWorkerFragment extends SocialWorkTheoryWorkerFragment {

    public static final String TAG = "STANDARD_LIST_CONTENT_WORKER_FRAGMENT";
    /**
     * Returned by getWorkerFragmentId and passed with every callback, so the receiver can tell
     * this worker's events apart from those of other workers.
     */
    public static final Integer FRAGMENT_ID = 5;

    public StandardListContentWorkerFragment() {

    }

    @Override
    public void startTask(Object... args) {
        mCallbacks.onStarted(getWorkerFragmentId());
        Log.v("SWT", "StandardListContentWorkerFragment.startTask. Activity: " + getActivity());
        super.startTask(args);
        if (getActivity() == null) {
            (new Exception()).printStackTrace();
        }
        // A fresh task is created and executed on every call, and it is given the activity before
        // execute.
        mTask = new RefreshStandardListContentTask();
        mTask.setActivityAndApplicationContexts(getActivity());
        mTask.execute(args);
    }

    @Override
    public int getWorkerFragmentId() {
        return FRAGMENT_ID;
    }


    /**
     * Background task which executes the API call
     *
     * Input - Section ID
     * Output - The SWTAPIListContentPages result, or null on failure
     */
    public class RefreshStandardListContentTask extends SocialWorkTheoryTask {

        @Override
        protected Object doInBackground(Object... args) {

            Log.v("SWT","RefreshStandardListContentTask.doInBackground");
            // Stays -1 when the first argument is not an Integer, and that -1 is then used for the
            // URL, the delete and the stored rows alike. An empty argument array instead lands in
            // the out-of-bounds catch and returns null.
            Integer sectionId = -1;
            try {
                if(args[0] instanceof Integer) {
                    sectionId = (Integer)args[0];
                }
            } catch (ClassCastException ex) {
                Log.e("SWT","Invalid class passed: " + args);
                return null;
            } catch (ArrayIndexOutOfBoundsException ex) {
                Log.e("SWT","Invalid number of parameters passed: " + args);
                ex.printStackTrace();
                return null;
            }

            Resources resources = applicationContext.getResources();
            // The URL carries the container_width integer resource alongside the section ID.
            String apiUrl = SWTAPIHelper.endpointForListPage(sectionId, resources.getInteger(R.integer.container_width), resources);
            Log.v("SWT","RefreshStandardListContentTask URL: " + apiUrl);

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(apiUrl)
                    .build();

            try {

                // execute blocks this background thread until the server answers. Network failures
                // surface as IOException and end in the catch below with a null result.
                Response response = client.newCall(request).execute();

                if(response == null) {
                    Log.w("SWT","Null response");
                    return null;
                }

                ResponseBody responseBody = response.body();

                if(responseBody == null) {
                    Log.w("SWT","Null responseBody. " + response);
                    return null;
                }

                // string() reads the whole body into memory at once, and a read failure here is
                // also an IOException.
                String responseBodyString = responseBody.string();

                if(responseBodyString == null) {
                    Log.w("SWT","responseBodyString was null. " + responseBody);
                    return null;
                }

                Gson gson = new Gson();
                Type type = new TypeToken<SWTAPIListContentPages>(){}.getType();
                // The TypeToken gives Gson the target type. Malformed JSON throws
                // JsonSyntaxException, while an empty body makes fromJson return null, which the
                // check below handles.
                SWTAPIListContentPages apiResult = gson.fromJson(responseBodyString, type);

                if(apiResult == null) {
                    Log.v("SWT","Could not convert response to AHAPIResult. Invalid JSON? " + responseBodyString);
                    return null;
                }

                // A failure carries no pages: the stored ones stay, and the failure goes back to the
                // fragment.
                if(apiResult.success && apiResult.status.equals("ok")) {
                    Log.w("SWT", "Response indicated a success");
                } else {
                    Log.w("SWT", "Response indicated a failure: " + apiResult);
                    return apiResult;
                }

                // Replace all stored pages of this section with the fetched ones
                Uri listContentPageProviderUri = SWTContract.buildUriForEntities("LISTCONTENTPAGES");
                String sectionIdString = String.valueOf(sectionId);
                // Deleting first means pages the server no longer returns disappear from the
                // store, and numbering for the section restarts at 0.
                applicationContext.getContentResolver().delete(listContentPageProviderUri,
                        "LISTCONTENTPAGE_SECTION = ?", new String[]{sectionIdString});

                // One ContentValues object is reused for every page and cleared at the top of each
                // pass, so no value carries over from the previous page.
                ContentValues cv = new ContentValues();
                int order = 0;
                for(SWTAPIListContentPage contentPage : apiResult.listContentPages) {
                    cv.clear();
                    // Each ID is the section followed by the position, e.g. the third page of
                    // section 12 gets "12_2". Reusing these IDs on each refresh relies on the
                    // delete above having removed the section's earlier rows.
                    String contentPageId = sectionIdString + "_" + order;

                    String contentPageTitle = contentPage.title;
                    // A missing title is stored as an empty string, while preview and content are
                    // passed on as they are, null included.
                    if(contentPageTitle == null) {
                        contentPageTitle = "";
                    }

                    cv.put("LISTCONTENTPAGE_ID", contentPageId);
                    // Every page from one refresh gets the same LASTUPDATED value, the response's
                    // lastmodified, rather than a per-page value.
                    cv.put("LISTCONTENTPAGE_LASTUPDATED", apiResult.lastmodified);
                    cv.put("LISTCONTENTPAGE_ORDER", order);
                    cv.put("LISTCONTENTPAGE_PREVIEWHTML", contentPage.preview);
                    cv.put("LISTCONTENTPAGE_SECTION", sectionId);
                    cv.put("LISTCONTENTPAGE_TITLE", contentPageTitle);

                    Log.v("SWT","Inserting item order " + order);
                    applicationContext.getContentResolver().insert(listContentPageProviderUri, cv);
                    // The page body goes to DataHelper under the same ID as the row, so the row
                    // and its content can be matched later.
                    DataHelper.setListContent(applicationContext, contentPageId, contentPage.content);
                    ++order;
                }
                // Observers of the URI get one notification after all inserts are done.
                applicationContext.getContentResolver().notifyChange(listContentPageProviderUri, null);

                if (mCallbacks != null) {
                    // Runs on the background thread, before onPostExecute delivers the same result
                    // through onComplete.
                    mCallbacks.onHasResponseInBackground(getWorkerFragmentId(), apiResult);
                }

                return apiResult;

            } catch (IOException ex) {
                Log.e("SWT","IOException: " + ex + ". " + ex.getMessage());
                return null;
            } catch (JsonSyntaxException ex) {
                Log.e("SWT","JsonSyntaxException: " + ex + ". " + ex.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object resultObj) {
            // Null covers every return path above except a server-reported failure, which arrives
            // as the parsed result. Both cases go to onComplete with false as the last argument.
            if(resultObj == null) {
                mCallbacks.onComplete(getWorkerFragmentId(), null, false);
            } else {
                // The cast requires the returned SWTAPIListContentPages to be an AHAPIResult.
                AHAPIResult result = (AHAPIResult)resultObj;
                mCallbacks.onComplete(getWorkerFragmentId(), result, false);
            }
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            // Expects the first progress value to be an Integer.
            mCallbacks.onProgressUpdate(getWorkerFragmentId(), (Integer)progress[0]);
        }

        @Override
        protected void onCancelled(Object resultObj) {
            mCallbacks.onCancelled(getWorkerFragmentId());
            // Within the task, mRunning is cleared only on this cancellation path.
            mRunning = false;
        }
    }
}
