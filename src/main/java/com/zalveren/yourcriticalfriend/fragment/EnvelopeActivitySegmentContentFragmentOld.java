/*
 * Shows one segment of an envelope by running three cursor loaders: one for the envelope row, one
 * for its entries in this segment, and one for its theory matches. The RecyclerView shows the
 * editable entry list or the matched-theory list, depending on whether the envelope row is marked
 * completed. Each loader callback stores its cursor in a field, then calls a handler that updates
 * the adapters and header. Every handler ends in a shared autofill check, because loads can finish
 * in any order. For the where segment, once the page is selected and both envelope cursors are
 * present, the check looks for other envelopes with where statements and asks the hosting
 * EnvelopeDetailActivity to offer them.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.EnvelopeDetailActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryActivity;
import com.zalveren.yourcriticalfriend.adapter.EnvelopeEntryListAdapter;
import com.zalveren.yourcriticalfriend.adapter.MatchedEnvelopeEntryListAdapter;
import com.zalveren.yourcriticalfriend.helper.EmailHelper;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import java.util.ArrayList;

/**
 * Receives envelopeSegment and envelopeId as fragment arguments. onCreate reads envelopeSegment
 * right after super.onCreate, so both arguments must already be set by then.
 */
@FragmentWithArgs
public class EnvelopeActivitySegmentContentFragmentOld extends SWTContentFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    //START ---Butterknife bindings
    @BindView(R.id.content_list)
    RecyclerView contentList;
    @BindView(R.id.envelope_segment_list_container_cardview)
    CardView segmentListContainerCardView;
    @BindView(R.id.envelope_segment_header_title_smartphone)
    TextView headerTitleSmartphone;
    @BindView(R.id.envelope_segment_header_description_smartphone)
    TextView headerDescriptionSmartphone;
    @BindView(R.id.envelope_segment_header_examples_smartphone)
    Button headerExamplesButtonSmartphone;
    @BindView(R.id.envelope_segment_header_title_tablet)
    TextView headerTitleTablet;
    @BindView(R.id.envelope_segment_header_description_tablet)
    TextView headerDescriptionTablet;
    @BindView(R.id.envelope_segment_header_examples_tablet)
    Button headerExamplesButtonTablet;
    //STOP ---Butterknife bindings

    private int LOADER_ENVELOPE = 1000;
    /**
     * Base loader ids, shifted by envelopeSegment in onCreate. For example, segment 2 uses 1002,
     * 2002 and 3002, so sibling segment fragments in one activity do not share loaders. The three
     * ranges stay apart only while the segment value is below 1000.
     */
    private int LOADER_ENVELOPEENTRIES = 2000;
    private int LOADER_THEORYMATCHES = 3000;

    /**
     * Both adapters are built in onCreateView, and only one is attached to contentList at a time;
     * envelopeCursorDidLoad picks which one.
     */
    private EnvelopeEntryListAdapter envelopeEntryListAdapter;
    private MatchedEnvelopeEntryListAdapter matchedEnvelopeEntryListAdapter;
    @Arg
    public int envelopeSegment;
    @Arg
    String envelopeId;
    /**
     * Latest cursors handed over by the loaders. Each is null before its first load finishes and
     * again after a reset; the loaders, not this class, close them.
     */
    private Cursor envelopeCursor;
    private Cursor envelopeEntriesCursor;
    private Cursor theoryMatchesCursor;

    /**
     * Becomes true only for the where segment once its page is selected, and gates the autofill
     * check.
     */
    private boolean fragmentIsVisiblePage = false;
    /**
     * Once true, the autofill check returns at once. It is set when the offer is made, or when
     * there turns out to be nothing to offer.
     */
    private boolean offeredWhereAutofill = false;

    /**
     * Set when an uncompleted envelope attaches the entry adapter before the entries cursor
     * exists, so the later swap is followed by a full notifyDataSetChanged.
     */
    private boolean notifyEnvelopeEntryListAdapterOfEnvelopeEntriesCursorSwapWhenAvailable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The loader id shift below relies on envelopeSegment being set by the time super.onCreate
        // returns.
        super.onCreate(savedInstanceState);

        //Modifies the loader identifiers for each segment so that each segment can use its own loaders
        LOADER_ENVELOPE+=envelopeSegment;
        LOADER_ENVELOPEENTRIES+=envelopeSegment;
        LOADER_THEORYMATCHES+=envelopeSegment;

        // Loader ids are only used from onCreateView onward, so shifting them here happens before
        // any loader is started.
        Log.v("SWT", "Loader identifiers for segment "+envelopeSegment+": "+LOADER_ENVELOPE+", "+LOADER_ENVELOPEENTRIES+", "+LOADER_THEORYMATCHES);
        //Only the where segment listens for where entry refreshes
        if(envelopeSegment==EnvelopeHelper.ENVELOPE_SEGMENT_WHERE){
            // Registered only for the where segment; onDestroy unregisters under the same
            // condition, so registrations stay paired.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLocalBroadcastReceiver,
                    new IntentFilter("INTENT_ACTION_REFRESH_ENVELOPE_ENTRIES_WHERE"));
        }

        //On tablet, simulate a page selection
        if(getResources().getInteger(R.integer.envelope_activity_detail_tablet_frames_visibility)== View.VISIBLE){
            // At this point no loader has run and every cursor is null. The call therefore only
            // records fragmentIsVisiblePage, and the real autofill check happens when the cursors
            // arrive.
            Log.v("SWT", "Simulating pageSelected because on tablet! envelopeSegment: "+envelopeSegment);
            notifyPageSelected();
        }
    }

    @Override
    public void onDestroy() {
        // Same segment test as the registration in onCreate, so only a receiver that was
        // registered is removed.
        if(envelopeSegment==EnvelopeHelper.ENVELOPE_SEGMENT_WHERE){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLocalBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must happen before any helper below touches the bound header, button or card
        // views.
        View fragmentView = inflater.inflate(R.layout.fragment_envelope_segment_old, container, false);
        ButterKnife.bind(this, fragmentView);

        Log.v("SWT", "EnvelopeActivitySegmentContentFragment.onCreateView envelopeSegment is: "+envelopeSegment);

        // Starts as a transparent card with no padding until the envelope row shows whether the
        // entry list or the match list applies.
        setSegmentListContainerCardViewDecorationVisible(false); //Transparent, no elevation

        //Basic RecyclerView setup
        envelopeEntryListAdapter = new EnvelopeEntryListAdapter(getContext(), envelopeSegment); //List of segment envelope entries
        // Hands any cursors already held to the new adapters, so a recreated view shows earlier
        // results before the loaders deliver again.
        envelopeEntryListAdapter.swapCursor(envelopeEntriesCursor); //Might be null
        matchedEnvelopeEntryListAdapter = new MatchedEnvelopeEntryListAdapter(getContext(), envelopeSegment, new MatchedEnvelopeEntryListViewHolderItemClickListener()); //Theory matches of a completed envelope
        matchedEnvelopeEntryListAdapter.swapCursor(theoryMatchesCursor); //Might be null
        contentList.setNestedScrollingEnabled(false);
        LinearLayoutManager contentListLayoutManager = new LinearLayoutManager(getContext());
        contentListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentList.setLayoutManager(contentListLayoutManager);
        // Adds block_1 spacing around every list item; see ItemDecoration.
        contentList.addItemDecoration(new ItemDecoration());

        setHeaderTitle(EnvelopeHelper.headerTitleStringResForSegment(envelopeSegment));
        // Placeholder text that envelopeCursorDidLoad or theoryMatchesCursorDidLoad later
        // replaces.
        setHeaderDescription(R.string.envelope_entry_header_description_loading);
        headerExamplesButtonSmartphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeExamplesButtonClick();
            }
        });
        headerExamplesButtonTablet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeExamplesButtonClick();
            }
        });
        // Examples are offered only for an uncompleted envelope, which envelopeCursorDidLoad
        // decides.
        setExamplesButtonsVisible(false);

        // Loaders start only after the adapters and views exist, because their callbacks swap
        // cursors into the adapters and edit the header.
        doRefreshFromDatabase();

        setupFragments(savedInstanceState);

        return fragmentView;
    }

    /**
     * With visible true, the list sits in a flat white card with block_2 padding, which is used
     * for the editable entry list. With false, the card is transparent with default elevation and
     * no padding, which is used while loading and for matched theories.
     */
    private void setSegmentListContainerCardViewDecorationVisible(boolean visible){
        Log.v("SWT", "setSegmentListContainerCardViewDecorationVisible: "+visible);
        Log.v("SWT", "segmentListContainerCardView: "+segmentListContainerCardView);
        int padding;
        if(visible){
            segmentListContainerCardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            segmentListContainerCardView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            segmentListContainerCardView.setCardElevation(0); //No shadow, is a flat card on a white background
            padding = getResources().getDimensionPixelSize(R.dimen.block_2);
        } else {
            segmentListContainerCardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            segmentListContainerCardView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            segmentListContainerCardView.setCardElevation(getResources().getDimensionPixelSize(R.dimen.cardview_default_elevation));
            padding = 0;
        }
        Log.v("SWT", "Setting padding: "+padding);
        segmentListContainerCardView.setPadding(padding,padding,padding,padding);
    }

    /**
     * Every header setter writes to both the smartphone and the tablet views, so whichever layout
     * variant is visible shows the same text.
     */
    private void setHeaderTitle(@StringRes int headerTitleStringResId){
        setHeaderTitle(getString(headerTitleStringResId));
    }
    private void setHeaderTitle(String headerTitle){
        headerTitleSmartphone.setText(headerTitle);
        headerTitleTablet.setText(headerTitle);
    }
    private void setHeaderDescription(@StringRes int headerDescriptionStringResId){
        setHeaderDescription(getString(headerDescriptionStringResId));
    }
    private void setHeaderDescription(String headerDescription){
        headerDescriptionSmartphone.setText(headerDescription);
        headerDescriptionTablet.setText(headerDescription);
    }
    /**
     * GONE rather than INVISIBLE, so hidden buttons take no header space.
     */
    private void setExamplesButtonsVisible(boolean visible){
        headerExamplesButtonSmartphone.setVisibility(visible?View.VISIBLE:View.GONE);
        headerExamplesButtonTablet.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * The click arrives on a view inside a card, and the card, as the clicked view's parent, is
     * the RecyclerView child whose adapter position is looked up. A NO_POSITION result (-1) is
     * still passed on, and theoryMatchTap rejects it through its negative bound check.
     */
    public class MatchedEnvelopeEntryListViewHolderItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            View cardView = (View)view.getParent();
            if(cardView==null){
                Log.w("SWT", "Clicked view parent is null - "+view);
                return;
            }
            int adapterPosition = contentList.getChildAdapterPosition(cardView);
            if(adapterPosition==RecyclerView.NO_POSITION){
                Log.w("SWT", "View not found in rvCompletedEnvelopeEntries - "+cardView);
            }

            Log.v("SWT", "Tap on card at item "+adapterPosition);
            theoryMatchTap(adapterPosition);
        }
    }

    /**
     * Only the where segment takes part in autofill, so any other segment clears the flag and its
     * autofill check always returns early. For the where segment, the check runs at once in case
     * both cursors were already loaded.
     */
    public void notifyPageSelected(){
        if(envelopeSegment==EnvelopeHelper.ENVELOPE_SEGMENT_WHERE){
            fragmentIsVisiblePage = true;
            pageSelectedOrEnvelopeCursorLoadedOrEnvelopeEntriesCursorLoaded(); //Check if possibly already loaded or loading
        } else {
            fragmentIsVisiblePage = false;
        }
    }

    /**
     * The map child fragment is added only on a fresh start. After a state restore, the child
     * FragmentManager brings back the earlier instance, and adding again would stack a second copy
     * in the container.
     */
    protected void setupFragments(Bundle savedInstanceState){
        FragmentManager fragmentManager = getChildFragmentManager();

        Log.v("SWT", "EnvelopeActivitySegmentContentFragment.setupFragments - envelopeSegment is: "+envelopeSegment);

        EnvelopeActivityMapMiniFragment mapMiniFragment = new EnvelopeActivityMapMiniFragmentBuilder(envelopeSegment).build();
        if(savedInstanceState==null){
            fragmentManager.beginTransaction()
                    .add(R.id.content_envelope_segment_map_mini, mapMiniFragment, "EnvelopeActivityMapMiniFragment")
                    .commit();
        }
    }

    /**
     * restartLoader drops any earlier data for each id and queries again; results reach
     * onLoadFinished, one call per loader.
     */
    @Override
    protected void doRefreshFromDatabase() {
        //Refresh data from database; see onLoadFinished for action
        Log.v("SWT", "doRefreshFromDatabase");
        getLoaderManager().restartLoader(LOADER_ENVELOPE, null, this);
        getLoaderManager().restartLoader(LOADER_ENVELOPEENTRIES, null, this);
        getLoaderManager().restartLoader(LOADER_THEORYMATCHES, null, this);
    }

    /**
     * The OK listener is empty; the dialog simply closes.
     */
    private void seeExamplesButtonClick(){
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.envelope_entry_examples_dialog_title)
                .setMessage(EnvelopeHelper.examplesStringResForSegment(envelopeSegment))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Reads the first envelope row. A null or empty cursor leaves the UI in its loading state. A
     * completed value above 0 shows the matched-theory list in a transparent card; otherwise it
     * shows the entry list in a white card, with examples and the segment's own description.
     */
    private void envelopeCursorDidLoad(){
        Log.v("SWT", "envelopeCursorDidLoad. Cursor: "+envelopeCursor);
        if(envelopeCursor!=null){
            Log.v("SWT", "envelopeCursorDidLoad. Cursor count: "+envelopeCursor.getCount());

            if(envelopeCursor.getCount()>0){
                envelopeCursor.moveToFirst();

                String envelopeText = envelopeCursor.getString(envelopeCursor.getColumnIndex("ENVELOPE_TEXT"));
                int envelopeCompleted = envelopeCursor.getInt(envelopeCursor.getColumnIndex("ENVELOPE_COMPLETED"));
                setTitle(envelopeText);

                if(envelopeCompleted>0){
                    Log.v("SWT", "ENVELOPE COMPLETED WITH MATCHED THEORIES");
                    contentList.setAdapter(matchedEnvelopeEntryListAdapter);
                    setSegmentListContainerCardViewDecorationVisible(false);
                    setExamplesButtonsVisible(false);
                } else {
                    Log.v("SWT", "ENVELOPE NOT YET COMPLETED");
                    // If the entries have not arrived yet, the flag makes
                    // envelopeEntriesCursorDidLoad call notifyDataSetChanged after its swap.
                    if(envelopeEntriesCursor==null){
                        notifyEnvelopeEntryListAdapterOfEnvelopeEntriesCursorSwapWhenAvailable = true;
                    }

                    contentList.setAdapter(envelopeEntryListAdapter);
                    setSegmentListContainerCardViewDecorationVisible(true);
                    setExamplesButtonsVisible(true);
                    setHeaderDescription(EnvelopeHelper.headerDescriptionStringResForSegment(envelopeSegment));
                }

                // The envelope row is one of the three preconditions for autofill, so the check is
                // retried here.
                pageSelectedOrEnvelopeCursorLoadedOrEnvelopeEntriesCursorLoaded();
            }
        }
    }

    /**
     * Swaps even on reset, passing null. A full refresh is forced only for a real cursor when the
     * flag is set; then the autofill check is retried.
     */
    private void envelopeEntriesCursorDidLoad(){
        envelopeEntryListAdapter.swapCursor(envelopeEntriesCursor); //Null on reset
        if(envelopeEntriesCursor!=null && notifyEnvelopeEntryListAdapterOfEnvelopeEntriesCursorSwapWhenAvailable){
            envelopeEntryListAdapter.notifyDataSetChanged();
        }
        pageSelectedOrEnvelopeCursorLoadedOrEnvelopeEntriesCursorLoaded();
    }
    /**
     * Every row counts as a match, but placeholder rows, which stand for "no theory", are left out
     * of the count. For example, three rows with one placeholder give hasMatchedTheory true and a
     * count of 2. A lone placeholder gives a count of 0. No rows leave the header as it was.
     */
    private void theoryMatchesCursorDidLoad(){
        //Loads matched theories or no matches for envelope segment
        if(theoryMatchesCursor!=null){
            Log.v("SWT", "theoryMatchesCursorDidLoad. Cursor count: "+theoryMatchesCursor.getCount());

            int validTheoryCount = 0;
            boolean hasMatchedTheory = false;

            // The adapter and theoryMatchTap also move this cursor, so it is rewound to before the
            // first row prior to the scan.
            theoryMatchesCursor.moveToPosition(-1);
            int theoryMatchesTheoryIndex = theoryMatchesCursor.getColumnIndex("THEORYMATCH_THEORY");
            while(theoryMatchesCursor.moveToNext()){
                hasMatchedTheory = true;
                String theoryId = theoryMatchesCursor.getString(theoryMatchesTheoryIndex);
                if(!theoryId.equals(EnvelopeHelper.THEORY_MATCH_NO_THEORY_PLACEHOLDER)){
                    validTheoryCount++;
                }
            }

            //Update header description
            if(hasMatchedTheory){
                setHeaderDescription(getResources().getQuantityString(R.plurals.envelope_segment_description_matched_theories_count, validTheoryCount, validTheoryCount));
            }
        }
        // Swapped in every case, null included, so the adapter never keeps a cursor the loader has
        // reset.
        matchedEnvelopeEntryListAdapter.swapCursor(theoryMatchesCursor);
    }

    /**
     * Sets block_1 on all four sides of each item, so neighbouring items end up two margins apart.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int margin = getResources().getDimensionPixelSize(R.dimen.block_1);

            outRect.right = margin;
            outRect.top = margin;
            outRect.left = margin;
            outRect.bottom = margin;
        }
    }

    /**
     * Does not refresh right away: the adapter is armed to notify on its next cursor change, which
     * comes when the entries loader delivers fresh data. Before onCreateView the adapter is null
     * and the broadcast is ignored.
     */
    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("SWT", "onReceive message");
            if(envelopeEntryListAdapter!=null){
                Log.v("SWT", "Calling notifyDataSetChanged");
                envelopeEntryListAdapter.enableNotifyDataSetChangeNextCursorChange();
            }
        }

    };

    /**
     * The bounds check turns away a missing cursor, NO_POSITION (-1) and positions past the end.
     * The placeholder row opens an email composer in place of a theory screen; any other id opens
     * that theory.
     */
    private void theoryMatchTap(int position){
        if(theoryMatchesCursor==null || position<0 || theoryMatchesCursor.getCount()<=position){
            Log.v("SWT", "theoryMatchesCursor null or not long enough to get item at position " + position);
            return;
        }
        theoryMatchesCursor.moveToPosition(position);
        String theoryId = theoryMatchesCursor.getString(theoryMatchesCursor.getColumnIndex("THEORYMATCH_THEORY"));
        Log.v("SWT", "theoryId at this position: " + theoryId);
        if (theoryId.equals(EnvelopeHelper.THEORY_MATCH_NO_THEORY_PLACEHOLDER)) {
            //No theory matched; let the user send an email with details instead
            EmailHelper.composeEmail(getActivity(),
                    R.string.email_nomatches_to,
                    R.string.email_nomatches_subject,
                    R.string.email_nomatches_body,
                    R.string.email_nomatches_failure
                    );

        } else {
            showTheory(theoryId);
        }
    }
    /**
     * Launches TheoryActivity with the theory id as an extra, tagged as coming from the envelope
     * activity section.
     */
    void showTheory(String theoryId) {
        Intent intent = SocialWorkTheoryActivity.getLaunchActivityIntent(getContext(), TheoryActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY);
        intent.putExtra(TheoryActivity.EXTRA_THEORY_ID, theoryId);
        startActivity(intent);
    }
    /**
     * Runs only when the page is visible, both the envelope and entry cursors are present, and no
     * offer has been made. Because fragmentIsVisiblePage is true only for the where segment, the
     * entries scanned here are where entries. If any entry already has left-hand text, the offer
     * is marked done and nothing more happens.
     */
    void pageSelectedOrEnvelopeCursorLoadedOrEnvelopeEntriesCursorLoaded(){
        if(!fragmentIsVisiblePage || envelopeCursor==null || envelopeEntriesCursor==null || offeredWhereAutofill){
            return;
        }
        // Reads the envelope cursor at its current row; a completed envelope is never offered
        // autofill.
        if(envelopeCursor.getInt(envelopeCursor.getColumnIndex("ENVELOPE_COMPLETED"))>0){
            return;
        }

        //Determine if this envelope has existing envelopeEntries with userTextLeft
        envelopeEntriesCursor.moveToPosition(-1);
        int envelopeEntryUserTextLeftColumnIndex = envelopeEntriesCursor.getColumnIndex("ENVELOPEENTRY_USERTEXTLEFT");
        while(envelopeEntriesCursor.moveToNext()){
            String envelopeEntryUserTextLeft = envelopeEntriesCursor.getString(envelopeEntryUserTextLeftColumnIndex);
            if(envelopeEntryUserTextLeft.length()>0){
                offeredWhereAutofill = true;
                return;
            }
        }

        String[] sortOrderEnvelopeCreatedAsc = {"ENVELOPE_CREATED ASC"};
        String envelopesProjection[] = SWTContract.getProjection("ENVELOPES");
        // Every other envelope, oldest first, so the offered lists keep creation order.
        Cursor envelopesCursor = getContext().getContentResolver().query(SWTContract.buildUriForEntities("ENVELOPES"),
                envelopesProjection,
                "ENVELOPE_ID != ?",
                new String[]{envelopeId},
                sortOrderEnvelopeCreatedAsc[0]);
        int otherEnvelopeIdColumnIndex = envelopesCursor.getColumnIndex("ENVELOPE_ID");
        int otherEnvelopeTextColumnIndex = envelopesCursor.getColumnIndex("ENVELOPE_TEXT");

        ArrayList<String> otherEnvelopeWithWhereStatementsIdListSorted = new ArrayList<>();
        ArrayList<String> otherEnvelopeWithWhereStatementsTitleListSorted = new ArrayList<>();

        // Each other envelope gets its own query of where entries. Its first entry with non-empty
        // left text adds its id and title once, at the same index in both lists. For example,
        // envelopes B (with where text) and C (without) give [B] and B's title.
        while(envelopesCursor.moveToNext()){
            //Collect, in creation order, the other envelopes that have where statements

            String otherEnvelopeId = envelopesCursor.getString(otherEnvelopeIdColumnIndex);
            String otherEnvelopeTitle = envelopesCursor.getString(otherEnvelopeTextColumnIndex);

            String[] sortOrderEnvelopeEntryOrderAsc = {"ENVELOPEENTRY_ORDER ASC"};
            String envelopeEntriesProjection[] = SWTContract.getProjection("ENVELOPEENTRIES");
            Cursor otherEnvelopeWithWhereStatementsEnvelopeEntriesCursor = getContext().getContentResolver().query(SWTContract.buildUriForEntities("ENVELOPEENTRIES"),
                    envelopeEntriesProjection,
                    "ENVELOPEENTRY_ENVELOPE = ? AND ENVELOPEENTRY_SECTION = ?",
                    new String[]{otherEnvelopeId, String.valueOf(EnvelopeHelper.ENVELOPE_SEGMENT_WHERE)},
                    sortOrderEnvelopeEntryOrderAsc[0]);
            int userTextLeftColumnIndexForOtherEnvelope = otherEnvelopeWithWhereStatementsEnvelopeEntriesCursor.getColumnIndex("ENVELOPEENTRY_USERTEXTLEFT");
            while(otherEnvelopeWithWhereStatementsEnvelopeEntriesCursor.moveToNext()) {
                String userTextLeft = otherEnvelopeWithWhereStatementsEnvelopeEntriesCursor.getString(userTextLeftColumnIndexForOtherEnvelope);
                if(userTextLeft.length()>0){
                    otherEnvelopeWithWhereStatementsIdListSorted.add(otherEnvelopeId);
                    otherEnvelopeWithWhereStatementsTitleListSorted.add(otherEnvelopeTitle);
                    break;
                }
            }
            // Each per-envelope cursor is closed before the next query, so at most one such cursor
            // is open at a time.
            otherEnvelopeWithWhereStatementsEnvelopeEntriesCursor.close();
        }
        envelopesCursor.close();
        Log.v("SWT", "otherEnvelopeWithWhereStatementsIdListSorted: " + otherEnvelopeWithWhereStatementsIdListSorted);
        Log.v("SWT", "otherEnvelopeWithWhereStatementsTitleListSorted: " + otherEnvelopeWithWhereStatementsTitleListSorted);
        //No other envelope has where statements to offer
        if(otherEnvelopeWithWhereStatementsIdListSorted.size()==0){
            offeredWhereAutofill = true;
           return;
        }
        // Only an EnvelopeDetailActivity host can take the offer. With any other host the flag
        // stays false, so the check runs again on the next trigger.
        if(getActivity()!=null && getActivity() instanceof EnvelopeDetailActivity){
            offeredWhereAutofill = true;
            ((EnvelopeDetailActivity) getActivity()).offerAutofill(envelopeSegment, otherEnvelopeWithWhereStatementsIdListSorted, otherEnvelopeWithWhereStatementsTitleListSorted);
        }
    }

    // ====================================================================================================
    // CURSOR LOADERS
    // ====================================================================================================

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Matches the segment-shifted ids from onCreate. The envelope loader selects the row by
        // id; the other two filter by envelope and by this segment. An id that is not recognized
        // gets null.
        if(i==LOADER_ENVELOPE){
            String[] sortOrderEnvelopeCreatedAsc = {"ENVELOPE_CREATED ASC"};
            String envelopesProjection[] = SWTContract.getProjection("ENVELOPES");
            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("ENVELOPES"),
                    envelopesProjection,
                    "ENVELOPE_ID = ?",
                    new String[]{envelopeId},
                    sortOrderEnvelopeCreatedAsc[0]);

        } else if(i==LOADER_ENVELOPEENTRIES){
            String[] sortOrder = {"ENVELOPEENTRY_ORDER ASC"};

            String projection[] = SWTContract.getProjection("ENVELOPEENTRIES");

            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("ENVELOPEENTRIES"),
                    projection,
                    "ENVELOPEENTRY_ENVELOPE = ? AND ENVELOPEENTRY_SECTION = ?",
                    new String[]{envelopeId, String.valueOf(envelopeSegment)},
                    sortOrder[0]);

        } else if(i==LOADER_THEORYMATCHES){
            // Orders by entry first, then by match order, so each entry's matches come in a run.
            String[] sortOrder = {"THEORYMATCH_ENVELOPEENTRY ASC, THEORYMATCH_ORDER ASC"};

            String projection[] = SWTContract.getProjection("THEORYMATCHES");

            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("THEORYMATCHES"),
                    projection,
                    "THEORYMATCH_ENVELOPE = ? AND THEORYMATCH_SECTION = ?",
                    new String[]{envelopeId, String.valueOf(envelopeSegment)},
                    sortOrder[0]);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Stores each cursor before calling its handler, because the handlers and the autofill
        // check read the fields rather than the parameter.
        if(loader.getId()==LOADER_ENVELOPE){
            envelopeCursor = cursor;
            envelopeCursorDidLoad();
        } else if (loader.getId()==LOADER_ENVELOPEENTRIES){
            envelopeEntriesCursor = cursor;
            envelopeEntriesCursorDidLoad();
        } else if (loader.getId()==LOADER_THEORYMATCHES){
            theoryMatchesCursor = cursor;
            theoryMatchesCursorDidLoad();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the stored cursor and runs the same handler, so the adapters release the old
        // cursor.
        if(loader.getId()==LOADER_ENVELOPE){
            envelopeCursor = null;
            envelopeCursorDidLoad();
        } else if(loader.getId()==LOADER_ENVELOPEENTRIES){
            envelopeEntriesCursor = null;
            envelopeEntriesCursorDidLoad();
        } else if(loader.getId()==LOADER_THEORYMATCHES){
            theoryMatchesCursor = null;
            theoryMatchesCursorDidLoad();
        }
    }

}
