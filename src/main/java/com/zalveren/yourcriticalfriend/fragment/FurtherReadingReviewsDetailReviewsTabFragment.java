/*
 * Shows the reviews of one book as a vertical card list. The review cursor arrives through
 * swapBookReviewsCursor, possibly before the view exists. It is therefore kept in a field and
 * given to the adapter at once if the adapter exists, or when onCreateView creates it. Each card
 * is padded on all four sides by the block_1 dimension.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.adapter.FurtherReadingReviewsReviewsAdapter;

public class FurtherReadingReviewsDetailReviewsTabFragment extends FurtherReadingReviewsDetailTabFragment {

    @BindView(R.id.content_list)
    RecyclerView contentList;

    private FurtherReadingReviewsReviewsAdapter listAdapter;
    /**
     * Holds the last cursor passed in, so the adapter built in onCreateView starts with it.
     */
    private Cursor bookReviewsCursor;

    private class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // The same spacing is applied on all sides, so neighbouring cards sit two spacings
            // apart.
            int spacing = getResources().getDimensionPixelSize(R.dimen.block_1);
            outRect.right = spacing;
            outRect.top = spacing;
            outRect.left = spacing;
            outRect.bottom = spacing;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_furtherreading_detail_reviews, container, false);
        ButterKnife.bind(this, fragmentView);

        this.listAdapter = new FurtherReadingReviewsReviewsAdapter(getContext(), R.layout.grid_furtherreading_card_review);
        // Hands over a cursor that arrived before the view was built; it may still be null here.
        listAdapter.swapCursor(this.bookReviewsCursor);
        this.contentList.setAdapter(listAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.contentList.setLayoutManager(layoutManager);
        this.contentList.addItemDecoration(new ItemDecoration());

        return fragmentView;
    }

    public void swapBookReviewsCursor(Cursor data) {

        this.bookReviewsCursor = data;
        // Null until onCreateView has run.
        if (this.listAdapter != null) {
            this.listAdapter.swapCursor(data);
        }
    }
}
