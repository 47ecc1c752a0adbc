/*
 * Shows a book's purchase links as a vertical card list and opens a link's URL when its button is
 * tapped. The parent pushes a cursor in through swapBookLinksCursor, which may come before or
 * after the view exists. The cursor is kept in a field and handed to the adapter either at once or
 * when onCreateView builds the adapter. Taps come back through the adapter listener, are mapped to
 * a list position and read from that same cursor.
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
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.adapter.FurtherReadingReviewsPurchaseLinksAdapter;
import com.zalveren.yourcriticalfriend.helper.LinkHelper;

public class FurtherReadingReviewsDetailBuyTabFragment extends FurtherReadingReviewsDetailTabFragment implements FurtherReadingReviewsPurchaseLinksAdapter.FurtherReadingReviewsPurchaseLinksAdapterListener {

    @BindView(R.id.content_list)
    RecyclerView contentList;

    private FurtherReadingReviewsPurchaseLinksAdapter listAdapter;
    /**
     * Kept so that a cursor arriving before onCreateView is not lost; it is also read again on
     * each tap.
     */
    private Cursor bookLinksCursor;

    private class ItemDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Each side of every card gets the block_1 spacing, so two neighbouring cards are two
            // spacings apart: if it resolved to 8 px, the gap between cards would be 16 px.
            int spacing = getResources().getDimensionPixelSize(R.dimen.block_1);
            outRect.right = spacing;
            outRect.top = spacing;
            outRect.left = spacing;
            outRect.bottom = spacing;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_furtherreading_detail_buy, container, false);
        ButterKnife.bind(this, fragmentView);

        this.listAdapter = new FurtherReadingReviewsPurchaseLinksAdapter(getContext(), this, R.layout.grid_furtherreading_card_purchaselink);
        listAdapter.swapCursor(this.bookLinksCursor);
        this.contentList.setAdapter(listAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.contentList.setLayoutManager(layoutManager);
        this.contentList.addItemDecoration(new ItemDecoration());

        return fragmentView;
    }

    @Override
    public void purchaseLinkButtonClick(Button button){

        // List positions map one to one onto cursor rows; a NO_POSITION result is ignored.
        int position = contentList.getChildAdapterPosition(button);
        if (position != RecyclerView.NO_POSITION) {

            // Moves the shared cursor to the tapped row before reading its BOOKLINK_URL column.
            this.bookLinksCursor.moveToPosition(position);
            String urlString = this.bookLinksCursor.getString(this.bookLinksCursor.getColumnIndex("BOOKLINK_URL"));
            LinkHelper.openUriString(getActivity(), urlString);

        }
    }

    public void swapBookLinksCursor(Cursor data) {

        this.bookLinksCursor = data;
        // Before onCreateView the adapter does not exist yet; the stored field covers that case.
        if (this.listAdapter != null) {
            this.listAdapter.swapCursor(data);
        }

    }
}
