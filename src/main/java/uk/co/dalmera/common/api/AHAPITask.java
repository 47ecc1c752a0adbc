/*
 * Runs one AHAPIRequest over HTTP off the main thread with the HttpRequest library and hands the
 * raw response body to callbacks. setCallbacks must be called before execute, because every later
 * stage calls mCallbacks without a null check. The background step builds a GET or POST, adds gzip
 * handling, basic auth and form fields, then reads the body; any exception turns into a null body.
 * That possibly null body goes to onHasResponseInBackground on the worker thread. The boolean it
 * returns becomes the success flag of the AHAPIResult passed to onComplete on the main thread.
 */
package uk.co.dalmera.common.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

public class AHAPITask extends AsyncTask<AHAPIRequest, AHAPIProgress, AHAPIResult> {

    /**
     * Read only to log a diagnostic when the response body is null.
     */
    Context mApplicationContext;

    AHAPITaskCallbacks mCallbacks;

    public AHAPITask(Context applicationContext) {
        mApplicationContext = applicationContext;
    }


    /*
     * Set the callbacks after creating the task
     */
    public AHAPITask setCallbacks(AHAPITaskCallbacks callbacks) {
        this.mCallbacks = callbacks;
        return this;
    }


    /*
     * Run the request
     */
    @Override
    protected AHAPIResult doInBackground(AHAPIRequest... ahapiRequests) {

        Log.v ("AH", "ahapiRequests... " + ahapiRequests);

        String responseBody;

        // Only the first request is used; an empty argument list throws here, outside the try
        // block.
        AHAPIRequest request = ahapiRequests[0];

        try {

            HttpRequest requestWrapper;
            // A GET with post parameters goes out as a POST. The true argument asks the library to
            // URL-encode the query parameters.
            if (request.verb.equalsIgnoreCase("GET") && request.postParameters == null) {
                Log.v ("AH", "Making GET request");
                requestWrapper = HttpRequest.get(request.url, request.getParameters, true);
            } else {
                Log.v ("AH", "Making POST request. Get params: " + request.getParameters);
                requestWrapper = HttpRequest.post(request.url, request.getParameters, true);
            }
            Log.v ("AH", "Request to: " + request.url);


            requestWrapper.acceptGzipEncoding();
            requestWrapper.uncompress(true);

            if (request.basicAuthUsername != null &&
                    request.basicAuthPassword != null &&
                    !request.basicAuthUsername.equals("") &&
                    !request.basicAuthPassword.equals("")) {

                requestWrapper.basic(request.basicAuthUsername, request.basicAuthPassword);
            }

            if (request.postParameters != null) {
                Log.v ("AH", "postParameters: " + request.postParameters);
                requestWrapper.form(request.postParameters);
            }

            if (request.files != null) {
                requestWrapper.form(request.files);
            }

            Log.v ("SWT", "HttpRequest is: " + requestWrapper);


            // body() performs the request and reads the whole response, so network failures
            // surface here as HttpRequestException.
            responseBody = requestWrapper.body();

        } catch (HttpRequest.HttpRequestException e) {
            Log.v ("AH", "HttpRequest.HttpRequestException - the network is likely unavailable." + e);
            responseBody = null;

        } catch (Exception e) {
            Log.w ("AH", "Caught exception, returning null" + e);
            responseBody = null;
        }

        Log.v("AH", "Response: " + responseBody);

        if (responseBody == null) {
            if (mApplicationContext == null) {
                Log.v("ASK", "Unable to display error - task does not have applicationContext set");
                new Error().printStackTrace();
            }
        }

        // status is always null, so AHAPIResult.successful depends only on what the callback
        // returns.
        return new AHAPIResult(null, mCallbacks.onHasResponseInBackground(responseBody));

    }


    /*
     * On progress
     */
    @Override
    protected void onProgressUpdate(AHAPIProgress... values) {
        super.onProgressUpdate(values);
        mCallbacks.onProgressUpdate(values[0]);
    }


    /*
     * On Complete
     */
    @Override
    protected void onPostExecute(AHAPIResult result) {
        super.onPostExecute(result);

        mCallbacks.onComplete(result);
    }

    public interface AHAPITaskCallbacks {
        void onProgressUpdate(AHAPIProgress progress);
        boolean onHasResponseInBackground(String response);
        void onComplete(AHAPIResult result);
    }

}
