/*
 * The subscribe screen of the theory library. It keeps the base worker and master list setup, then
 * adds a subscribe fragment to R.id.container_main on a fresh start. Reporting
 * SELECTED_SECTION_SUBSCRIBE sets the single-column subscribe title and lets the base class treat
 * a repeat subscribe selection as already open.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibrarySubscribeFragment;
import com.zalveren.yourcriticalfriend.fragment.TheoryLibrarySubscribeFragmentBuilder;

/**
 * An activity hosting a subscribe fragment
 */
public class TheoryLibrarySubscribeActivity extends TheoryLibraryBaseActivity {

    private TheoryLibrarySubscribeFragment subscribeFragment;

    @Override
    protected void setupFragments(Bundle savedInstanceState) {
        // The superclass runs first, so the worker and master fragments are registered before the
        // detail fragment is added.
        super.setupFragments(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();

        subscribeFragment = new TheoryLibrarySubscribeFragmentBuilder(hideAvatarSpeech, sectionIdentifier).build();

        if(savedInstanceState == null){
            fragmentManager.beginTransaction()
                    .add(R.id.container_main, subscribeFragment)
                    .commit();
        }
    }

    @Override
    protected int selectedTheoryLibrarySection() {
        return SELECTED_SECTION_SUBSCRIBE;
    }
}
