/*
 * Shows envelope titles from a list, one inflated row per title, in list order. The adapter keeps
 * the lists it was given rather than copies, and only the title list drives the row count and the
 * row text.
 */
package com.zalveren.yourcriticalfriend.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalveren.yourcriticalfriend.R;

import java.util.ArrayList;

public class EnvelopesAutofillAdapter extends RecyclerView.Adapter<EnvelopesAutofillAdapter.EnvelopesAutofillViewHolder> {

    ArrayList<String> orderedEnvelopeIdList;
    ArrayList<String> orderedEnvelopeTitleList;

    public EnvelopesAutofillAdapter(ArrayList<String> orderedEnvelopeIdList, ArrayList<String> orderedEnvelopeTitleList) {
        this.orderedEnvelopeIdList = orderedEnvelopeIdList;
        this.orderedEnvelopeTitleList = orderedEnvelopeTitleList;
    }

    public EnvelopesAutofillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Log.v("SWT", "onCreateViewHolder - parent context is " + parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.autofill_statements_envelope_item, parent, false);
        return new EnvelopesAutofillViewHolder(view);
    }

    public void onBindViewHolder(EnvelopesAutofillViewHolder viewHolder, int position) {
        // Get envelope title from current position.
        String envelopeTitle = null;
        // Position is checked against the title list: with two titles, position 2 goes to the else
        // branch and the row keeps whatever text it last showed.
        if (position >= 0 && orderedEnvelopeTitleList != null && position < orderedEnvelopeTitleList.size()) {
            envelopeTitle = orderedEnvelopeTitleList.get(position);
            Log.w("SWT", "envelopeTitle: " + envelopeTitle);
            TextView envelopeTitleTextView = ButterKnife.findById(viewHolder.itemView, R.id.autofill_statements_envelope_item_title);
            envelopeTitleTextView.setText(envelopeTitle); // This is the text to display in the textview
        } else {
            Log.w("SWT", "Could not read envelope id / title at position: " + position);
            // Prints the current call path to show what asked for the bad position; nothing is
            // thrown.
            new Error().printStackTrace();
        }
    }

    /**
     * The count comes from the title list alone, so the id list's length has no effect on how many
     * rows appear.
     */
    public int getItemCount() {
        Log.w("SWT", "EnvelopesAutofillAdapter.getItemCount: " + orderedEnvelopeTitleList.size());
        return orderedEnvelopeTitleList.size();
    }

    class EnvelopesAutofillViewHolder extends RecyclerView.ViewHolder {
        EnvelopesAutofillViewHolder(View itemView) {
            super(itemView);
        }
    }
}
