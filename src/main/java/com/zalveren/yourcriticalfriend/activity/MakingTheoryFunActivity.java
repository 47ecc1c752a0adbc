/*
 * Behaves as HTMLContentActivity except that it sets a fixed title once the base onCreate has run.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;

import com.zalveren.yourcriticalfriend.R;

public class MakingTheoryFunActivity extends HTMLContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_makingtheoryfun);
    }

}
