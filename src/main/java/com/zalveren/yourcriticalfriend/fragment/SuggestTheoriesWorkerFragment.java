/*
 * Runs a background request that asks the theory-suggestion endpoint for theories matching one
 * envelope's entries, then stores what comes back. startTask reports onStarted and starts a
 * SuggestTheoriesTask with three arguments: an envelope id, a code or null, and a Purchase or
 * null. doInBackground reads the envelope's entries from the content provider and posts them as a
 * multipart form, along with the code or subscription token, then parses the JSON reply. On
 * success it writes theories, per-entry theory matches and the envelope's completed flag, then
 * notifies observers. onPostExecute, onProgressUpdate and onCancelled forward results to
 * mCallbacks, tagged with FRAGMENT_ID.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.api.SWTAPISuggestedTheories;
import com.zalveren.yourcriticalfriend.api.SWTAPISuggestedTheoriesTheory;
import com.zalveren.yourcriticalfriend.api.SWTAPISuggestedTheoriesTheoryMatch;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.helper.SWTAPIHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;
import com.zalveren.yourcriticalfriend.task.SocialWorkTheoryTask;
import com.zalveren.yourcriticalfriend.util.Purchase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import uk.co.dalmera.common.api.AHAPIResult;

public class SuggestTheoriesWorkerFragment extends SocialWorkTheoryWorkerFragment {

    // Parameters passed to startTask()
    // String envelopeId, String? code to use or null for subscription, Purchase subscriptionInfo or null for code

    final Uri theoriesURI = SWTContract.buildUriForEntities("THEORIES");
    /**
     * These content URIs, like theoriesURI above, are built once per fragment instance and shared
     * by the task for queries, inserts and change notifications.
     */
    final Uri theoryMatchesURI = SWTContract.buildUriForEntities("THEORYMATCHES");
    final Uri envelopeEntriesURI = SWTContract.buildUriForEntities("ENVELOPEENTRIES");
    final Uri envelopesURI = SWTContract.buildUriForEntities("ENVELOPES");

    /**
     * Begins the execution of the Async Task. The Object[] args will be passed to the background
     * execution
     */
    @Override
    public void startTask(Object... args) {

        // Notify callback that we're starting
        mCallbacks.onStarted(getWorkerFragmentId());

        Log.v("SWT", "SuggestTheoriesWorkerFragment.startTask. Activity: " + this.getActivity());
        super.startTask(args);

        // A missing activity is only logged as a stack trace; execution continues.
        if (this.getActivity() == null) {
            new Exception().printStackTrace();
        }

        // Each call creates a fresh task, replacing any earlier reference held in mTask.
        mTask = new SuggestTheoriesTask();
        mTask.setActivityAndApplicationContexts(this.getActivity());

        // The arguments go through unchanged as the doInBackground parameters, in the order
        // envelope id, code, Purchase.
        mTask.execute(args);

    }

    public class SuggestTheoriesTask extends SocialWorkTheoryTask {

        /**
         * Returns the parsed response (a refusal too, with success false), or null on any other
         * failure. A null result reaches onPostExecute as a failed completion.
         */
        @Override
        protected Object doInBackground(Object... args) {

            Log.v("SWT", "SuggestTheoriesTask.doInBackground");

            String envelopeIdToObtainTheoriesFor = null;
            String codeToUse = null;
            Purchase subscriptionInfo = null;

            try {
                // Because of the instanceof checks, a wrong type leaves the variable null instead
                // of throwing. Fewer than three arguments throws ArrayIndexOutOfBoundsException,
                // which is caught below and turned into a null result.
                if (args[0] instanceof String) {
                    envelopeIdToObtainTheoriesFor = (String) args[0];
                }
                if (args[1] instanceof String) {
                    codeToUse = (String) args[1];
                }
                if (args[2] instanceof Purchase) {
                    subscriptionInfo = (Purchase) args[2];
                }
            } catch (ClassCastException e) {
                Log.e("SWT", "Invalid class passed: " + args);
                return null;
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e("SWT", "Invalid number of parameters passed: " + args);
                e.printStackTrace();
                return null;
            }

            // At least one credential is required: a null or empty code with no Purchase ends the
            // task with null. An empty code alongside a Purchase passes here and is still sent as
            // a code part, since that later check tests only for null.
            if (codeToUse == null || codeToUse.length() == 0) {
                if (subscriptionInfo == null) {
                    Log.w("SWT", "No code and no purchase");
                    return null;
                }
            }

            Resources resources = applicationContext.getResources();

            final String url = SWTAPIHelper.endpointForTheorySuggestions();
            Log.v("SWT", "SuggestTheoriesTask URL: " + url);

            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            // The container width is read from an integer resource and sent as the width form
            // field.
            bodyBuilder.addFormDataPart("width", String.valueOf(resources.getInteger(R.integer.container_width)));


            // Only this envelope's entries are selected, and ordering by section then order fixes
            // the order in which the form parts are added.
            Cursor envelopeEntries = this.applicationContext.getContentResolver().query(
                    envelopeEntriesURI,
                    SWTContract.getProjection("ENVELOPEENTRIES"),
                    "ENVELOPEENTRY_ENVELOPE = ?",
                    new String[]{envelopeIdToObtainTheoriesFor},
                    "ENVELOPEENTRY_SECTION ASC, ENVELOPEENTRY_ORDER ASC");

            int envelopeEntryContentColumnIndex = envelopeEntries.getColumnIndex("ENVELOPEENTRY_USERTEXTSUBMIT");
            int envelopeEntrySectionColumnIndex = envelopeEntries.getColumnIndex("ENVELOPEENTRY_SECTION");
            int envelopeEntryOrderColumnIndex = envelopeEntries.getColumnIndex("ENVELOPEENTRY_ORDER");

            while (envelopeEntries.moveToNext()) {
                String content = envelopeEntries.getString(envelopeEntryContentColumnIndex);
                int section = envelopeEntries.getInt(envelopeEntrySectionColumnIndex);
                int order = envelopeEntries.getInt(envelopeEntryOrderColumnIndex);

                String envelopeSectionName = EnvelopeHelper.segmentNameForSubmission(section);
                // Each entry becomes one field named after its section, with its order in
                // brackets. For a section name N and order 2 the field is N[2], and it carries the
                // entry's submitted text.
                bodyBuilder.addFormDataPart(envelopeSectionName + "[" + order + "]", content);
            }
            envelopeEntries.close();

            if (codeToUse != null) {
                bodyBuilder.addFormDataPart("code", codeToUse);
            }

            if (subscriptionInfo != null) {
                // With a Purchase, its token goes in the googleplay-token field; if both a code
                // and a Purchase are given, both are sent.
                bodyBuilder.addFormDataPart("googleplay-token", subscriptionInfo.getToken());
                Log.v("ASK", "Using subscriptionId: " + subscriptionInfo.getSku());
            }

            Log.v("SWT", "bodyBuilder: " + bodyBuilder);
            OkHttpClient client = new OkHttpClient();
            // post() replaces the empty body set by method(), so the request carries the multipart
            // form built above.
            Request request = new Request.Builder()
                    .url(url).method("POST", RequestBody.create(null, new byte[0]))
                    .post(bodyBuilder.build())
                    .build();

            Response response;
            try {
                // execute() blocks, so this must run on the task's background thread. An
                // IOException from the call or from reading the body is caught at the bottom and
                // yields null.
                response = client.newCall(request).execute();
                if (response == null) {
                    Log.w("SWT", "Null response");
                    return null;
                }

                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Log.w("SWT", "Null responseBody. " + response);
                    return null;
                }

                // string() reads the whole body into memory at once.
                String responseBodyString = responseBody.string();
                if (responseBodyString == null) {
                    Log.w("SWT", "responseBodyString was null. " + responseBody);
                    return null;
                }

                Log.v("SWT", "SuggestTheoriesTask responseBodyString: " + responseBodyString);

                // Log the body in chunks of 1000 characters
                for (int i = 0; i <= responseBodyString.length() / 1000; i++) {
                    // The loop runs length/1000 + 1 times. For 2500 characters it logs [0,1000),
                    // [1000,2000) and [2000,2500), with the last endIndex clamped to the length.
                    // For exactly 2000 characters the third pass logs an empty string.
                    int endIndex = ((i + 1) * 1000);
                    if (endIndex > responseBodyString.length()) {
                        endIndex = responseBodyString.length();
                    }
                    Log.v("SWT", responseBodyString.substring(i * 1000, endIndex));
                }

                SWTAPISuggestedTheories responseObject = null;
                try {
                    // Malformed JSON throws JsonSyntaxException and ends the task with null. An
                    // empty body makes Gson return null, which the next check handles.
                    responseObject = new Gson().fromJson(responseBodyString, new TypeToken<SWTAPISuggestedTheories>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    Log.e("SWT", "JsonSyntaxException: " + e + ". " + e.getMessage());
                    return null;
                }

                if (responseObject == null) {
                    Log.v("SWT", "Could not convert response to AHAPIResult. Invalid JSON? " + responseBodyString);
                    return null;
                }

                // A status of ok forces success to true, so the test below depends on status
                // alone. Status ok succeeds whatever success held, and any other status takes the
                // failure branch even if success was true.
                if (responseObject.status.equals("ok")) {
                    // Automatically notify callbacks we've been successful
                    responseObject.success = true;
                }

                if (responseObject.success && responseObject.status.equals("ok")) {
                    Log.w("SWT", "Response indicated a success");
                } else {
                    Log.w("SWT", "Response indicated a failure: " + responseObject);
                    // A refusal carries no theories: nothing is stored and the caller shows it.
                    return responseObject;
                }

                Log.v("SWT", "responseObject: " + responseObject);

                // One ContentValues instance is reused for every insert and update below,
                // including inside processTheoryMatches, so each use clears it first.
                ContentValues values = new ContentValues();
                for (Map.Entry<String, SWTAPISuggestedTheoriesTheory> entry : responseObject.theories.entrySet()) {

                    String theoryId = entry.getKey();
                    SWTAPISuggestedTheoriesTheory theoryObject = entry.getValue();

                    // A theory missing its id, title or content is skipped, so neither a row nor
                    // stored content is written for it; lastmodified is not checked.
                    if (theoryId == null || theoryId.length() <= 0
                            || theoryObject.content == null || theoryObject.content.length() <= 0
                            || theoryObject.title == null || theoryObject.title.length() <= 0) {
                        Log.w("SWT", "Skipping insert of this theory, missing id, title or content info: " + entry);
                        continue;
                    }

                    values.clear();
                    values.put("THEORY_ID", theoryId);
                    values.put("THEORY_LASTUPDATED", theoryObject.lastmodified);
                    values.put("THEORY_TITLE", theoryObject.title);
                    // Content is stored through DataHelper rather than in the row
                    DataHelper.setTheoryContent(SuggestTheoriesWorkerFragment.this.getContext(), theoryId, theoryObject.content);
                    this.applicationContext.getContentResolver().insert(theoriesURI, values);
                }

                // Each of the four segments is processed with its own section constant, which goes
                // into every match id and envelope-entry key.
                processTheoryMatches(responseObject.who, EnvelopeHelper.ENVELOPE_SEGMENT_WHO, values, envelopeIdToObtainTheoriesFor);
                processTheoryMatches(responseObject.why, EnvelopeHelper.ENVELOPE_SEGMENT_WHY, values, envelopeIdToObtainTheoriesFor);
                processTheoryMatches(responseObject.what, EnvelopeHelper.ENVELOPE_SEGMENT_WHAT, values, envelopeIdToObtainTheoriesFor);
                processTheoryMatches(responseObject.where, EnvelopeHelper.ENVELOPE_SEGMENT_WHERE, values, envelopeIdToObtainTheoriesFor);

                // The envelope is marked completed only on this success path; refusals and
                // failures leave it unchanged.
                values.clear();
                values.put("ENVELOPE_COMPLETED", 1);
                this.applicationContext.getContentResolver().update(envelopesURI, values, "ENVELOPE_ID = ?", new String[]{envelopeIdToObtainTheoriesFor});

                // Notifying all four URIs lets observers of theories, matches, envelopes and
                // entries reload after the writes.
                this.applicationContext.getContentResolver().notifyChange(theoriesURI, null);
                this.applicationContext.getContentResolver().notifyChange(theoryMatchesURI, null);
                this.applicationContext.getContentResolver().notifyChange(envelopesURI, null);
                this.applicationContext.getContentResolver().notifyChange(envelopeEntriesURI, null);

                if (mCallbacks != null) {
                    // This callback fires on the background thread, before onPostExecute reports
                    // the same object through onComplete.
                    mCallbacks.onHasResponseInBackground(getWorkerFragmentId(), responseObject);
                }

                return responseObject;

            } catch (IOException e) {
                Log.e("SWT", "IOException: " + e + ". " + e.getMessage());
                return null;
            }
        }

        /**
         * Each outer list item stands for one envelope entry by index, and its inner list holds
         * that entry's matches in order. A row's id is envelope_section_entry_match, and it points
         * to entry envelope_section_entry. For envelope E, section 2 and entry 1 with two matches,
         * the ids are E_2_1_0 and E_2_1_1, with orders 0 and 1.
         */
        protected void processTheoryMatches(ArrayList<ArrayList<SWTAPISuggestedTheoriesTheoryMatch>> theoryMatches, int section, ContentValues values, String envelopeIdToObtainTheoriesFor) {
            for (int entryIndex = 0; entryIndex < theoryMatches.size(); entryIndex++) {
                if (theoryMatches.get(entryIndex).size() == 0) {
                    values.clear();
                    // An entry with no matches still gets one row, with an id ending in _0 and
                    // pointing at the placeholder theory, so every entry index has at least one
                    // match row.
                    values.put("THEORYMATCH_ID", envelopeIdToObtainTheoriesFor + "_" + section + "_" + entryIndex + "_" + 0);
                    values.put("THEORYMATCH_JUMPTOTEXT", "");
                    // Here we use a special theory that is not in the DB as a placeholder
                    values.put("THEORYMATCH_THEORY", EnvelopeHelper.THEORY_MATCH_NO_THEORY_PLACEHOLDER);
                    values.put("THEORYMATCH_ENVELOPEENTRY", envelopeIdToObtainTheoriesFor + "_" + section + "_" + entryIndex);
                    values.put("THEORYMATCH_ORDER", 0);
                    values.put("THEORYMATCH_SECTION", section);
                    values.put("THEORYMATCH_ENVELOPE", envelopeIdToObtainTheoriesFor);
                    this.applicationContext.getContentResolver().insert(theoryMatchesURI, values);
                } else {
                    for (int matchIndex = 0; matchIndex < theoryMatches.get(entryIndex).size(); matchIndex++) {
                        SWTAPISuggestedTheoriesTheoryMatch match = theoryMatches.get(entryIndex).get(matchIndex);
                        // A missing position becomes an empty jump-to text, the same value the
                        // placeholder row uses.
                        String position = "";
                        if (match.positionInTheory != null) {
                            position = match.positionInTheory;
                        }

                        values.clear();
                        values.put("THEORYMATCH_ID", envelopeIdToObtainTheoriesFor + "_" + section + "_" + entryIndex + "_" + matchIndex);
                        values.put("THEORYMATCH_JUMPTOTEXT", position);
                        values.put("THEORYMATCH_THEORY", match.id);
                        values.put("THEORYMATCH_ENVELOPEENTRY", envelopeIdToObtainTheoriesFor + "_" + section + "_" + entryIndex);
                        values.put("THEORYMATCH_ORDER", matchIndex);
                        values.put("THEORYMATCH_SECTION", section);
                        values.put("THEORYMATCH_ENVELOPE", envelopeIdToObtainTheoriesFor);
                        this.applicationContext.getContentResolver().insert(theoryMatchesURI, values);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Object responseObject) {
            // Both branches pass false as the last onComplete argument. A non-null result must be
            // an AHAPIResult, or this cast fails.
            if (responseObject == null) {
                mCallbacks.onComplete(getWorkerFragmentId(), null, false);
            } else {
                AHAPIResult ahResponse = (AHAPIResult) responseObject;
                mCallbacks.onComplete(getWorkerFragmentId(), ahResponse, false);
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // The first progress value must be an Integer for this cast to succeed.
            mCallbacks.onProgressUpdate(getWorkerFragmentId(), (Integer) values[0]);
        }

        @Override
        protected void onCancelled(Object resultFromBackgroundThread) {
            // Cancellation reports onCancelled instead of onComplete and clears the running flag.
            mCallbacks.onCancelled(getWorkerFragmentId());
            mRunning = false;
        }
    }

    public static final String TAG = "SUGGEST_THEORIES_WORKER_FRAGMENT";

    /**
     * Identifies this worker in every callback it sends, through getWorkerFragmentId.
     */
    public static final Integer FRAGMENT_ID = 6;

    @Override
    public int getWorkerFragmentId() {
        return FRAGMENT_ID;
    }

}
