/*
 * Reuses the shared HTML content fragment and only swaps in the layout for the envelope activity
 * introduction.
 */
package com.zalveren.yourcriticalfriend.fragment;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;

@FragmentWithArgs
public class EnvelopeActivityIntroductionContentFragment extends HTMLContentFragment {

    @Override
    protected int layoutRes() {
        return R.layout.fragment_html_content_envelopeactivityintroduction;
    }
}
