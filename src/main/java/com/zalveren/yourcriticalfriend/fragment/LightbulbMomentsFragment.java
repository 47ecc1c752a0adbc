/*
 * Makes the Lightbulb Moments list open a detail screen for the tapped item, using the standard
 * list content behaviour for everything else.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.Intent;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.activity.LightbulbMomentsDetailActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;

@FragmentWithArgs
public class LightbulbMomentsFragment extends StandardListContentFragment {

    @Override
    public void itemCardOrButtonClicked(final int position) {

        // The detail activity gets this fragment's section identifier so it opens the same
        // section.
        final Intent detailIntent = SocialWorkTheoryActivity.getLaunchActivityIntent(
                getContext(),
                LightbulbMomentsDetailActivity.class,
                this.sectionIdentifier);

        // The shared helper adds the extras for the item at this position and then starts the
        // activity.
        putStandardListContentDetailExtrasAndStartActivity(detailIntent, position);

    }

}
