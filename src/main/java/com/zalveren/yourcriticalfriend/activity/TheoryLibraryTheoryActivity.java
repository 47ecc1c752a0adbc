/*
 * Shows one theory from the theory library, chosen by the id the launching intent carries under
 * EXTRA_THEORY_ID. onCreate stores that id before handing over to the base activity, and the two
 * base-class hooks report it together with the theory section constant. setupFragments lets the
 * base class set up first. It then registers a worker fragment in the shared mWorkerFragmentMap if
 * none is stored yet, and adds the theory fragment to the main container only on a fresh start.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibraryTheoryFragment;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibraryTheoryFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibraryTheoryWorkerFragment;

public class TheoryLibraryTheoryActivity extends TheoryLibraryBaseActivity {

    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_THEORY_ID = "THEORY_ID";

    private TheoryLibraryTheoryFragment theoryLibraryTheoryFragment;

    // state
    public String selectedTheoryId;

    @Override
    protected String selectedTheoryId() {
        return selectedTheoryId;
    }

    @Override
    protected int selectedTheoryLibrarySection() {
        return SELECTED_SECTION_THEORY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Filled before super.onCreate so the id is in place for any setup the base class runs. It
        // is null when the intent carries no such extra.
        selectedTheoryId = getIntent().getStringExtra(EXTRA_THEORY_ID);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupFragments(Bundle savedInstanceState) {

        super.setupFragments(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // setup the worker fragment
        if (mWorkerFragmentMap.get(TheoryLibraryTheoryWorkerFragment.FRAGMENT_ID) == null) {
            Log.v("SWT", "Setting up TheoryLibraryTheoryWorkerFragment");
            // Added with a tag but no container, so it has no view in the layout. The map entry is
            // what the check above looks for on later setup.
            mWorkerFragmentMap.put(TheoryLibraryTheoryWorkerFragment.FRAGMENT_ID, new TheoryLibraryTheoryWorkerFragment());
            fragmentManager.beginTransaction().add(mWorkerFragmentMap.get(TheoryLibraryTheoryWorkerFragment.FRAGMENT_ID), TheoryLibraryTheoryWorkerFragment.TAG).commit();
        } else {
            Log.v("SWT", "TheoryLibraryTheoryWorkerFragment already set up");
        }

        theoryLibraryTheoryFragment = new TheoryLibraryTheoryFragmentBuilder(hideAvatarSpeech, sectionIdentifier, selectedTheoryId).build();

        // the fragment is created and added to the activity during activity setup if savedInstanceState is null
        // if savedInstanceState is not null, fragments will automatically be provided by the Android framework
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.container_main, theoryLibraryTheoryFragment).commit();
        }
    }
}
