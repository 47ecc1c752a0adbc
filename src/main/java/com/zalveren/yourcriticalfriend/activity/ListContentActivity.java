package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.zalveren.yourcriticalfriend.R;

/**
 * Base for the list screens: a single container that subclasses fill in setupFragments. The
 * fragments bring their own toolbar.
 */
public class ListContentActivity extends SocialWorkTheoryWorkerActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_content);
        // Runs after the layout is set, so the fragments can be added to R.id.container.
        setupFragments(savedInstanceState);
    }

    /**
     * Empty hook; subclasses add their worker and content fragments here.
     */
    protected void setupFragments(final Bundle savedInstanceState) {
        // Do nothing here
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
