/*
 * Supplies a two-page pager for the envelope activity introduction. Page 0 is an introduction
 * content fragment and page 1 is an envelope list, both tagged with the envelope activity section
 * identifier. getItem and getPageTitle switch on the same position constants, and getCount fixes
 * the count at two, so all three change together when a tab is added. Titles come from the
 * Resources passed to the constructor.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityIntroductionContentFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeListContentFragmentBuilder;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;

public class EnvelopeActivityIntroductionViewPagerAdapter extends FragmentPagerAdapter {

    private static final int ENVELOPE_ACTIVITY_INTRODUCTION_TAB_INTRODUCTION = 0;
    private static final int ENVELOPE_ACTIVITY_INTRODUCTION_TAB_ENVELOPES = 1;

    private static final int ENVELOPE_ACTIVITY_INTRODUCTION_TAB_COUNT = 2;

    private Resources resources;

    public EnvelopeActivityIntroductionViewPagerAdapter(FragmentManager manager, Resources resources) {
        super(manager);
        this.resources = resources;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, but FragmentPagerAdapter calls getItem only when
        // the fragment manager holds no fragment for that position. Positions other than 0 and 1
        // yield null.
        switch (position) {
            case ENVELOPE_ACTIVITY_INTRODUCTION_TAB_INTRODUCTION:
                return new EnvelopeActivityIntroductionContentFragmentBuilder(false, null, null, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY).build();
            case ENVELOPE_ACTIVITY_INTRODUCTION_TAB_ENVELOPES:

                return new EnvelopeListContentFragmentBuilder(true, false, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY,null, false).build();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case ENVELOPE_ACTIVITY_INTRODUCTION_TAB_INTRODUCTION:
                return resources.getString(R.string.envelope_activity_introduction_tab_title_introduction);
            case ENVELOPE_ACTIVITY_INTRODUCTION_TAB_ENVELOPES:
                return resources.getString(R.string.envelope_activity_introduction_tab_title_envelopes);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return ENVELOPE_ACTIVITY_INTRODUCTION_TAB_COUNT;
    }
}
