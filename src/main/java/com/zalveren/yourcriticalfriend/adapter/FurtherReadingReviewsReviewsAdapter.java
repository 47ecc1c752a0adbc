/*
 * Shows reviews from a cursor, each as a title and text from the BOOKREVIEW_TITLE and
 * BOOKREVIEW_CONTENT columns, optionally cut down to the first review only. Binding moves the
 * shared cursor to the row, registers the holder and lets the internal cursor adapter call
 * bindCursor.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter;
import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder;
import com.zalveren.yourcriticalfriend.R;

public class FurtherReadingReviewsReviewsAdapter extends RecyclerViewCursorAdapter<FurtherReadingReviewsReviewsAdapter.FurtherReadingReviewsReviewsViewHolder> {

    @LayoutRes private int layoutRes;
    /**
     * Read on every getItemCount call, so a change shows once the list is next redrawn.
     */
    public boolean showSingleReview = false;



    public FurtherReadingReviewsReviewsAdapter(Context context, @LayoutRes int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;

        // A null cursor at first means getItemCount returns 0 until a cursor is supplied.
        setupCursorAdapter(null, 0, layoutRes, false);
    }


    @Override
    public FurtherReadingReviewsReviewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
        return new FurtherReadingReviewsReviewsViewHolder(view);
    }


    @Override
    public void onBindViewHolder(FurtherReadingReviewsReviewsViewHolder holder, int position) {
        Cursor cursor = mCursorAdapter.getCursor();

        // Positions at or past the row count are skipped; with 2 rows, position 2 only logs.
        if (!(cursor.getCount() > position)) {
            Log.v("SWT", "Too few items in cursor (" + cursor.getCount() + ") to get item at position " + position);
            return;
        }

        cursor.moveToPosition(position);
        setViewHolder(holder);
        mCursorAdapter.bindView(null, mContext, cursor);

    }

    @Override
    public int getItemCount() {
        if (mCursorAdapter.getCursor() == null) {
            return 0;
        }

        // Limit the number of items returned to 1 if the 'showSingleReview' Boolean is set
        if (showSingleReview) {
            // With 4 reviews this gives min(1, 4) = 1; with an empty cursor min(1, 0) = 0, so no
            // blank row appears.
            return Math.min(1, mCursorAdapter.getCursor().getCount());
        } else {
            return mCursorAdapter.getCursor().getCount();
        }
    }






    /**
     * Static, as it needs nothing from the adapter; the text views are looked up on each bind
     * instead of being cached.
     */
    static class FurtherReadingReviewsReviewsViewHolder extends RecyclerViewCursorViewHolder {

        FurtherReadingReviewsReviewsViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void bindCursor(Cursor cursor) {
            View view = itemView;

            TextView title = ButterKnife.findById(view, R.id.furtherreading_detail_review_title);
            TextView text = ButterKnife.findById(view, R.id.furtherreading_detail_review_text);

            String reviewTitle = cursor.getString(cursor.getColumnIndex("BOOKREVIEW_TITLE"));
            String reviewContent = cursor.getString(cursor.getColumnIndex("BOOKREVIEW_CONTENT"));

            title.setText(reviewTitle);
            text.setText(reviewContent);
        }
    }
}
