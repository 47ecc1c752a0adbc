/*
 * Shows the further-reading reviews list with an email action. setupFragments replaces the base
 * version without calling it. It registers one FurtherReadingReviewsWorkerFragment in the shared
 * worker map and adds the reviews fragment only on a fresh start. The menu adds an email item that
 * composes a message from string resources, and the up button closes the screen.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsFragment;
import com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsWorkerFragment;
import com.zalveren.yourcriticalfriend.helper.EmailHelper;

public class FurtherReadingReviewsActivity extends ListContentActivity {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base onCreate so it takes effect over any earlier title.
        setTitle(R.string.title_furtherreading);

    }

    @Override
    protected void setupFragments(final Bundle savedInstanceState) {
        // super.setupFragments is not called, so whatever the base version would add is left out
        // here.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Adds the worker only when none is registered under its FRAGMENT_ID, so repeated setup
        // keeps a single worker.
        if (mWorkerFragmentMap.get(FurtherReadingReviewsWorkerFragment.FRAGMENT_ID)==null) {
            mWorkerFragmentMap.put(FurtherReadingReviewsWorkerFragment.FRAGMENT_ID, new FurtherReadingReviewsWorkerFragment());
            fragmentManager.beginTransaction()
                    .add(mWorkerFragmentMap.get(FurtherReadingReviewsWorkerFragment.FRAGMENT_ID), FurtherReadingReviewsWorkerFragment.TAG)
                    .commit();
        }

        // Built on every call from the inherited avatar and section values, but attached only
        // below.
        final FurtherReadingReviewsFragment furtherReadingReviewsFragment = new FurtherReadingReviewsFragmentBuilder(hideAvatarSpeech, sectionIdentifier).build();

        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, furtherReadingReviewsFragment)
                    .commit();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_furtherreading, menu);
        // Returns the base result so the base class still decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.m_email:
                // The four resource ids supply recipient, subject, body and the message for when
                // composing fails; EmailHelper does the rest.
                EmailHelper.composeEmail(FurtherReadingReviewsActivity.this, R.string.email_furtherreading_to, R.string.email_furtherreading_subject,
                        R.string.email_furtherreading_body, R.string.email_furtherreading_failure);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
