/*
 * Stand-in for the in-app billing v3 helper's IabResult (Google Play's billing helper set is not
 * served by any registry). A small working replacement written from this project's callers: the
 * response code of a billing operation and its message.
 */
package com.zalveren.yourcriticalfriend.util;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    /** Response 0 is Google Play's BILLING_RESPONSE_RESULT_OK. */
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return "IabResult: " + mMessage + " (response " + mResponse + ")"; }
}
