/*
 * Plain holder describing one HTTP call for AHAPITask: URL, verb, query parameters, form fields,
 * file fields and optional basic-auth credentials. Fields are public and the maps are stored by
 * reference, so a caller who changes a map after construction also changes the request.
 */
package uk.co.dalmera.common.api;

import java.util.HashMap;

public class AHAPIRequest {
    public String url;
    /**
     * AHAPITask sends a GET only when this is "GET" in any letter case and postParameters is null;
     * any other combination is sent as a POST.
     */
    public String verb;
    public HashMap<String, String> getParameters;
    public HashMap<String, String> postParameters;
    /**
     * Set only by the file-upload constructor and null otherwise; AHAPITask adds it to the form
     * only when it is non-null.
     */
    public HashMap<String, String> files;
    public String basicAuthUsername;
    public String basicAuthPassword;

    // Call for a form post
    public AHAPIRequest(String url, String verb,
                        HashMap<String, String> getParameters, HashMap<String, String> postParameters,
                        String basicAuthUsername, String basicAuthPassword) {

        this.url = url;
        this.verb = verb;
        this.getParameters = getParameters;
        this.postParameters = postParameters;

        this.basicAuthUsername = basicAuthUsername;
        this.basicAuthPassword = basicAuthPassword;

    }

    // Call for a file upload post
    public AHAPIRequest(String url, String verb,
                        HashMap<String, String> getParameters, HashMap<String, String> postParameters,
                        HashMap<String, String> files,
                        String basicAuthUsername, String basicAuthPassword) {

        this.url = url;
        this.verb = verb;
        this.getParameters = getParameters;
        this.postParameters = postParameters;
        this.files = files;

        this.basicAuthUsername = basicAuthUsername;
        this.basicAuthPassword = basicAuthPassword;

    }

    // Call for no requirement for authentication
    public AHAPIRequest(String url, String verb, HashMap<String, String> getParameters, HashMap<String, String> postParameters) {
        this.url = url;
        this.verb = verb;
        this.getParameters = getParameters;
        this.postParameters = postParameters;

        // Null credentials make AHAPITask skip basic authentication.
        this.basicAuthUsername = null;
        this.basicAuthPassword = null;
    }
}
