/*
 * Displays a single theory. onCreate takes the theory id from the launching Intent and closes the
 * screen when it is missing. setupFragments builds a TheoryFragment for that id with the inherited
 * hideAvatarSpeech and sectionIdentifier values. The fragment is added to R.id.container only on a
 * fresh start, because with saved state the fragment manager already holds one.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import butterknife.ButterKnife;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.TheoryFragment;
import com.zalveren.yourcriticalfriend.fragment.TheoryFragmentBuilder;

/**
 * An activity hosting a fragment displaying the content of a theory.
 */
public class TheoryActivity extends HTMLContentActivity {

    /**
     * Read from the Intent before super.onCreate runs. Null means the launcher supplied no
     * EXTRA_THEORY_ID.
     */
    private String theoryId = null;
    public static final String EXTRA_THEORY_ID = "EXTRA_THEORY_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a theory id the screen closes at once, after the superclass onCreate and before
        // its own layout is set.
        theoryId = getIntent().getStringExtra(EXTRA_THEORY_ID);
        if (theoryId == null) {
            // The exception is only printed for its stack trace, never thrown. The activity still
            // calls the superclass onCreate before finishing.
            new Exception("theoryId not specified in Intent").printStackTrace();
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theory);
        ButterKnife.bind(this);
    }

    @Override
    protected void setupFragments(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Log.v("SWT", "Setting up theoryFragment, theoryId is " + theoryId);
        // Built on every call, including restores, but attached only when there is no saved state.
        TheoryFragment theoryFragment = new TheoryFragmentBuilder(hideAvatarSpeech, "", "", sectionIdentifier, theoryId).build();

        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, theoryFragment)
                    .commit();
        }
    }
}
