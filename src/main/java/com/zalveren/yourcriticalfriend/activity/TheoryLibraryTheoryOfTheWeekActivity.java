package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.TheoryOfTheWeekFragment;
import com.zalveren.yourcriticalfriend.fragment.TheoryOfTheWeekFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.TheoryOfTheWeekWorkerFragment;

/**
 * Theory library section that shows the theory of the week.
 */
public class TheoryLibraryTheoryOfTheWeekActivity extends TheoryLibraryBaseActivity {

    private TheoryOfTheWeekFragment theoryOfTheWeekFragment;

    @Override
    protected void setupFragments(Bundle savedInstanceState) {

        super.setupFragments(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // setup the worker fragment
        if (mWorkerFragmentMap.get(TheoryOfTheWeekWorkerFragment.FRAGMENT_ID) == null) {
            Log.v("SWT", "Setting up TheoryOfTheWeekWorkerFragment");
            // Only one worker per FRAGMENT_ID is kept; an existing entry is reused rather than
            // added again.
            mWorkerFragmentMap.put(TheoryOfTheWeekWorkerFragment.FRAGMENT_ID, new TheoryOfTheWeekWorkerFragment());
            fragmentManager.beginTransaction().add(mWorkerFragmentMap.get(TheoryOfTheWeekWorkerFragment.FRAGMENT_ID), TheoryOfTheWeekWorkerFragment.TAG).commit();
        } else {
            Log.v("SWT", "TheoryOfTheWeekWorkerFragment already set up");
        }

        // The two middle arguments are null here, where TheoryOfTheWeekActivity passes
        // overrideHtmlFilePath and overrideTitleString.
        theoryOfTheWeekFragment = new TheoryOfTheWeekFragmentBuilder(hideAvatarSpeech, null, null, sectionIdentifier).build();

        // the fragment is created and added to the activity during activity setup if savedInstanceState is null
        // if savedInstanceState is not null, fragments will automatically be provided by the Android framework
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.container_main, theoryOfTheWeekFragment).commit();
        }
    }
}
