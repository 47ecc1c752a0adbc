package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;

import com.zalveren.yourcriticalfriend.R;

/**
 * The help page (section 11), opened with the avatar speech hidden.
 */
public class HelpActivity extends HTMLContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the title is set here; everything else is inherited.
        setTitle(R.string.title_help);
    }
}
