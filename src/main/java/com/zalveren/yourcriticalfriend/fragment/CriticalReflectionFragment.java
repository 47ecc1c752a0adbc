/*
 * Opens the critical reflection detail screen for a tapped list item. It builds the launch intent
 * for the current section, then lets the shared list fragment add the item's extras and start the
 * activity.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.Intent;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.activity.CriticalReflectionDetailActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;

@FragmentWithArgs
public class CriticalReflectionFragment extends StandardListContentFragment {

    @Override
    public void itemCardOrButtonClicked(int position) {
        Intent detailIntent = SocialWorkTheoryActivity.getLaunchActivityIntent(getContext(), CriticalReflectionDetailActivity.class, sectionIdentifier);
        putStandardListContentDetailExtrasAndStartActivity(detailIntent, position);
    }
}
