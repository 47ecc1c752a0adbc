/*
 * On a tap of a list item, opens QuestionsAnswersDetailActivity for this fragment's section, with
 * the standard detail extras for the tapped position.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.Intent;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.activity.QuestionsAnswersDetailActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;

@FragmentWithArgs
public class QuestionsAnswersFragment extends StandardListContentFragment {

    @Override
    public void itemCardOrButtonClicked(int itemPosition) {

        // sectionIdentifier comes from the fragment's injected arguments and selects which section
        // the detail screen opens for.
        Intent detailIntent = SocialWorkTheoryActivity.getLaunchActivityIntent(getContext(), QuestionsAnswersDetailActivity.class, sectionIdentifier);

        // The inherited helper adds the item's extras for itemPosition and starts the activity.
        putStandardListContentDetailExtrasAndStartActivity(detailIntent, itemPosition);
    }
}
