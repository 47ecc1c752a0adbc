/*
 * Registers a StandardListContentWorkerFragment in the inherited mWorkerFragmentMap under its
 * FRAGMENT_ID and adds it to the fragment manager by TAG. It does this only when the map has no
 * entry for that id, so a repeated setupFragments call never adds a second worker.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.zalveren.yourcriticalfriend.fragment.StandardListContentWorkerFragment;

/**
 * An activity that sets up the standard list content worker fragment.
 */
public class StandardListContentActivity extends ListContentActivity {
    @Override
    protected void setupFragments(Bundle savedInstanceState) {
        Log.v("SWT", "StandardListContentActivity.setupFragments");
        FragmentManager fragmentManager = getSupportFragmentManager();

        // handle worker fragments
        if (mWorkerFragmentMap.get(StandardListContentWorkerFragment.FRAGMENT_ID) == null) {
            Log.v("SWT", "Setting up StandardListContentWorkerFragment");
            mWorkerFragmentMap.put(StandardListContentWorkerFragment.FRAGMENT_ID, new StandardListContentWorkerFragment());
            // Adding with only a tag and no container view gives a fragment with no visible UI.
            // The instance is read back from the map, so the map and the fragment manager hold the
            // same object.
            fragmentManager.beginTransaction().add(mWorkerFragmentMap.get(StandardListContentWorkerFragment.FRAGMENT_ID), StandardListContentWorkerFragment.TAG).commit();
        } else {
            Log.v("SWT", "StandardListContentWorkerFragment already set up");
        }
    }
}
