/*
 * Supplies three pager tabs for one book, description, reviews and buy, and routes three cursors
 * into them. Cursors can arrive through the swap methods at any time: each is stored and, if that
 * tab's Fragment is still reachable through its weak reference, pushed into it at once. A Fragment
 * made in getItem gets the stored cursor when created, and instantiateItem refreshes the reference
 * and cursor for whichever Fragment the pager hands back, new or restored.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsDetailBuyTabFragment;
import com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsDetailDescriptionTabFragment;
import com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsDetailReviewsTabFragment;

import java.lang.ref.WeakReference;

public class FurtherReadingReviewsDetailAdapter extends FragmentPagerAdapter {

    /**
     * getCount returns this, so pager positions run 0 to 2 and match the three tab constants
     * below.
     */
    private static final int FURTHER_READING_REVIEWS_DETAIL_TAB_COUNT = 3;
    private static final int FURTHER_READING_REVIEWS_DETAIL_TAB_DESCRIPTION = 0;
    private static final int FURTHER_READING_REVIEWS_DETAIL_TAB_REVIEWS = 1;
    private static final int FURTHER_READING_REVIEWS_DETAIL_TAB_BUY = 2;

    /**
     * Used only to resolve tab titles.
     */
    private Resources resources;

    // Latest cursors, handed to each tab Fragment when it is created
    private Cursor bookCursor;
    private Cursor bookReviewsCursor;
    private Cursor bookLinksCursor;

    // To refer to between calls to getItem or instantiateItem so that we can swap the cursor of the tab Fragment the pager shows
    private WeakReference<FurtherReadingReviewsDetailDescriptionTabFragment> descriptionFragmentWeakReference;
    private WeakReference<FurtherReadingReviewsDetailReviewsTabFragment> reviewsDetailReviewsFragmentWeakReference;
    private WeakReference<FurtherReadingReviewsDetailBuyTabFragment> buyFragmentWeakReference;

    public FurtherReadingReviewsDetailAdapter(FragmentManager fm, Resources res) {
        super(fm);
        resources = res;
    }

    /**
     * The swap methods store the cursor and, while the created Fragment is still referenced,
     * also swap it into that Fragment.
     */

    public void swapBookCursor(Cursor cursor) {
        // Stored even when no tab exists yet, so a Fragment created later starts with it; with a
        // cleared reference only the stored value changes.
        bookCursor = cursor;
        if (descriptionFragmentWeakReference != null && descriptionFragmentWeakReference.get() != null) {
            descriptionFragmentWeakReference.get().swapBookCursor(bookCursor);
        }
    }

    /**
     * Links cursors go only to the buy tab.
     */
    public void swapBookLinksCursor(Cursor cursor) {
        bookLinksCursor = cursor;
        if (buyFragmentWeakReference != null && buyFragmentWeakReference.get() != null) {
            buyFragmentWeakReference.get().swapBookLinksCursor(bookLinksCursor);
        }
    }

    /**
     * Reviews cursors go only to the reviews tab.
     */
    public void swapBookReviewsCursor(Cursor cursor) {
        bookReviewsCursor = cursor;
        if (reviewsDetailReviewsFragmentWeakReference != null && reviewsDetailReviewsFragmentWeakReference.get() != null) {
            reviewsDetailReviewsFragmentWeakReference.get().swapBookReviewsCursor(bookReviewsCursor);
        }
    }

    @Override
    public int getCount() {
        return FURTHER_READING_REVIEWS_DETAIL_TAB_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case FURTHER_READING_REVIEWS_DETAIL_TAB_DESCRIPTION:
                FurtherReadingReviewsDetailDescriptionTabFragment descriptionFragment = new FurtherReadingReviewsDetailDescriptionTabFragment();
                // The reference is set before the cursor is handed over, so a later swap reaches
                // this instance; before any swap the cursor passed is null.
                descriptionFragmentWeakReference = new WeakReference<>(descriptionFragment);
                descriptionFragment.swapBookCursor(bookCursor);
                return descriptionFragment;
            case FURTHER_READING_REVIEWS_DETAIL_TAB_REVIEWS:
                FurtherReadingReviewsDetailReviewsTabFragment reviewsDetailReviewsFragment = new FurtherReadingReviewsDetailReviewsTabFragment();
                reviewsDetailReviewsFragmentWeakReference = new WeakReference<>(reviewsDetailReviewsFragment);
                reviewsDetailReviewsFragment.swapBookReviewsCursor(bookReviewsCursor);
                return reviewsDetailReviewsFragment;
            case FURTHER_READING_REVIEWS_DETAIL_TAB_BUY:
                FurtherReadingReviewsDetailBuyTabFragment buyTabFragment = new FurtherReadingReviewsDetailBuyTabFragment();
                buyFragmentWeakReference = new WeakReference<>(buyTabFragment);
                buyTabFragment.swapBookLinksCursor(bookLinksCursor);
                return buyTabFragment;
            default:
                // Not reached for pager positions 0 to 2.
                return null;
        }
    }

    /**
     * After a recreation the pager shows the tabs restored by the fragment manager, which never
     * pass through getItem, so the references and latest cursors are given here to whichever tab
     * the pager hands back.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For a new tab super calls getItem, which already handed over the cursor, so the swap
        // below repeats it with the same value; for a tab restored by the fragment manager this is
        // where it gets one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof FurtherReadingReviewsDetailDescriptionTabFragment) {
            descriptionFragmentWeakReference = new WeakReference<>((FurtherReadingReviewsDetailDescriptionTabFragment) fragment);
            // Calls the public swap with the stored value, which keeps it and pushes it into the
            // Fragment just referenced.
            swapBookCursor(bookCursor);
        } else if (fragment instanceof FurtherReadingReviewsDetailReviewsTabFragment) {
            reviewsDetailReviewsFragmentWeakReference = new WeakReference<>((FurtherReadingReviewsDetailReviewsTabFragment) fragment);
            swapBookReviewsCursor(bookReviewsCursor);
        } else if (fragment instanceof FurtherReadingReviewsDetailBuyTabFragment) {
            buyFragmentWeakReference = new WeakReference<>((FurtherReadingReviewsDetailBuyTabFragment) fragment);
            swapBookLinksCursor(bookLinksCursor);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from string resources, so they follow the app's current configuration.
        switch (position) {
            case FURTHER_READING_REVIEWS_DETAIL_TAB_DESCRIPTION:
                return resources.getString(R.string.furtherreading_tab_title_description);
            case FURTHER_READING_REVIEWS_DETAIL_TAB_REVIEWS:
                return resources.getString(R.string.furtherreading_tab_title_reviews);
            case FURTHER_READING_REVIEWS_DETAIL_TAB_BUY:
                return resources.getString(R.string.furtherreading_tab_title_buy);
            default:
                return null;
        }
    }
}
