/*
 * Feeds a RecyclerView from a cursor of theory-match rows, each pairing an envelope entry id with
 * a theory id, and draws each row as an entry header followed by a theory card. The RecyclerView
 * callbacks position the shared cursor and hand it to the wrapped cursor adapter, which binds into
 * the registered view holder's bindCursor. For every row, bindCursor runs a content-provider query
 * for the entry's order and text and, unless the row uses the no-theory placeholder, a second
 * query for the theory's title. It also reads the previous cursor row to decide whether to show
 * the header. The adapter starts with no cursor, so the list is empty until one is swapped in
 * through the base class.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter;
import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.helper.DataHelper;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

public class MatchedEnvelopeEntryListAdapter extends RecyclerViewCursorAdapter<MatchedEnvelopeEntryListAdapter.MatchedEnvelopeEntryListViewHolder> {
    // Uris
    final Uri envelopeEntriesURI = SWTContract.buildUriForEntities("ENVELOPEENTRIES");
    final Uri theoriesURI = SWTContract.buildUriForEntities("THEORIES");

    // Click listeners
    View.OnClickListener itemClickListener;

    // Storage
    private int envelopeSegment;

    /**
     * Starts with no cursor and the match-row layout, so nothing shows until a cursor is swapped
     * in.
     */
    public MatchedEnvelopeEntryListAdapter(Context context, int segment, View.OnClickListener listener) {
        super(context);
        itemClickListener = listener;

        setupCursorAdapter(null, 0, R.layout.listitem_envelope_entry_match, false);
    }

    @Override
    public MatchedEnvelopeEntryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the item view through the cursor adapter and wraps it in a ViewHolder
        View view = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
        return new MatchedEnvelopeEntryListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MatchedEnvelopeEntryListViewHolder holder, int position) {
        Cursor cursor = mCursorAdapter.getCursor();
        // A position at or past the cursor's count is logged, and the holder keeps whatever it
        // last displayed.
        if(cursor.getCount() > position) {
            cursor.moveToPosition(position);
            // The holder is registered first so that bindView, which is given no view here, binds
            // into this holder.
            setViewHolder(holder);
            mCursorAdapter.bindView(null, mContext, cursor);
        } else {
            Log.v("SWT", "Too few items in cursor (" + cursor.getCount() + ") to get item at position " + position);
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor, the state before any swap, counts as an empty list.
        if(mCursorAdapter.getCursor() == null)
            return 0;
        return mCursorAdapter.getCursor().getCount();
    }

    class MatchedEnvelopeEntryListViewHolder extends RecyclerViewCursorViewHolder {
        MatchedEnvelopeEntryListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindCursor(Cursor cursor) {
            View v = this.itemView;

            ViewGroup entryGroup = ButterKnife.findById(v, R.id.envelope_entry_match_header);
            ViewGroup matchCardGroup = ButterKnife.findById(v, R.id.envelope_entry_match_card);
            TextView entryNumber = ButterKnife.findById(v, R.id.entry_number);
            TextView entryTitle = ButterKnife.findById(v, R.id.entry_title);
            TextView entryTheoryTitle = ButterKnife.findById(v, R.id.entry_theory_title);
            TextView entryTheoryPreview = ButterKnife.findById(v, R.id.entry_theory_preview);
            TextView entryTheoryAction = ButterKnife.findById(v, R.id.entry_theory_action);

            matchCardGroup.setOnClickListener(itemClickListener);

            /*
             Match Meta:
             */
            String theoryMatchTheory = cursor.getString(cursor.getColumnIndex("THEORYMATCH_THEORY"));
            String theoryMatchEnvelopeEntry = cursor.getString(cursor.getColumnIndex("THEORYMATCH_ENVELOPEENTRY"));

            String userText;
            int order;
            String orderString;

            /*
             Envelope Entry for this Theory Match:
             */
            Cursor envelopeEntryCursor = mContext.getContentResolver().query(
                    envelopeEntriesURI,
                    SWTContract.getProjection("ENVELOPEENTRIES"),
                    "ENVELOPEENTRY_ID = ?",
                    new String[]{ theoryMatchEnvelopeEntry },
                    "ENVELOPEENTRY_ID ASC"
            );
            // Only the first matching entry row is read.
            envelopeEntryCursor.moveToFirst();

            /*
             Envelope Entry Meta we need:
             */
            // Gets and formats the order of this entry, adding 1 to 0-indexed array as we show to users
            order = envelopeEntryCursor.getInt(envelopeEntryCursor.getColumnIndex("ENVELOPEENTRY_ORDER"));
            userText = envelopeEntryCursor.getString(envelopeEntryCursor.getColumnIndex("ENVELOPEENTRY_USERTEXTSUBMIT"));
            // Example: a stored order of 0 is shown as "1", and an order of 4 as "5".
            orderString = String.valueOf(order + 1);

            // Closed straight after reading, because a new cursor is opened on every bind.
            envelopeEntryCursor.close();

            /*
             View specific logic:
             */

            // Only show the header if the previous item in the cursor belongs to a different entry
            boolean showHeader = true;
            // Steps back one row and then forward again, so the previous row's entry id can be
            // compared while binding goes on from this row. Example: rows for entries A, A, B show
            // headers on rows 0 and 2 only. Grouping therefore works only when a cursor keeps each
            // entry's matches next to each other. The first row has no previous row, so its header
            // always shows.
            if(cursor.moveToPrevious()) {
                showHeader = !cursor.getString(cursor.getColumnIndex("THEORYMATCH_ENVELOPEENTRY")).equals(theoryMatchEnvelopeEntry);
                cursor.moveToNext();
            }
            entryGroup.setVisibility(showHeader ? View.VISIBLE : View.GONE);

            // Envelope Entry Meta
            entryNumber.setText(orderString);

            // Envelope Entry User Text
            if(userText != null && userText.length() > 0) {
                entryTitle.setText(userText);
                matchCardGroup.setVisibility(View.VISIBLE);
            }
            else {
                entryTitle.setText(R.string.envelope_entry_no_user_text);
                matchCardGroup.setVisibility(View.GONE);
            }

            // Theory
            if(theoryMatchTheory.equals(EnvelopeHelper.THEORY_MATCH_NO_THEORY_PLACEHOLDER)) {
                entryTheoryTitle.setText(R.string.envelope_entry_no_theories_title);
                entryTheoryPreview.setText(R.string.envelope_entry_no_theories_preview);
                entryTheoryAction.setText(R.string.envelope_entry_no_theories_action);
            }
            else {
                Cursor theoriesCursor = mContext.getContentResolver().query(
                        theoriesURI,
                        SWTContract.getProjection("THEORIES"),
                        "THEORY_ID = ?",
                        new String[]{ theoryMatchTheory },
                        "THEORY_ID ASC"
                );
                theoriesCursor.moveToFirst();

                String theoryTitle = theoriesCursor.getString(theoriesCursor.getColumnIndex("THEORY_TITLE"));

                theoriesCursor.close();

                // A null or empty title falls back to a no-title string.
                entryTheoryTitle.setText(theoryTitle == null || theoryTitle.equals("") ? mContext.getString(R.string.envelope_entry_theory_no_title) : theoryTitle);

                // Verbose, but explicit, logic for previews.
                String theoryPreview = DataHelper.getTheoryContent(mContext, theoryMatchTheory).replaceAll("<img.+?/(img)*>", "");
                if(theoryPreview == null || theoryPreview.equals("")) {
                    entryTheoryPreview.setText(R.string.envelope_entry_theory_no_preview);
                }
                else {
                    // From API level N the overload that takes a mode flag is used; older levels
                    // have only the single-argument fromHtml.
                    entryTheoryPreview.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(theoryPreview, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(theoryPreview));
                }
                // The rendered preview is capped at three lines, with an ellipsis at the end.
                entryTheoryPreview.setMaxLines(3);
                entryTheoryPreview.setEllipsize(TextUtils.TruncateAt.END);

                entryTheoryAction.setText(R.string.envelope_entry_theory_action);
            }
        }
    }
}
