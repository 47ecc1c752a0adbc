/*
 * Shows a single HTML page in a fragment, with an optional override of the file and title.
 * onCreate sets the layout, binds views and reads two optional intent extras, then calls
 * setupFragments. That method registers an HTMLContentWorkerFragment once in the shared worker
 * map. It then adds an HTMLContentFragment built from the inherited avatar and section values plus
 * the override values.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.HTMLContentFragment;
import com.zalveren.yourcriticalfriend.fragment.HTMLContentFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.HTMLContentWorkerFragment;

public class HTMLContentActivity extends SocialWorkTheoryWorkerActivity {


    /**
     * Intent extra keys; callers put a String file path and a String title under them.
     */
    public static final String EXTRA_OVERRIDE_HTML_FILE_PATH = "EXTRA_OVERRIDE_HTML_FILE_PATH";
    public static final String EXTRA_OVERRIDE_TITLE = "EXTRA_OVERRIDE_TITLE";

    protected String overrideTitleString;
    protected String overrideHtmlFilePath;
    /**
     * Becomes true when either extra is present, even if only one of them is.
     */
    protected boolean overrideTitleAndHtml = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_content);
        ButterKnife.bind(this);
        // The absent extra reads as null, so with only a title given the fragment gets a null file
        // path and the new title.
        if (getIntent().hasExtra(EXTRA_OVERRIDE_TITLE) || getIntent().hasExtra(EXTRA_OVERRIDE_HTML_FILE_PATH)) {
            overrideTitleAndHtml = true;
            overrideHtmlFilePath = getIntent().getStringExtra(EXTRA_OVERRIDE_HTML_FILE_PATH);
            overrideTitleString = getIntent().getStringExtra(EXTRA_OVERRIDE_TITLE);
        }
        // Called after the extras are read so the builder receives the override values.
        setupFragments(savedInstanceState);
    }


    protected void setupFragments(final Bundle savedInstanceState) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (mWorkerFragmentMap.get(HTMLContentWorkerFragment.FRAGMENT_ID) == null) {
            mWorkerFragmentMap.put(HTMLContentWorkerFragment.FRAGMENT_ID, new HTMLContentWorkerFragment());
            fragmentManager.beginTransaction()
                    .add(mWorkerFragmentMap.get(HTMLContentWorkerFragment.FRAGMENT_ID), HTMLContentWorkerFragment.TAG)
                    .commit();
        }

        // Without extras both override values are null.
        final HTMLContentFragment htmlContentFragment = new HTMLContentFragmentBuilder(hideAvatarSpeech, overrideHtmlFilePath, overrideTitleString, sectionIdentifier).build();

        // A restored activity already has this fragment, so only a fresh start adds it.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, htmlContentFragment)
                    .commit();
        }


    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
