/*
 * Backs the five-tab pager of one envelope's detail screen, all tabs built for the envelopeId
 * given to the constructor. Tab 0 is an overview fragment, and tabs 1 to 4 are segment fragments
 * for the who, why, what and where segments. Each tab's fragment is kept in its own field: getItem
 * fills a field lazily, and instantiateItem overwrites it with the fragment the pager actually
 * shows. pageSelected uses those fields to tell a segment fragment that its tab became current.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityOverviewContentFragment;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityOverviewContentFragmentBuilder;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeActivitySegmentContentFragment;
import com.zalveren.yourcriticalfriend.fragment.EnvelopeActivitySegmentContentFragmentBuilder;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;

public class EnvelopeDetailViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Tab positions in the order the pager shows them. The same constants index getItem,
     * instantiateItem and getPageTitle.
     */
    private static final int ENVELOPE_ACTIVITY_DETAIL_TAB_OVERVIEW = 0;
    private static final int ENVELOPE_ACTIVITY_DETAIL_TAB_WHO = 1;
    private static final int ENVELOPE_ACTIVITY_DETAIL_TAB_WHY = 2;
    private static final int ENVELOPE_ACTIVITY_DETAIL_TAB_WHAT = 3;
    private static final int ENVELOPE_ACTIVITY_DETAIL_TAB_WHERE = 4;

    /**
     * Must equal the number of tab constants above, because a larger count would make getItem
     * return null for the extra page.
     */
    private static final int ENVELOPE_ACTIVITY_DETAIL_TAB_COUNT = 5;

    private String envelopeId;
    private Resources resources;

    /**
     * One slot per tab, null until getItem builds a fragment or instantiateItem records the one
     * the pager uses.
     */
    private EnvelopeActivityOverviewContentFragment overviewFragment;
    private EnvelopeActivitySegmentContentFragment whoFragment;
    private EnvelopeActivitySegmentContentFragment whyFragment;
    private EnvelopeActivitySegmentContentFragment whatFragment;
    private EnvelopeActivitySegmentContentFragment whereFragment;

    public EnvelopeDetailViewPagerAdapter(FragmentManager manager, Resources resources, String envelopeId) {
        super(manager);
        this.resources = resources;
        this.envelopeId = envelopeId;
    }

    /**
     * Only segment tabs are notified. For position 2, for example, getItem returns whyFragment and
     * that fragment receives notifyPageSelected.
     */
    public void pageSelected(int position) {
        if (position == ENVELOPE_ACTIVITY_DETAIL_TAB_OVERVIEW) {
            return;
        }
        // The tab's fragment as the pager shows it (cached by instantiateItem), or, before the
        // pager has made it, one that getItem builds and caches.
        Fragment selectedFragment = getItem(position);
        // This check also skips the null that getItem returns for a position outside 0 to 4.
        if (selectedFragment instanceof EnvelopeActivitySegmentContentFragment) {
            ((EnvelopeActivitySegmentContentFragment) selectedFragment).notifyPageSelected();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Caching keeps one instance per tab, so later calls from pageSelected reach the same
        // fragment instead of building a new, unattached one.
        switch (position) {
            case ENVELOPE_ACTIVITY_DETAIL_TAB_OVERVIEW:
                if (overviewFragment == null) {
                    // The overview takes only the envelope id, the flag and the section. The
                    // segment tabs also pass their EnvelopeHelper segment constant.
                    overviewFragment = new EnvelopeActivityOverviewContentFragmentBuilder(envelopeId,true, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY).build();
                }
                return overviewFragment;
            case ENVELOPE_ACTIVITY_DETAIL_TAB_WHO:
                if (whoFragment == null) {
                    whoFragment = new EnvelopeActivitySegmentContentFragmentBuilder(envelopeId, EnvelopeHelper.ENVELOPE_SEGMENT_WHO, true, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY).build();
                }
                return whoFragment;
            case ENVELOPE_ACTIVITY_DETAIL_TAB_WHY:
                if (whyFragment == null) {
                    whyFragment = new EnvelopeActivitySegmentContentFragmentBuilder(envelopeId, EnvelopeHelper.ENVELOPE_SEGMENT_WHY, true, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY).build();
                }
                return whyFragment;
            case ENVELOPE_ACTIVITY_DETAIL_TAB_WHAT:
                if (whatFragment == null) {
                    whatFragment = new EnvelopeActivitySegmentContentFragmentBuilder(envelopeId, EnvelopeHelper.ENVELOPE_SEGMENT_WHAT, true, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY).build();
                }
                return whatFragment;
            case ENVELOPE_ACTIVITY_DETAIL_TAB_WHERE:
                if (whereFragment == null) {
                    whereFragment = new EnvelopeActivitySegmentContentFragmentBuilder(envelopeId, EnvelopeHelper.ENVELOPE_SEGMENT_WHERE, true, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY).build();
                }
                return whereFragment;
            default:
                return null;
        }
    }

    /**
     * After a recreation the pager shows the fragments restored by the fragment manager, which
     * never pass through getItem, so the fragment it hands back is the one cached for its tab.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super hands back the fragment the manager already holds for this position, or calls
        // getItem for a new one. The casts below assume each position keeps the fragment type
        // getItem builds.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == ENVELOPE_ACTIVITY_DETAIL_TAB_OVERVIEW) {
            overviewFragment = (EnvelopeActivityOverviewContentFragment) fragment;
        } else if (position == ENVELOPE_ACTIVITY_DETAIL_TAB_WHO) {
            whoFragment = (EnvelopeActivitySegmentContentFragment) fragment;
        } else if (position == ENVELOPE_ACTIVITY_DETAIL_TAB_WHY) {
            whyFragment = (EnvelopeActivitySegmentContentFragment) fragment;
        } else if (position == ENVELOPE_ACTIVITY_DETAIL_TAB_WHAT) {
            whatFragment = (EnvelopeActivitySegmentContentFragment) fragment;
        } else if (position == ENVELOPE_ACTIVITY_DETAIL_TAB_WHERE) {
            whereFragment = (EnvelopeActivitySegmentContentFragment) fragment;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read from the Resources given at construction, and unknown positions get
        // null.
        switch (position) {
            case ENVELOPE_ACTIVITY_DETAIL_TAB_OVERVIEW:
                return resources.getString(R.string.envelope_activity_detail_tab_title_overview);
            case ENVELOPE_ACTIVITY_DETAIL_TAB_WHO:
                return resources.getString(R.string.envelope_activity_detail_tab_title_who);
            case ENVELOPE_ACTIVITY_DETAIL_TAB_WHY:
                return resources.getString(R.string.envelope_activity_detail_tab_title_why);
            case ENVELOPE_ACTIVITY_DETAIL_TAB_WHAT:
                return resources.getString(R.string.envelope_activity_detail_tab_title_what);
            case ENVELOPE_ACTIVITY_DETAIL_TAB_WHERE:
                return resources.getString(R.string.envelope_activity_detail_tab_title_where);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return ENVELOPE_ACTIVITY_DETAIL_TAB_COUNT;
    }
}
