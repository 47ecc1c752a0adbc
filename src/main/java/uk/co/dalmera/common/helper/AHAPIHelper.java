/*
 * Static helpers around the API classes: they build AHAPIRequest objects, turn JSON text into
 * AHAPIResult or a subtype with Gson, and classify AHAPIError codes. Both request factories pass
 * null basic-auth credentials, so AHAPITask sends requests built here without authentication.
 */
package uk.co.dalmera.common.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;

import uk.co.dalmera.common.api.AHAPIError;
import uk.co.dalmera.common.api.AHAPIRequest;
import uk.co.dalmera.common.api.AHAPIResult;

public class AHAPIHelper {

    /*
     * Process a result
     */
    public static AHAPIResult processResult(String response) {

        // Null or empty text gives an unsuccessful result instead of being passed to Gson.
        if (response == null || response.equals("")) {
            // Will not have a result
            return new AHAPIResult(null, false);

        } else {
            // We should have a result
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw, and this method does not catch it; fields absent
            // from the JSON stay null or false.
            AHAPIResult result = gson.fromJson(response, AHAPIResult.class);

            Log.v ("AH", "serialized response: " + result);

            return result;
        }
    }


    /*
     * Convert a result string into the given type
     */
    public static AHAPIResult resultFromString(String resultString, Type desiredObject) {

        Log.v ("AH", "Convert resultString: " + resultString);

        Gson gson = new Gson();
        // desiredObject must describe AHAPIResult or a subclass, because the generic result is
        // assigned to AHAPIResult. Unlike processResult, null or empty input yields null here.
        AHAPIResult result = gson.fromJson(resultString, desiredObject);

        Log.v ("AH", "To result object: " + result);

        return result;
    }



    /*
     * Show an Error.
     * Returns TRUE if handled, FALSE if not.
     */
    public static boolean processAPIError(AHAPIError error,
                                          Context context) {

        // Returns true, meaning handled, only for code 500; any other code is returned as false
        // and left to the caller.
        Log.v ("AH", "Processing API Error with code: " + error.code);

        // What type of error?
        if (error.code == 500) {

            Log.v ("AH", "Error is code 500 - Server Error");
            // Server error
            return true;
        }

        return false;
    }


    private boolean isOnline(Context context) {

        // True while a network is connected or connecting; false when no network is active.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }



    public static AHAPIRequest makeAHAPIRequestObject(String url,
                                                      String verb,
                                                      HashMap<String, String> getParams,
                                                      HashMap<String, String> postParams,
                                                      Context context) {

        // Left null, so the request carries no basic-auth header.
        String basicAuthUsername = null;
        String basicAuthPassword = null;


        return new AHAPIRequest(url, verb, getParams, postParams, basicAuthUsername, basicAuthPassword);

    }

    /**
     * Also passes file fields, which AHAPITask adds to the form after the post parameters.
     */
    public static AHAPIRequest makeAHAPIRequestObject(String url,
                                                      String verb,
                                                      HashMap<String, String> getParams,
                                                      HashMap<String, String> postParams,
                                                      HashMap<String, String> files,
                                                      Context context) {

        String basicAuthUsername = null;
        String basicAuthPassword = null;


        return new AHAPIRequest(url, verb, getParams, postParams, files, basicAuthUsername, basicAuthPassword);

    }


}
