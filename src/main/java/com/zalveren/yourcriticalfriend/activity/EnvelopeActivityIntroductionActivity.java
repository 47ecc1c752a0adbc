/*
 * Shows the envelope activity introduction. onCreate sets the layout, title and toolbar, then runs
 * setupFragments. That method lets the base class add the sidebar list, makes sure an
 * HTMLContentWorkerFragment is registered and added, and puts the introduction content into the
 * main container. It finishes by wiring a ViewPager to a TabLayout. Worker callbacks are passed to
 * the superclass and then logged with the "SWT" tag.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.adapter.EnvelopeActivityIntroductionViewPagerAdapter;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityIntroductionContentFragment;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityIntroductionContentFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.HTMLContentWorkerFragment;

import uk.co.dalmera.common.api.AHAPIResult;

public class EnvelopeActivityIntroductionActivity extends EnvelopeActivityBaseActivity {


    private EnvelopeActivityIntroductionContentFragment envelopeActivityIntroductionContentFragment;

    /**
     * Filled by the matching view binding class, which fails if the layout lacks a view with this
     * id and type.
     */
    @BindView(R.id.content_viewpager)
    ViewPager viewPager;
    @BindView(R.id.content_tablayout)
    TabLayout tabLayout;

    private EnvelopeActivityIntroductionViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupFragments, since the fragment containers and pager views are in
        // this layout.
        setContentView(R.layout.activity_envelope_activity_introduction);
        setTitle(R.string.title_envelope_activity_introduction);
        // Only when a toolbar exists does it become the action bar with an up arrow, which
        // onOptionsItemSelected handles as home.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }



        setupFragments(savedInstanceState);

    }


    @Override
    protected void setupFragments(final Bundle savedInstanceState) {
        // The base adds the envelope list to the sidebar before the main content is placed.
        super.setupFragments(savedInstanceState);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The map check stops a second worker being created when one is already registered under
        // FRAGMENT_ID; it is added by tag with no container, so it has no view.
        if (mWorkerFragmentMap.get(HTMLContentWorkerFragment.FRAGMENT_ID) == null) {
            mWorkerFragmentMap.put(HTMLContentWorkerFragment.FRAGMENT_ID, new HTMLContentWorkerFragment());
            fragmentManager.beginTransaction()
                    .add(mWorkerFragmentMap.get(HTMLContentWorkerFragment.FRAGMENT_ID), HTMLContentWorkerFragment.TAG)
                    .commit();
        }

        // Passes null for the second and third builder arguments, the slots that
        // HTMLContentActivity fills with its override file path and title.
        envelopeActivityIntroductionContentFragment = new EnvelopeActivityIntroductionContentFragmentBuilder(hideAvatarSpeech, null, null, sectionIdentifier).build();

        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container_main, envelopeActivityIntroductionContentFragment)
                    .commit();
        }

        // The integer resource can differ by device configuration; tabs show only when it equals
        // View.VISIBLE, and any other value gives GONE, so they take no space.
        tabLayout.setVisibility(getResources().getInteger(R.integer.envelope_activity_introduction_smartphone_tabs_visibility) == View.VISIBLE ? View.VISIBLE : View.GONE);
        // A new adapter is set on each setup; setupWithViewPager then builds the tabs from the
        // adapter's pages.
        viewPagerAdapter = new EnvelopeActivityIntroductionViewPagerAdapter(getSupportFragmentManager(), getResources());
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow simply closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onStarted(final Integer id) {
        // Each worker callback forwards to the superclass first and only adds a verbose log line.
        super.onStarted(id);
        Log.v("SWT", "EnvelopeActivityIntroductionActivity.onStarted");
    }

    @Override
    public void onProgressUpdate(final Integer id, final int progress) {
        super.onProgressUpdate(id, progress);
        Log.v("SWT", "EnvelopeActivityIntroductionActivity.onProgressUpdate");
    }

    @Override
    public void onCancelled(final Integer id) {
        super.onCancelled(id);
        Log.v("SWT", "EnvelopeActivityIntroductionActivity.onCancelled");
    }

    @Override
    public void onHasResponseInBackground(final Integer id, final AHAPIResult result) {
        super.onHasResponseInBackground(id, result);
        Log.v("SWT", "EnvelopeActivityIntroductionActivity.onHasResponseInBackground");
    }

    @Override
    public void onComplete(final Integer id, final AHAPIResult result, final boolean cancelled) {
        super.onComplete(id, result, cancelled);
        Log.v("SWT", "EnvelopeActivityIntroductionActivity.onComplete");
    }


}
