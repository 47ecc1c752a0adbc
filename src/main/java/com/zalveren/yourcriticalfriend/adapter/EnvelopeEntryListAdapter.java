/*
 * Binds envelope entry rows from a cursor into a RecyclerView and writes each edit back through
 * the content resolver. The adapter wraps the library's inner mCursorAdapter: swapCursor hands it
 * each new cursor, and onBindViewHolder moves that cursor to the row. The holder's bindCursor then
 * fills the row's two edit fields and, for the first entries of the who segment, labels and
 * suffixes. Each holder owns one EnvelopeEntryTextWatcher, which bindCursor detaches while setting
 * text and then retargets to the row's id, order and stored submit text. On each edit the watcher
 * stores the capped left and right text plus a derived submit text for that entry id, then signals
 * a change on the entries URI.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter;
import com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import java.lang.ref.WeakReference;

public class EnvelopeEntryListAdapter extends RecyclerViewCursorAdapter<EnvelopeEntryListAdapter.EnvelopeEntryListViewHolder> {

    /**
     * The segment this list shows. It decides which rows get who-segment labels and is passed to
     * EnvelopeHelper.userTextSubmit.
     */
    private int envelopeSegment;

    /**
     * The entries URI, used both for each row update and for the change notification after it.
     */
    final Uri envelopeEntriesURI;

    // state
    private boolean shouldCallSuperToNotifyDataSetChanged = false;

    /**
     * super.swapCursor runs only on the first swap after
     * enableNotifyDataSetChangeNextCursorChange, and that swap resets the flag. mCursorAdapter is
     * swapped on every call, so getItemCount and onBindViewHolder always read the newest cursor.
     * When super has already swapped, the second swap gets the same cursor, which
     * CursorAdapter.swapCursor ignores.
     */
    @Override
    public void swapCursor(Cursor newCursor) {
        Log.v("SWT", "swapCursor: " + newCursor + ", shouldCallNotifyDataSetChanged? " + shouldCallSuperToNotifyDataSetChanged);
        if (shouldCallSuperToNotifyDataSetChanged) {
            shouldCallSuperToNotifyDataSetChanged = false;
            super.swapCursor(newCursor);
        }
        mCursorAdapter.swapCursor(newCursor);

    }

    /**
     * Arms the flag for exactly one later swapCursor call. Calling it twice before a swap still
     * yields one base-class swap.
     */
    public void enableNotifyDataSetChangeNextCursorChange() {
        shouldCallSuperToNotifyDataSetChanged = true;
    }

    public EnvelopeEntryListAdapter(Context context, int envelopeSegment) {
        super(context);
        envelopeEntriesURI = SWTContract.buildUriForEntities("ENVELOPEENTRIES");
        this.envelopeSegment = envelopeSegment;
        // Starts with no cursor and flags 0, so getItemCount reports 0 until swapCursor delivers
        // one.
        setupCursorAdapter(null, 0, R.layout.listitem_envelope_entry, false);
    }

    @Override
    public EnvelopeEntryListAdapter.EnvelopeEntryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own watcher with a null id and -1 order and position.
        // afterTextChanged rejects these values, so typing is ignored until bindCursor retargets
        // the watcher.
        return new EnvelopeEntryListAdapter.EnvelopeEntryListViewHolder(mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent), new EnvelopeEntryTextWatcher(null,-1,-1));
    }

    @Override
    public void onBindViewHolder(EnvelopeEntryListAdapter.EnvelopeEntryListViewHolder holder, int position) {
        Cursor cursor = mCursorAdapter.getCursor();
        // A position past the cursor's end, for example 5 when the cursor has 5 rows, leaves the
        // holder unbound with its previous content.
        if (cursor.getCount() <= position) {
            Log.v("SWT", "Too few items in cursor (" + cursor.getCount() + ") to get item at position " + position);
            return;
        }
        if (cursor.isClosed()) {
            Log.e("SWT","Cursor has closed");
            new Error().printStackTrace();
            return;
        }
        cursor.moveToPosition(position);
        // bindView receives no view, so the row is filled through the holder registered here,
        // which is why setViewHolder must come first.
        setViewHolder(holder);
        mCursorAdapter.bindView(null, mContext, cursor);
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as zero rows.
        if (mCursorAdapter.getCursor() == null) {
            return 0;
        } else {
            return mCursorAdapter.getCursor().getCount();
        }
    }

    class EnvelopeEntryListViewHolder extends RecyclerViewCursorViewHolder {

        // state
        EnvelopeEntryTextWatcher textWatcher;

        // views
        EditText leftEditText;
        EditText rightEditText;

        EnvelopeEntryListViewHolder(View view, EnvelopeEntryTextWatcher textWatcher) {
            super(view);
            leftEditText = ButterKnife.findById(view, R.id.entry_left_text);
            rightEditText = ButterKnife.findById(view, R.id.entry_right_text);
            this.textWatcher = textWatcher;
        }

        @Override
        public void bindCursor(Cursor cursor) {
            View view = itemView;
            TextView entryNumber;
            TextView entryTitle;
            TextView leftSuffix;
            TextView rightSuffix;
            TextView entryCaption;

            // Detached before any setText below, so that filling the row from the cursor does not
            // fire afterTextChanged and write the same text straight back.
            leftEditText.removeTextChangedListener(textWatcher);
            rightEditText.removeTextChangedListener(textWatcher);

            // values from the envelope entry cursor
            String envelopeEntryId = cursor.getString(cursor.getColumnIndex("ENVELOPEENTRY_ID"));
            int envelopeEntryOrder = cursor.getInt(cursor.getColumnIndex("ENVELOPEENTRY_ORDER"));
            String envelopeEntryUserTextLeft = cursor.getString(cursor.getColumnIndex("ENVELOPEENTRY_USERTEXTLEFT"));
            String envelopeEntryUserTextRight = cursor.getString(cursor.getColumnIndex("ENVELOPEENTRY_USERTEXTRIGHT"));
            String envelopeEntryUserTextSubmit = cursor.getString(cursor.getColumnIndex("ENVELOPEENTRY_USERTEXTSUBMIT"));

            // Retargets this holder's single watcher to the row being bound, with the stored
            // submit text as the baseline for detecting changes.
            textWatcher.update(envelopeEntryId, cursor.getPosition(), envelopeEntryOrder, envelopeEntryUserTextSubmit, new WeakReference<EditText>(leftEditText), new WeakReference<EditText>(rightEditText));

            entryNumber = ButterKnife.findById(view, R.id.entry_number);
            entryTitle = ButterKnife.findById(view, R.id.entry_title);
            leftSuffix = ButterKnife.findById(view, R.id.entry_left_suffix);
            rightSuffix = ButterKnife.findById(view, R.id.entry_right_suffix);
            entryCaption = ButterKnife.findById(view, R.id.entry_caption);

            // Order is zero-based, so order 0 shows as 1.
            String entryNumberString = String.valueOf(envelopeEntryOrder + 1);

            // setText runs only when the text differs, so a rebind after the user's own edit
            // leaves the field and its caret alone. A null column never equals the field's text,
            // and setting it empties the field.
            if (!leftEditText.getText().toString().equals(envelopeEntryUserTextLeft)) {
                leftEditText.setText(envelopeEntryUserTextLeft);
            }
            if (!rightEditText.getText().toString().equals(envelopeEntryUserTextRight)) {
                rightEditText.setText(envelopeEntryUserTextRight);
            }

            entryNumber.setText(entryNumberString);

            leftEditText.addTextChangedListener(textWatcher);
            rightEditText.addTextChangedListener(textWatcher);

            // the first three entries of the "who" segment are labelled fields
            if (envelopeSegment == EnvelopeHelper.ENVELOPE_SEGMENT_WHO && envelopeEntryOrder <= EnvelopeHelper.ENVELOPE_SEGMENT_WHO_ITEM_RACEETHNICITY) {
                // Both branches set all five toggled views, since a recycled holder may carry
                // visibility from an earlier row. Only the age row shows the second field, the
                // suffixes and the caption.
                entryTitle.setVisibility(View.VISIBLE);
                entryCaption.setVisibility(envelopeEntryOrder == EnvelopeHelper.ENVELOPE_SEGMENT_WHO_ITEM_AGE ? View.VISIBLE : View.GONE);
                leftSuffix.setVisibility(envelopeEntryOrder == EnvelopeHelper.ENVELOPE_SEGMENT_WHO_ITEM_AGE ? View.VISIBLE : View.GONE);
                rightEditText.setVisibility(envelopeEntryOrder == EnvelopeHelper.ENVELOPE_SEGMENT_WHO_ITEM_AGE ? View.VISIBLE : View.GONE);
                rightSuffix.setVisibility(envelopeEntryOrder == EnvelopeHelper.ENVELOPE_SEGMENT_WHO_ITEM_AGE ? View.VISIBLE : View.GONE);
                switch (envelopeEntryOrder) {
                    case EnvelopeHelper.ENVELOPE_SEGMENT_WHO_ITEM_AGE: // age
                        entryTitle.setText("Age:");
                        leftSuffix.setText("years");
                        rightSuffix.setText("months");
                        break;
                    case EnvelopeHelper.ENVELOPE_SEGMENT_WHO_ITEM_GENDER: // gender
                        entryTitle.setText("Gender:");
                        break;
                    case EnvelopeHelper.ENVELOPE_SEGMENT_WHO_ITEM_RACEETHNICITY: // race/ethnicity
                        entryTitle.setText("Race/Ethnicity:");
                        break;
                }
            } else {
                // Any other row, or any row of another segment, is a single left field with no
                // labels.
                entryTitle.setVisibility(View.GONE);
                leftSuffix.setVisibility(View.GONE);
                rightEditText.setVisibility(View.GONE);
                rightSuffix.setVisibility(View.GONE);
                entryCaption.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the row target that bindCursor last set. The EditTexts are held weakly, and both are
     * read on every change, whichever one was edited.
     */
    private class EnvelopeEntryTextWatcher implements TextWatcher {

        private int position;
        private int envelopeEntryOrder;
        private String envelopeEntryId;
        private WeakReference<EditText> leftEditText;
        private WeakReference<EditText> rightEditText;
        /**
         * The last submit text known to be stored. It starts empty and is replaced by the cursor's
         * value on each update and by each successful write.
         */
        private String previousUserTextSubmit ="";


        public EnvelopeEntryTextWatcher(String envelopeEntryId, int envelopeEntryOrder, int position) {
            this.envelopeEntryId = envelopeEntryId;
            this.envelopeEntryOrder = envelopeEntryOrder;
            this.position = position;
        }

        public void update(String envelopeEntryId, int position, int envelopeEntryOrder, String previousUserTextSubmit, WeakReference<EditText> leftEditText, WeakReference<EditText> rightEditText) {
            this.envelopeEntryId = envelopeEntryId;
            this.position= position;
            this.envelopeEntryOrder = envelopeEntryOrder;
            this.previousUserTextSubmit = previousUserTextSubmit;
            this.leftEditText = leftEditText;
            this.rightEditText = rightEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.v("SWT", "afterTextChanged id: " + envelopeEntryId + " charsequence: " + editable.toString() + ", envelopeEntryId: " + envelopeEntryId + ", order: " + envelopeEntryOrder + ", position: " + position);

            // The null and -1 values set in onCreateViewHolder mean the watcher has not been bound
            // to a row yet.
            if (envelopeEntryId != null && envelopeEntryOrder != -1 && position != -1) {
                if (leftEditText != null && rightEditText != null && leftEditText.get() != null && rightEditText.get() != null) {


                    String storeUserTextSubmit;
                    String storeUserTextLeft = leftEditText.get().getText().toString();
                    String storeUserTextRight = rightEditText.get().getText().toString();

                    Log.v("SWT", "storeUserTextLeft: " + storeUserTextLeft);
                    Log.v("SWT", "storeUserTextRight: " + storeUserTextRight);

                    // cap the stored text at 40 characters
                    storeUserTextLeft = storeUserTextLeft.substring(0,Math.min(storeUserTextLeft.length(),40));
                    // For example, 45 typed characters store characters 0 to 39, while the field
                    // itself still shows all 45.
                    storeUserTextRight = storeUserTextRight.substring(0,Math.min(storeUserTextRight.length(),40));

                    Log.v("SWT", "storeUserTextLeftTrimmed: " + storeUserTextLeft);
                    Log.v("SWT", "storeUserTextRightTrimmed: " + storeUserTextRight);

                    storeUserTextSubmit = EnvelopeHelper.userTextSubmit(envelopeSegment, envelopeEntryOrder, storeUserTextLeft, storeUserTextRight);
                    Log.v("SWT", "storeUserTextSubmit: " + storeUserTextSubmit);

                    // A change is judged on the derived submit text alone, so an edit that leaves
                    // it unchanged writes nothing even if the left or right text differs.
                    if (previousUserTextSubmit.equals(storeUserTextSubmit)) {
                        Log.v("SWT", "No changes to store.");
                        return;
                    }

                    ContentValues values = new ContentValues();
                    values.put("ENVELOPEENTRY_USERTEXTLEFT", storeUserTextLeft);
                    values.put("ENVELOPEENTRY_USERTEXTRIGHT", storeUserTextRight);
                    values.put("ENVELOPEENTRY_USERTEXTSUBMIT", storeUserTextSubmit);
                    // Writes both capped texts and the submit text to the one row whose
                    // ENVELOPEENTRY_ID matches. The baseline is updated only after this call.
                    mContext.getContentResolver().update(envelopeEntriesURI, values, "ENVELOPEENTRY_ID = ?", new String[]{envelopeEntryId});
                    previousUserTextSubmit = storeUserTextSubmit;

                    // Tells observers of the entries URI that the data changed.
                    mContext.getContentResolver().notifyChange(envelopeEntriesURI, null);

                } else {
                    Log.e("SWT","leftEditText or rightEditText is null.");
                }
            } else {
                Log.e("SWT", "Abandoning - envelopeEntryId null, or envelopeEntryOrder or position not set.");
                Log.e("SWT", "Abandoning - envelopeEntryId: " + envelopeEntryId);
                Log.e("SWT", "Abandoning - envelopeEntryOrder: " + envelopeEntryOrder);
                Log.e("SWT", "Abandoning - position: " + position);
                new Error().printStackTrace();
            }
        }
    }
}
