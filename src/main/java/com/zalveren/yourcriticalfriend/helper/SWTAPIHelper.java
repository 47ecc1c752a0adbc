package com.zalveren.yourcriticalfriend.helper;

import android.content.res.Resources;

import com.zalveren.yourcriticalfriend.R;

/**
 * Every content server endpoint. Each URL starts with the base URL in the string resource
 * api_base_url and carries what its caller passes (section, width, theory id) as the server
 * expects it. GET: section pages, list pages, further reading, theory of the week. POST: the list
 * of theories (form), a theory (multipart) and theory suggestions (multipart).
 */
public class SWTAPIHelper {

    /**
     * The base URL for the two endpoints that get no Resources, read at start by
     * {@link #init(Resources)}.
     */
    private static String sBaseUrl;

    /**
     * Reads the base URL from the resources. The application calls this when it starts.
     */
    public static void init(Resources resources) {
        sBaseUrl = baseUrl(resources);
    }

    private static String baseUrl(Resources resources) {
        return resources.getString(R.string.api_base_url);
    }

    public static String endpointForHTMLContentPage(Integer sectionIdentifier, int containerWidth, Resources resources) {
        return baseUrl(resources) + "api/section/" + sectionIdentifier + "?width=" + containerWidth;
    }

    public static String endpointForListPage(Integer sectionId, int containerWidth, Resources resources) {
        return baseUrl(resources) + "api/list/" + sectionId + "?width=" + containerWidth;
    }

    public static String endpointForFurtherReading(int thumbnailWidth, Resources resources) {
        return baseUrl(resources) + "api/furtherreading?thumbnailwidth=" + thumbnailWidth;
    }

    public static String endpointForTheoryOfTheWeek(int containerWidth, Resources resources) {
        return baseUrl(resources) + "api/theoryoftheweek?width=" + containerWidth;
    }

    /**
     * POSTed with the form field googleplay-token.
     */
    public static String endpointForTheoryLibraryTheory(String theoryId, int containerWidth, Resources resources) {
        return baseUrl(resources) + "api/theory/" + theoryId + "?width=" + containerWidth;
    }

    /**
     * POSTed with the form field googleplay-token, or ignoredparameter when there is no purchase.
     */
    public static String endpointForTheoryLibraryList() {
        return sBaseUrl + "api/theories";
    }

    /**
     * POSTed as a multipart form: width, the envelope's statements as who[0], why[0], ... and a
     * code or a googleplay-token.
     */
    public static String endpointForTheorySuggestions() {
        return sBaseUrl + "api/suggest";
    }
}
