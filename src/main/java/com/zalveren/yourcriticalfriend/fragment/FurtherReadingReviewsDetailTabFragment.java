/*
 * Common base type shared by the book detail tab fragments; adds nothing to Fragment.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.v4.app.Fragment;

public class FurtherReadingReviewsDetailTabFragment extends Fragment {
}
