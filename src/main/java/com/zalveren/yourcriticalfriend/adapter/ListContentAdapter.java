/*
 * Shows list content pages from a cursor as cards, at most one of them expanded. A collapsed card
 * renders the page's preview HTML into a text view; the expanded card hides that text and loads
 * the full page, fetched by its LISTCONTENTPAGE_ID, into a WebView. expandedCardPosition is read
 * on every bind, and setting it redraws all cards. A read-more tap is passed with the card
 * position to the listener given at construction, which can then change the expanded position
 * through the public setter.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter;
import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.HTMLContentHelper;

public class ListContentAdapter extends RecyclerViewCursorAdapter<ListContentAdapter.ListContentItemViewHolder> {
    /**
     * May be null; a read-more tap then does nothing.
     */
    protected ListContentAdapterListener listContentAdapterListener;
    /**
     * NO_POSITION means no card is expanded. Only one card can be expanded at a time.
     */
    private int expandedCardPosition = RecyclerView.NO_POSITION;


    public interface ListContentAdapterListener {
        void readMoreButtonClick(Button button, int position);
    }


    public interface ListContentClickListener {
        void onListItemClick(int position);
    }


    public void setExpandedCardPosition(int expandedCardPosition) {
        // Call notifyDataSetChanged so that the relevant list items can be redrawn
        this.expandedCardPosition = expandedCardPosition;
        notifyDataSetChanged();
    }


    public int getExpandedCardPosition() {
        return expandedCardPosition;
    }


    public ListContentAdapter(Context context, ListContentAdapterListener listener) {
        super(context);

        listContentAdapterListener = listener;

        // Every row uses the grid_card layout, and the cursor is null at first, so the list is
        // empty until one is supplied.
        setupCursorAdapter(null, 0, R.layout.grid_card, false);
    }


    @Override
    public ListContentItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
        return new ListContentItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ListContentItemViewHolder holder, int position) {
        Cursor cursor = mCursorAdapter.getCursor();

        // Positions at or past the row count are skipped; with 4 rows, position 4 only logs.
        if (!(cursor.getCount() > position)) {
            Log.v("SWT", "Too few items in cursor (" + cursor.getCount() + ") to get item at position " + position);
            return;
        }

        cursor.moveToPosition(position);
        // Registered before bindView, which gets a null view, so the binding reaches this holder.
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
     * Custom extension of ViewHolder in order to bind data to the particular instance of the view.
     */
    public class ListContentItemViewHolder extends RecyclerViewCursorViewHolder {
        public ListContentClickListener mListContentClickListener;


        public ListContentItemViewHolder(View v) {
            super(v);
        }


        @Override
        public void bindCursor(Cursor cursor) {
            // Equals the adapter position, because onBindViewHolder moved the cursor to that row
            // just before binding; it is captured for the click listener.
            final int position = cursor.getPosition();

            final String id;
            String previewHTML;

            id = cursor.getString(cursor.getColumnIndex("LISTCONTENTPAGE_ID"));
            previewHTML = cursor.getString(cursor.getColumnIndex("LISTCONTENTPAGE_PREVIEWHTML"));

            View view = itemView;

            final WebView gridCardWebView = ButterKnife.findById(view, R.id.grid_card_webview);
            final TextView extractTextView = ButterKnife.findById(view, R.id.grid_card_extract);
            final Button readMoreButton = ButterKnife.findById(view, R.id.grid_card_read_more);

            // The two-argument fromHtml exists only from API 24 (N), so older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.v("SWT", "extractTextView setText (N): " + previewHTML);
                extractTextView.setText(Html.fromHtml(previewHTML, Html.FROM_HTML_MODE_COMPACT));
            } else {
                Log.v("SWT", "extractTextView setText (pre-N): " + previewHTML);
                extractTextView.setText(Html.fromHtml(previewHTML));
            }
            // Both views and the label are set on every bind, since a recycled holder may last
            // have shown the expanded card; with expandedCardPosition 2, card 2 shows the WebView
            // and the show-less label, every other card the extract.
            gridCardWebView.setVisibility(expandedCardPosition == position ? View.VISIBLE : View.GONE);
            extractTextView.setVisibility(expandedCardPosition != position ? View.VISIBLE : View.GONE);
            readMoreButton.setText(expandedCardPosition == position ? R.string.grid_card_button_read_more_show_less : R.string.grid_card_button_read_more);

            // Full content is looked up and loaded only for the expanded card, so collapsed cards
            // need only their preview string.
            if (expandedCardPosition == position) {
                String htmlContent = DataHelper.getListContent(itemView.getContext(), id);
                String html = HTMLContentHelper.htmlPageForContent(htmlContent, null, view.getResources());
                HTMLContentHelper.loadHtmlInWebView(html, null, gridCardWebView);
            }

            // A new listener is set on each bind, so a recycled button reports the position it is
            // bound to now.
            readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listContentAdapterListener != null) {
                        listContentAdapterListener.readMoreButtonClick(readMoreButton, position);
                    }
                }
            });
        }
    }
}
