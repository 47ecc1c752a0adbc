/*
 * Stand-in for the in-app billing v3 helper's IabBroadcastReceiver (Google Play's billing helper
 * set is not served by any registry). A small working replacement written from this project's
 * callers: a receiver that tells its listener when a (purchases updated) broadcast arrives.
 */
package com.zalveren.yourcriticalfriend.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
