/*
 * Lays out book cards from a cursor swapped in after construction, each with a title, a thumbnail
 * and a description that flows around the image. When the resources give more than one content
 * column, the card is flat and gets two nested lists, purchase links and reviews, filled by
 * synchronous queries for that book on each bind. expandedCardPosition is shared by every holder,
 * so at most one card shows all its reviews, and toggling it rebinds the whole grid. Read More
 * clicks go to the listener passed in; a purchase link click opens that link's URL.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter;
import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.LinkHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import uk.co.deanwild.flowtextview.FlowTextView;

public class FurtherReadingReviewsAdapter
        extends RecyclerViewCursorAdapter<FurtherReadingReviewsAdapter.FurtherReadingReviewsViewHolder> {

    /**
     * Implemented by the owner to handle Read More; it receives the clicked button itself, not a
     * card position.
     */
    public interface FurtherReadingReviewsAdapterListener {
        void readMoreButtonClick(Button button);
    }


    /**
     * Adapter position of the one expanded card, or NO_POSITION for none; read during each bind
     * and changed only by a toggle button.
     */
    protected int expandedCardPosition = RecyclerView.NO_POSITION;

    /**
     * May be null, in which case Read More clicks are only logged.
     */
    protected FurtherReadingReviewsAdapterListener furtherReadingReviewsAdapterListener;

    public FurtherReadingReviewsAdapter(Context context, FurtherReadingReviewsAdapterListener listener) {
        super(context);
        furtherReadingReviewsAdapterListener = listener;
        // Starts with no cursor, so getItemCount is 0 until one is swapped in.
        setupCursorAdapter(null, 0, R.layout.grid_card_furtherreadingreviews, false);
    }

    public FurtherReadingReviewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
        return new FurtherReadingReviewsViewHolder(view);
    }

    public void onBindViewHolder(FurtherReadingReviewsViewHolder viewHolder, int position) {
        Cursor cursor = mCursorAdapter.getCursor();

        // Ensure the cursor has an item at this position
        if (cursor.getCount() <= position) {
            Log.v("SWT", "Too few items in cursor (" + cursor.getCount() + ") to get item at " +
                    "position " + position);
            return;
        }

        // The cursor is moved first so bindCursor reads this book; setViewHolder must precede
        // bindView, which is given no view and draws through the holder set here.
        cursor.moveToPosition(position);
        setViewHolder(viewHolder);
        mCursorAdapter.bindView(null, mContext, cursor);
    }

    public int getItemCount() {
        if (mCursorAdapter.getCursor() == null) {
            return 0;
        } else {
            return mCursorAdapter.getCursor().getCount();
        }
    }

    public class FurtherReadingReviewsViewHolder extends RecyclerViewCursorViewHolder {
        // The reviews and links cursors of this card's last bind, closed when it is bound again.
        private Cursor boundBookReviewsCursor;
        private Cursor boundBookLinksCursor;

        FurtherReadingReviewsViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindCursor(Cursor cursor) {
            // Equals the adapter position set in onBindViewHolder; kept final for the toggle
            // listener, so each listener toggles the card it was bound for.
            final int position = cursor.getPosition();

            final String bookId = cursor.getString(cursor.getColumnIndex("BOOK_ID"));
            final String bookTitle = cursor.getString(cursor.getColumnIndex("BOOK_TITLE"));
            final String bookDescription = cursor.getString(cursor.getColumnIndex("BOOK_DESC"));

            final View itemView = this.itemView;

            final FlowTextView flowTextView = ButterKnife.findById(itemView, R.id.furtherreading_card_flowtext);
            final TextView bookTitleTextView = ButterKnife.findById(itemView, R.id.grid_furtherreading_card_title);
            final ImageView bookThumbnail = ButterKnife.findById(itemView, R.id.grid_furtherreading_card_thumbnail);

            bookTitleTextView.setText(bookTitle);
            bookThumbnail.setImageBitmap(DataHelper.getBookThumbnail(mContext, bookId));

            // Read from resources for the current configuration; it chooses both the description's
            // form and whether the nested lists are built.
            final int contentColumns = flowTextView.getResources().getInteger(R.integer.grid_content_columns);

            // With one column the bold title and a line break lead the flowing text, so title T
            // gives <strong>T</strong><br> followed by the description; with more columns only the
            // description is shown. Both strings pass through Html.fromHtml, so markup inside them
            // is rendered.
            flowTextView.setText(Html.fromHtml((contentColumns == 1 ? "<strong>" + bookTitle + "</strong><br>" : "") +
                    bookDescription));

            final Button readMoreButton = ButterKnife.findById(itemView, R.id.grid_furtherreading_card_read_more);
            // Set on every bind, but the listener is the holder's own field, so no new object is
            // made each time.
            readMoreButton.setOnClickListener(readMoreButtonClickListener);

            // If we have enough content areas (enough columns), display the cards flat and
            // show Reviews / Links via RecyclerViews.
            if (contentColumns > 1) {
                // The cast needs the card layout's root to be a CardView; clearing the foreground
                // and clickability removes the card's own touch feedback in this flat form.
                CardView cardView = (CardView) itemView;
                cardView.setForeground(null);
                cardView.setClickable(false);

                final RecyclerView purchaseLinksRecyclerView = ButterKnife.findById(itemView,
                        R.id.grid_furtherreading_card_purchaselinks);
                final RecyclerView reviewsRecyclerView = ButterKnife.findById(itemView,
                        R.id.grid_furtherreading_card_reviews);

                Uri bookReviewsUri = SWTContract.buildUriForEntities("BOOKREVIEWS");
                Uri bookLinksUri = SWTContract.buildUriForEntities("BOOKLINKS");

                // These run synchronously on every bind, once per card. They are filtered by book
                // and sorted by id, so rows come back in ascending id order. The previous bind's
                // two cursors are closed once the new adapters have replaced theirs.
                final Cursor bookReviewsCursor = mContext.getContentResolver().query(bookReviewsUri,
                        SWTContract.getProjection("BOOKREVIEWS"),
                        "BOOKREVIEW_BOOK = ?",
                        new String[]{bookId},
                        "BOOKREVIEW_ID ASC");

                // Filtered by the same bookId as the reviews; this cursor is also read later by
                // the purchase link click listener.
                final Cursor bookLinksCursor = mContext.getContentResolver().query(bookLinksUri,
                        SWTContract.getProjection("BOOKLINKS"),
                        "BOOKLINK_BOOK = ?",
                        new String[]{bookId},
                        "BOOKLINK_ID ASC");

                final FurtherReadingReviewsPurchaseLinksAdapter.
                        FurtherReadingReviewsPurchaseLinksAdapterListener purchaseLinksAdapterListener =
                        new FurtherReadingReviewsPurchaseLinksAdapter.
                                FurtherReadingReviewsPurchaseLinksAdapterListener() {
                            @Override
                            public void purchaseLinkButtonClick(Button button) {
                                // The clicked button is taken as a row of the links list, so its
                                // adapter position is the links cursor row holding its URL.
                                int position = purchaseLinksRecyclerView.getChildAdapterPosition(button);
                                if (position != RecyclerView.NO_POSITION) {
                                    // The links cursor stays open until this holder binds again,
                                    // which is also when this list's adapter is replaced.
                                    bookLinksCursor.moveToPosition(position);
                                    String url = bookLinksCursor.getString(bookLinksCursor
                                            .getColumnIndex("BOOKLINK_URL"));
                                    LinkHelper.openUriString(button.getContext(), url);
                                }
                            }
                        };

                FurtherReadingReviewsPurchaseLinksAdapter purchaseLinksAdapter =
                        new FurtherReadingReviewsPurchaseLinksAdapter(mContext,
                                purchaseLinksAdapterListener,
                                R.layout.listitem_furtherreadingreviews_detail_buy);
                FurtherReadingReviewsReviewsAdapter reviewsAdapter =
                        new FurtherReadingReviewsReviewsAdapter(mContext,
                                R.layout.listitem_furtherreadingreviews_detail_review);

                purchaseLinksAdapter.swapCursor(bookLinksCursor);
                reviewsAdapter.swapCursor(bookReviewsCursor);

                LinearLayoutManager purchaseLinksLayoutManager = new LinearLayoutManager(
                        itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                LinearLayoutManager reviewsLayoutManager = new LinearLayoutManager(
                        itemView.getContext(), LinearLayoutManager.VERTICAL, false);

                purchaseLinksRecyclerView.setAdapter(purchaseLinksAdapter);
                reviewsRecyclerView.setAdapter(reviewsAdapter);

                // The two bound fields are assigned only together, just below, so a non-null
                // reviews cursor is taken to mean the links cursor was kept by the same bind.
                if (boundBookReviewsCursor != null) {
                    boundBookReviewsCursor.close();
                    boundBookLinksCursor.close();
                }
                boundBookReviewsCursor = bookReviewsCursor;
                boundBookLinksCursor = bookLinksCursor;

                purchaseLinksRecyclerView.setLayoutManager(purchaseLinksLayoutManager);
                reviewsRecyclerView.setLayoutManager(reviewsLayoutManager);

                // Show only a single review if there is more than 1 review AND this card is not expanded
                reviewsAdapter.showSingleReview = (position != expandedCardPosition &&
                        bookReviewsCursor.getCount() > 1);

                // For the single-review flag above: 3 reviews gives true when collapsed and false
                // when expanded, 1 review gives false either way; the toggle button uses the same
                // more-than-one threshold.
                final Button toggleReviewsButton = ButterKnife.findById(itemView, R.id.grid_furtherreading_card_toggle_reviews);

                // Zero or one review has nothing to hide, so the toggle leaves the layout;
                // recycled cards need the VISIBLE branch to show it again.
                if (bookReviewsCursor.getCount() <= 1) {
                    toggleReviewsButton.setVisibility(View.GONE);
                } else {
                    toggleReviewsButton.setVisibility(View.VISIBLE);
                    // The label follows the expanded state: hide when this card is expanded, show
                    // otherwise.
                    toggleReviewsButton.setText(position == expandedCardPosition ?
                    R.string.furtherreading_card_toggle_reviews_hide :
                    R.string.furtherreading_card_toggle_reviews_show);
                    toggleReviewsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the expanded card collapses it; clicking another card moves
                            // the expansion there and collapses the old one. notifyDataSetChanged
                            // rebinds every card so both update, which also reruns their queries.
                            if (expandedCardPosition == position) {
                                expandedCardPosition = RecyclerView.NO_POSITION;
                            } else {
                                expandedCardPosition = position;
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        /**
         * Forwards Read More clicks; the cast to Button relies on bind attaching it only to the
         * Read More button.
         */
        private View.OnClickListener readMoreButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (furtherReadingReviewsAdapterListener != null) {
                    furtherReadingReviewsAdapterListener.readMoreButtonClick((Button) v);
                } else {
                    Log.v("SWT", "Read More Button Clicked but Adapter Listener is null.");
                }
            }
        };
    }

    /**
     * Adds a gap of block_2 below each item; the other sides keep what super sets.
     */
    private class FurtherReadingReviewsReviewsDecoration extends RecyclerView.ItemDecoration {

        private Resources res;

        public FurtherReadingReviewsReviewsDecoration(Resources resources) {
            res = resources;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Looked up from resources in pixels on each call.
            outRect.bottom = res.getDimensionPixelSize(R.dimen.block_2);
        }
    }
}
