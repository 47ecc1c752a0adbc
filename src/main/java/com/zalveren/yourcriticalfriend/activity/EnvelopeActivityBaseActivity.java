/*
 * Base for envelope screens. It puts an EnvelopeListContentFragment into the sidebar container.
 * Two hook methods, which subclasses can override, choose whether the introduction option is
 * selected and which envelope id is selected. As a MapFragment listener it also receives map
 * segment clicks, which it ignores by default.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeListContentFragment;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeListContentFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.MapFragment;

public class EnvelopeActivityBaseActivity  extends SocialWorkTheoryWorkerActivity
    implements MapFragment.MapFragmentListener{

    private EnvelopeListContentFragment envelopeListContentFragment;

    protected void setupFragments(final Bundle savedInstanceState) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The two hooks supply the second and fourth builder arguments, so overriding them changes
        // how the sidebar list is set up without touching this method.
        envelopeListContentFragment = new EnvelopeListContentFragmentBuilder(true, introductionOptionSelected(), sectionIdentifier, selectedEnvelopeId(), true).build();




        // On recreation the fragment manager restores the sidebar fragment, so only a fresh start
        // adds it.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container_sidebar, envelopeListContentFragment)
                    .commit();
        }
    }

    /**
     * Hook read on each setupFragments call; the base value is true.
     */
    protected boolean introductionOptionSelected(){
        return true;
    }

    /**
     * The base value is null, so no envelope id is passed as selected.
     */
    protected String selectedEnvelopeId(){
        return null;
    }

    /**
     *
     * Envelope segment clicks are ignored here; subclasses can override this method
     * to react to a map click.
     *
     * @param segment
     */

    @Override
    public void envelopeSegmentClick(int segment) {

    }




}
