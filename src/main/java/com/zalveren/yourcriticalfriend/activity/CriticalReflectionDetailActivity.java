/*
 * Reuses the HTML content screen unchanged, since onCreate only delegates to HTMLContentActivity.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;

public class CriticalReflectionDetailActivity extends HTMLContentActivity {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
