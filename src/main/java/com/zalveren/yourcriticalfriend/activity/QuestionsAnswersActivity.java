/*
 * Shows the questions-and-answers list screen. onCreate runs the base setup and then sets the
 * title. setupFragments builds a QuestionsAnswersFragment from hideAvatarSpeech and
 * sectionIdentifier and adds it to the container only on a fresh start.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.QuestionsAnswersFragment;
import com.zalveren.yourcriticalfriend.fragment.QuestionsAnswersFragmentBuilder;

/**
 * Lists the questions and answers; a card opens its detail screen.
 */
public class QuestionsAnswersActivity extends StandardListContentActivity {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_questionsanswers);
    }


    @Override
    protected void setupFragments(final Bundle savedInstanceState) {
        // Lets the base class set up its own fragments first. hideAvatarSpeech and
        // sectionIdentifier, used next, are not declared here, so they come from the base classes.
        super.setupFragments(savedInstanceState);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is built on every call but is used only when there is no saved state.
        QuestionsAnswersFragment fragment = new QuestionsAnswersFragmentBuilder(hideAvatarSpeech, sectionIdentifier).build();
        // After a restore the fragment manager re-creates the fragment added before.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }

    }


}
