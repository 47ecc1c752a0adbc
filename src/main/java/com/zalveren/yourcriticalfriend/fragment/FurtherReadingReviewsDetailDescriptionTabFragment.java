/*
 * Displays the description text of one book in a single text view. The cursor can arrive before or
 * after the view is bound, so both onCreateView and swapBookCursor call updateUI, which fills the
 * text only once both are present.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalveren.yourcriticalfriend.R;

public class FurtherReadingReviewsDetailDescriptionTabFragment extends FurtherReadingReviewsDetailTabFragment {

    @BindView(R.id.furtherreading_detail_description_description)
    TextView descriptionTextView;
    protected Cursor bookCursor;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_furtherreading_detail_description, container, false);
        ButterKnife.bind(this, fragmentView);

        updateUI();

        return fragmentView;
    }

    public void swapBookCursor(Cursor data) {

        this.bookCursor = data;
        updateUI();
    }

    private void updateUI(){
        // With either side still missing there is nothing to show yet; the other path will call
        // again.
        if (bookCursor == null || descriptionTextView == null){
            return;
        }
        // Reads from the row the cursor is already on; this method does not move it.
        String descriptionString = bookCursor.getString(bookCursor.getColumnIndex("BOOK_DESC"));
        descriptionTextView.setText(descriptionString);
    }
}
