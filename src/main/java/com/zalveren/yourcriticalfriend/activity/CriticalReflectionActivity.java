/*
 * Shows the critical reflection list screen. onCreate sets the screen title once the base class
 * has created the activity. setupFragments places a CriticalReflectionFragment in the container,
 * built from the inherited hideAvatarSpeech and sectionIdentifier values.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.CriticalReflectionFragment;
import com.zalveren.yourcriticalfriend.fragment.CriticalReflectionFragmentBuilder;

public class CriticalReflectionActivity  extends StandardListContentActivity {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so this title takes effect over any title set there.
        setTitle(R.string.title_criticalreflection);
    }


    @Override
    protected void setupFragments(final Bundle savedInstanceState) {
        super.setupFragments(savedInstanceState);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is built on every call, including after recreation, but it is only attached
        // on a fresh start.
        CriticalReflectionFragment criticalReflectionFragment = new CriticalReflectionFragmentBuilder(hideAvatarSpeech, sectionIdentifier).build();
        // With saved state the fragment manager restores the earlier fragment itself, so adding
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, criticalReflectionFragment)
                    .commit();
        }

    }


}
