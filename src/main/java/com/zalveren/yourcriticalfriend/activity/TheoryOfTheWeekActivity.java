/*
 * Shows the theory of the week inside the HTML content screen, using its own layout and the theory
 * library title. setupFragments registers a headless TheoryOfTheWeekWorkerFragment in
 * mWorkerFragmentMap when none is stored yet. It then builds the content fragment from the base
 * class's avatar flag, HTML path and title overrides and section identifier. That fragment is
 * added to R.id.container only when there is no saved state.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import butterknife.ButterKnife;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.TheoryOfTheWeekFragment;
import com.zalveren.yourcriticalfriend.fragment.TheoryOfTheWeekFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.TheoryOfTheWeekWorkerFragment;

public class TheoryOfTheWeekActivity extends HTMLContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate, and ButterKnife.bind follows it because binding
        // looks views up in the inflated layout.
        setContentView(R.layout.activity_theoryoftheweek);
        ButterKnife.bind(this);
        setTitle(R.string.title_theorylibrary);
    }

    @Override
    protected void setupFragments(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mWorkerFragmentMap.get(TheoryOfTheWeekWorkerFragment.FRAGMENT_ID) == null) {
            Log.v("SWT", "Setting up TheoryOfTheWeekWorkerFragment");
            mWorkerFragmentMap.put(TheoryOfTheWeekWorkerFragment.FRAGMENT_ID, new TheoryOfTheWeekWorkerFragment());
            fragmentManager.beginTransaction().add(mWorkerFragmentMap.get(TheoryOfTheWeekWorkerFragment.FRAGMENT_ID), TheoryOfTheWeekWorkerFragment.TAG).commit();
        } else {
            Log.v("SWT", "TheoryOfTheWeekWorkerFragment already set up");
        }
        TheoryOfTheWeekFragment theoryOfTheWeekFragment = new TheoryOfTheWeekFragmentBuilder(hideAvatarSpeech, overrideHtmlFilePath, overrideTitleString, sectionIdentifier).build();
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.container, theoryOfTheWeekFragment).commit();
        }
    }
}
