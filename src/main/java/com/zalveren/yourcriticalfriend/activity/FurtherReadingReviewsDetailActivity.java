package com.zalveren.yourcriticalfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsDetailFragment;
import com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsDetailFragmentBuilder;

/**
 * One book from the further reading list, in tabs. The book id comes in EXTRA_BOOK_ID; the
 * fragment replaces the title with the book's once the book has loaded.
 */
public class FurtherReadingReviewsDetailActivity extends ListContentActivity {

    public static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_furtherreading);
    }

    @Override
    protected void setupFragments(final Bundle savedInstanceState) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final String bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        final FurtherReadingReviewsDetailFragment furtherReadingReviewsDetailFragment = new FurtherReadingReviewsDetailFragmentBuilder(bookId, hideAvatarSpeech, sectionIdentifier).build();

        // Only first creation adds the detail; after a restore the fragment manager re-creates it.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, furtherReadingReviewsDetailFragment)
                    .commit();
        }
    }
}
