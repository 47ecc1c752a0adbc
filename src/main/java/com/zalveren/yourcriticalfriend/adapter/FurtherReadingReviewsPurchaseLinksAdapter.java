/*
 * Shows a cursor of purchase links as a list of buttons, each labelled from its row's
 * BOOKLINK_TITLE column, and passes a tapped button to the listener given at construction. It
 * starts with no cursor, so getItemCount is 0 until the internal cursor adapter holds one. For
 * each row, onBindViewHolder moves the shared cursor, registers the holder and lets the cursor
 * adapter bind it through bindCursor.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter;
import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder;
import com.zalveren.yourcriticalfriend.R;

public class FurtherReadingReviewsPurchaseLinksAdapter extends RecyclerViewCursorAdapter<FurtherReadingReviewsPurchaseLinksAdapter.FurtherReadingReviewsPurchaseLinksViewHolder> {

    /**
     * Gets the tapped view itself, whose text is the link title set in bindCursor.
     */
    public interface FurtherReadingReviewsPurchaseLinksAdapterListener {
        void purchaseLinkButtonClick(Button button);
    }


    private View.OnClickListener purchaseLinkButtonClickListener;
    private FurtherReadingReviewsPurchaseLinksAdapterListener furtherReadingReviewsPurchaseLinksAdapterListener;

    @LayoutRes private int layoutRes;


    public FurtherReadingReviewsPurchaseLinksAdapter(Context context, FurtherReadingReviewsPurchaseLinksAdapterListener listener, @LayoutRes int layoutRes) {
        super(context);

        furtherReadingReviewsPurchaseLinksAdapterListener = listener;
        this.layoutRes = layoutRes;

        // Built once and shared by all holders; the cast to Button holds because this private
        // listener is only attached to the buy button in the holder constructor.
        purchaseLinkButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (furtherReadingReviewsPurchaseLinksAdapterListener != null) {
                    furtherReadingReviewsPurchaseLinksAdapterListener.purchaseLinkButtonClick((Button)view);
                } else {
                    Log.v("SWT", "Purchase Link Button Clicked but Adapter Listener is null.");
                }
            }
        };

        setupCursorAdapter(null, 0, layoutRes, false);
    }


    @Override
    public FurtherReadingReviewsPurchaseLinksAdapter.FurtherReadingReviewsPurchaseLinksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
        return new FurtherReadingReviewsPurchaseLinksAdapter.FurtherReadingReviewsPurchaseLinksViewHolder(view);
    }


    @Override
    public void onBindViewHolder(FurtherReadingReviewsPurchaseLinksAdapter.FurtherReadingReviewsPurchaseLinksViewHolder holder, int position) {
        Cursor cursor = mCursorAdapter.getCursor();

        // Positions at or past the row count are skipped and the holder keeps its old content;
        // with 3 rows, position 3 only logs.
        if (!(cursor.getCount() > position)) {
            Log.v("SWT", "Too few items in cursor (" + cursor.getCount() + ") to get item at position " + position);
            return;
        }

        cursor.moveToPosition(position);
        // The holder must be registered first, because bindView is handed a null view and binding
        // goes through this holder.
        setViewHolder(holder);
        mCursorAdapter.bindView(null, mContext, cursor);

    }

    @Override
    public int getItemCount() {
        if (mCursorAdapter.getCursor() == null) {
            return 0;
        }

        return mCursorAdapter.getCursor().getCount();
    }






    /**
     * Not static, because its constructor reads the adapter's shared click listener.
     */
    class FurtherReadingReviewsPurchaseLinksViewHolder extends RecyclerViewCursorViewHolder {

        FurtherReadingReviewsPurchaseLinksViewHolder(View itemView) {
            super(itemView);

            // Wired once per holder at creation, since the listener does not depend on the row.
            Button buyButton = ButterKnife.findById(itemView, R.id.furtherreading_detail_buy_button);
            buyButton.setOnClickListener(purchaseLinkButtonClickListener);
        }


        @Override
        public void bindCursor(Cursor cursor) {
            Button buyButton = ButterKnife.findById(itemView, R.id.furtherreading_detail_buy_button);
            buyButton.setText(cursor.getString(cursor.getColumnIndex("BOOKLINK_TITLE")));
        }
    }
}
