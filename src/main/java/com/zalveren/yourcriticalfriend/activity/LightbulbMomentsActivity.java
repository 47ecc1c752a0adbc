/*
 * Sets up the lightbulb moments list screen. It sets the title and, on first creation only, adds a
 * LightbulbMomentsFragment to the container, built from the inherited hideAvatarSpeech and
 * sectionIdentifier values.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.LightbulbMomentsFragment;
import com.zalveren.yourcriticalfriend.fragment.LightbulbMomentsFragmentBuilder;

/**
 * Lists the lightbulb moments; a card opens its detail screen.
 */
public class LightbulbMomentsActivity extends StandardListContentActivity {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_lightbulbmoments);
    }


    @Override
    protected void setupFragments(final Bundle savedInstanceState) {
        super.setupFragments(savedInstanceState);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is built on every call, but it is added only when there is no saved state.
        // After a restore, this new instance is never attached and is simply dropped.
        LightbulbMomentsFragment fragment = new LightbulbMomentsFragmentBuilder(hideAvatarSpeech, sectionIdentifier).build();
        // After a restore the fragment manager re-creates the fragment added before.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }

    }


}
