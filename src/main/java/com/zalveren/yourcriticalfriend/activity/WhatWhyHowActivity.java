/*
 * Shows the base activity's HTML content under the what-why-how screen title.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;

import com.zalveren.yourcriticalfriend.R;

public class WhatWhyHowActivity extends HTMLContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_whatwhyhow);
    }
}
