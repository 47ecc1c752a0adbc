/*
 * Shows one segment of an envelope either as ten numbered rows of edit texts or, once the envelope
 * is completed, as a list of theory matches. Three cursor loaders fetch the envelope row, this
 * segment's entries and its theory matches. onLoadFinished stores each cursor in a field and calls
 * a handler for it, which updates the header, switches the visible list and fills the edit texts.
 * The edit texts and their watchers sit in parallel lists indexed by row, so cursor row N fills
 * edit text N. For the where segment only, once the page is selected and both envelope cursors are
 * present, other envelopes are scanned for non-empty where entries and the host activity is asked
 * to offer autofill, at most once per instance.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.EnvelopeDetailActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryActivity;
import com.zalveren.yourcriticalfriend.adapter.MatchedEnvelopeEntryListAdapter;
import com.zalveren.yourcriticalfriend.helper.EmailHelper;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import java.util.ArrayList;

@FragmentWithArgs
public class EnvelopeActivitySegmentContentFragment extends SWTContentFragment
        implements
            LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Receives the ten inflated entry rows from buildContentList; it is hidden while the envelope
     * is completed.
     */
    @BindView(R.id.envelopeitem_list_editing_container) LinearLayout contentListContainer;

    /**
     * Smartphone and tablet header views are both bound, and every header setter writes to both
     * sets, so whichever layout is showing gets the same text.
     */
    @BindView(R.id.envelope_segment_header_title_smartphone) TextView headerTitleSmartphone;
    @BindView(R.id.envelope_segment_header_description_smartphone)
    TextView headerDescriptionSmartphone;
    @BindView(R.id.envelope_segment_header_examples_smartphone)
    Button headerExamplesButtonSmartphone;

    /**
     * Tablet twins of the smartphone header views above; they receive the same title, description
     * and button visibility.
     */
    @BindView(R.id.envelope_segment_header_title_tablet) TextView headerTitleTablet;
    @BindView(R.id.envelope_segment_header_description_tablet) TextView headerDescriptionTablet;
    @BindView(R.id.envelope_segment_header_examples_tablet)
    Button headerExamplesButtonTablet;

    @BindView(R.id.envelope_segment_list_container_cardview)
    CardView segmentListContainerCardView;

    /**
     * Selects which section's entries and matches are queried, which header strings are used, and
     * the loader id offset.
     */
    @Arg public int envelopeSegment;
    @Arg String envelopeId;

    /**
     * Parallel lists indexed by entry row 0 to 9, so index i in each list refers to the same row;
     * they are cleared in onDestroyView and refilled by buildContentList.
     */
    private ArrayList<EditText> leftEditTextArrayList = new ArrayList();
    private ArrayList<EditText> rightEditTextArrayList = new ArrayList();

    /**
     * Cursors belong to the loaders; each field is set in onLoadFinished and set to null in
     * onLoaderReset, and several methods move the same cursor, so readers reset its position
     * first.
     */
    private Cursor envelopeCursor;
    private Cursor envelopeEntriesCursor;
    private Cursor theoryMatchesCursor;

    /**
     * Base ids; after onCreate each one holds base plus envelopeSegment, e.g. with segment 2 they
     * become 1002, 2002 and 3002, and onCreateLoader and both callbacks compare against these
     * adjusted values.
     */
    private int LOADER_ENVELOPE = 1000;
    private int LOADER_ENVELOPEENTRIES = 2000;
    private int LOADER_THEORYMATCHES = 3000;

    /**
     * Watcher i belongs to row i; updateTextInEditTexts calls ignoreNextChange on the matching
     * watcher just before it writes text into that row's edit text.
     */
    private ArrayList<EnvelopeEntryTextWatcher> leftEnvelopeEntryTextWatchers = new ArrayList();
    private ArrayList<EnvelopeEntryTextWatcher> rightEnvelopeEntryTextWatchers = new ArrayList();

    /**
     * Once true, pageSelectedOrEnvelopeCursorLoadedOrEnvelopeEntriesCursorLoaded returns at once,
     * so the autofill check reaches a decision at most once per fragment instance.
     */
    private boolean offeredWhereAutofill = false;
    /**
     * Only ever set to true for the where segment, through notifyPageSelected.
     */
    private boolean fragmentIsVisiblePage = false;

    @BindView(R.id.envelopeitem_list_completed)
    RecyclerView rvCompletedEnvelopeEntries;
    /**
     * Built in onCreateView and fed the theory matches cursor through swapCursor each time that
     * loader finishes or resets.
     */
    MatchedEnvelopeEntryListAdapter matchedEnvelopeEntryListAdapter;

    /**
     * Registered only for the where segment; on any matching local broadcast it rewrites every
     * edit text from the current entries cursor.
     */
    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("SWT", "onReceive message");

            // True overwrites even a focused field that already holds text.
            updateTextInEditTexts(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The offsets are applied once per instance, starting from the field initializers, so each
        // segment uses its own loader ids.
        LOADER_ENVELOPE = LOADER_ENVELOPE + envelopeSegment;
        LOADER_ENVELOPEENTRIES = LOADER_ENVELOPEENTRIES + envelopeSegment;
        LOADER_THEORYMATCHES = LOADER_THEORYMATCHES + envelopeSegment;

        Log.v("SWT", "envelope segment: " + envelopeSegment + ", LOADER_ENVELOPEENTRIES: " +
                LOADER_ENVELOPEENTRIES);

        // Registration and the unregister in onDestroy use the same segment check, so the two
        // calls stay paired.
        if (envelopeSegment == EnvelopeHelper.ENVELOPE_SEGMENT_WHERE) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLocalBroadcastReceiver,
                    new IntentFilter("INTENT_ACTION_REFRESH_ENVELOPE_ENTRIES_WHERE"));
        }

        // The integer resource holds a View visibility constant; it equals View.VISIBLE only in
        // the resources where the tablet frames are shown.
        int tabletFramesVisibility = getResources().getInteger(R.integer
                .envelope_activity_detail_tablet_frames_visibility);
        boolean onTablet = tabletFramesVisibility == View.VISIBLE;

        // On a tablet, notifyPageSelected is called directly at creation instead of waiting for a
        // page selection from outside.
        if (onTablet) {
            Log.v("SWT", "Simulating pageSelected because on tablet! envelopeSegment: " +
                    envelopeSegment);
            notifyPageSelected();
        }
    }

    /**
     * Marks the fragment as the visible page only for the where segment; for every other segment
     * the flag is cleared, so calling this there can never start the autofill check.
     */
    public void notifyPageSelected() {
        if (envelopeSegment == EnvelopeHelper.ENVELOPE_SEGMENT_WHERE) {
            fragmentIsVisiblePage = true;
            // Returns early if either cursor has not loaded yet; the cursor handlers call this
            // check again when they finish.
            pageSelectedOrEnvelopeCursorLoadedOrEnvelopeEntriesCursorLoaded();
        } else {
            fragmentIsVisiblePage = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_envelope_segment, container, false);
        ButterKnife.bind(this, view);

        Log.v("SWT", "EnvelopeActivitySegmentContentFragment.onCreateView envelopeSegment is: " +
                envelopeSegment);

        // initially hide decoration ...
        setSegmentListContainerCardViewDecorationVisible(false);

        // The cursor passed here may still be null on the first creation, or a cursor already held
        // from an earlier load when the view is recreated.
        matchedEnvelopeEntryListAdapter = new MatchedEnvelopeEntryListAdapter(getContext(),
                envelopeSegment, new MatchedEnvelopeEntryListViewHolderItemClickListener());
        matchedEnvelopeEntryListAdapter.swapCursor(theoryMatchesCursor);

        rvCompletedEnvelopeEntries.setNestedScrollingEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvCompletedEnvelopeEntries.setLayoutManager(llm);

        // Each matched item gets block_1 padding on every side; see ItemDecoration.
        rvCompletedEnvelopeEntries.addItemDecoration(new ItemDecoration());

        rvCompletedEnvelopeEntries.setAdapter(matchedEnvelopeEntryListAdapter);

        // The rows must exist before the loaders restart, because updateTextInEditTexts skips work
        // while the edit text lists are empty.
        buildContentList(inflater);

        setHeaderTitle(EnvelopeHelper.headerTitleStringResForSegment(envelopeSegment));
        // The loading text stays until envelopeCursorDidLoad sets the segment description or
        // theoryMatchesCursorDidLoad sets the match count.
        setHeaderDescription(R.string.envelope_entry_header_description_loading);
        headerExamplesButtonSmartphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {seeExamplesButtonClick();}
        });
        headerExamplesButtonTablet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {seeExamplesButtonClick();}
        });
        // The buttons are hidden until the envelope row shows that the envelope is not completed.
        setExamplesButtonsVisible(false);

        // restartLoader is used rather than initLoader, so every view creation queries all three
        // loaders again.
        doRefreshFromDatabase();
        // The mini map child is added only on a fresh start; after a restore, the child
        // FragmentManager already holds it.
        setupFragments(savedInstanceState);

        return view;
    }

    @Override
    public void onDestroy() {
        // Registered in onCreate for segment 4 only.
        if (envelopeSegment == EnvelopeHelper.ENVELOPE_SEGMENT_WHERE) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLocalBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The next onCreateView appends ten new rows to these lists, so without clearing them,
        // indexes 0 to 9 would still point at views from the destroyed layout.
        leftEditTextArrayList.clear();
        rightEditTextArrayList.clear();
        leftEnvelopeEntryTextWatchers.clear();
        rightEnvelopeEntryTextWatchers.clear();
    }

    @Override
    protected void doRefreshFromDatabase() {
        Log.v("SWT", "doRefreshFromDatabase");

        // The three loaders can finish in any order, so each handler checks for itself whether the
        // other cursors are present.
        getLoaderManager().restartLoader(LOADER_ENVELOPE, null, this);
        getLoaderManager().restartLoader(LOADER_ENVELOPEENTRIES, null, this);
        getLoaderManager().restartLoader(LOADER_THEORYMATCHES, null, this);
    }

    /**
     * Inflates a fixed ten entry rows and registers each row's edit texts and watchers in order,
     * so list index equals row index. For the who segment, the first three rows get a title, and
     * the age row also gets a right field, suffixes and a caption.
     */
    void buildContentList(LayoutInflater inflater) {
        Log.v("SWT", "buildContentList for segment: " + envelopeSegment);

        if (contentListContainer.getChildCount() > 0) {
            Log.v("SWT", "Skipping as contentListContainer already has at least one child.");
        }

        // The row count is fixed at ten; entries cursor rows past index 9 are logged and skipped
        // in updateTextInEditTexts.
        for (int i = 0; i < 10; i++) {
            LinearLayout envelopeEntryLL = (LinearLayout) inflater.inflate(R.layout.listitem_envelope_entry, contentListContainer, false);

            EditText leftEditText = (EditText) envelopeEntryLL.findViewById(R.id.entry_left_text);
            EditText rightEditText = (EditText) envelopeEntryLL.findViewById(R.id.entry_right_text);

            TextView entryNumber = (TextView) envelopeEntryLL.findViewById(R.id.entry_number);
            TextView entryTitle = (TextView) envelopeEntryLL.findViewById(R.id.entry_title);
            TextView leftSuffix = (TextView) envelopeEntryLL.findViewById(R.id.entry_left_suffix);
            TextView rightSuffix = (TextView) envelopeEntryLL.findViewById(R.id.entry_right_suffix);
            TextView description = (TextView) envelopeEntryLL.findViewById(R.id.entry_caption);

            boolean showRight = false;
            boolean showSuffixes = false;
            boolean showTitle = false;
            boolean showDescription = false;

            // The switch compares i against the EnvelopeHelper item constants; a row in the first
            // three whose index matches none of them falls through to default and keeps every
            // extra view hidden.
            if (this.envelopeSegment == EnvelopeHelper.ENVELOPE_SEGMENT_WHO && i < 3) {
                switch (i) {
                    case EnvelopeHelper.ENVELOPE_SEGMENT_WHO_ITEM_AGE:
                        entryTitle.setText("Age:");
                        leftSuffix.setText("years");
                        rightSuffix.setText("months");
                        description.setText("No need to enter months for over 2’s");
                        showRight = true;
                        showSuffixes = true;
                        showTitle = true;
                        showDescription = true;
                        break;
                    case EnvelopeHelper.ENVELOPE_SEGMENT_WHO_ITEM_GENDER:
                        entryTitle.setText("Gender:");
                        showTitle = true;
                        break;
                    case EnvelopeHelper.ENVELOPE_SEGMENT_WHO_ITEM_RACEETHNICITY:
                        entryTitle.setText("Race/Ethnicity:");
                        showTitle = true;
                        break;
                    default:
                        break;
                }
            }

            // The displayed number is one-based: row i = 0 shows "1".
            entryNumber.setText(String.valueOf(i+1));

            // The right edit text appears only in the age row, and the right suffix needs both the
            // suffix flag and the right field.
            rightEditText.setVisibility(showRight ? View.VISIBLE : View.GONE);
            leftSuffix.setVisibility(showSuffixes ? View.VISIBLE : View.GONE);
            rightSuffix.setVisibility(showSuffixes && showRight ? View.VISIBLE : View.GONE);
            entryTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            description.setVisibility(showDescription ? View.VISIBLE : View.GONE);

            leftEditTextArrayList.add(leftEditText);
            rightEditTextArrayList.add(rightEditText);

            // Both watchers receive the row's two edit texts plus a flag that is true for the left
            // watcher and false for the right one.
            EnvelopeEntryTextWatcher leftWatcher = new EnvelopeEntryTextWatcher(envelopeId, envelopeSegment, i, leftEditText, rightEditText, true);
            EnvelopeEntryTextWatcher rightWatcher = new EnvelopeEntryTextWatcher(envelopeId, envelopeSegment, i, leftEditText, rightEditText, false);

            leftEnvelopeEntryTextWatchers.add(leftWatcher);
            rightEnvelopeEntryTextWatchers.add(rightWatcher);

            contentListContainer.addView(envelopeEntryLL);
        }

        // Fills the new rows at once if an entries cursor is already held, for example when only
        // the view was recreated.
        updateTextInEditTexts(false);
    }

    protected void setupFragments(Bundle savedInstanceState) {
        FragmentManager fm = getChildFragmentManager();

        Log.v("SWT", "EnvelopeActivitySegmentContentFragment.setupFragments - envelopeSegment is: " + envelopeSegment);
        // The mini map is built for the same segment as this fragment.
        EnvelopeActivityMapMiniFragment mapMiniFragment = new
                EnvelopeActivityMapMiniFragmentBuilder(envelopeSegment).build();

        if (savedInstanceState == null) {
            fm.beginTransaction()
                    .add(R.id.content_envelope_segment_map_mini, mapMiniFragment,
                            "EnvelopeActivityMapMiniFragment")
                    .commit();
        }
    }

    // -- Private methods

    private void setSegmentListContainerCardViewDecorationVisible(boolean visible) {
        // Visible means a white card, the default card elevation and block_2 padding; hidden means
        // transparent, zero elevation and no padding.
        int padding;
        if (visible) {
            segmentListContainerCardView.setCardBackgroundColor(ContextCompat.getColor(getContext(),
                    android.R.color.white));
            segmentListContainerCardView.setBackgroundColor(ContextCompat.getColor(getContext(),
                    android.R.color.white));
            segmentListContainerCardView.setCardElevation(getResources().
                    getDimensionPixelSize(R.dimen.cardview_default_elevation));
            padding = getResources().getDimensionPixelSize(R.dimen.block_2);
        } else {
            segmentListContainerCardView.setCardBackgroundColor(ContextCompat.getColor(getContext(),
                    android.R.color.transparent));
            segmentListContainerCardView.setBackgroundColor(ContextCompat.getColor(getContext(),
                    android.R.color.transparent));
            segmentListContainerCardView.setCardElevation(0);
            padding = 0;
        }
        segmentListContainerCardView.setPadding(padding, padding, padding, padding);
    }

    /**
     * The resource overloads resolve the string and then delegate to the String overloads, which
     * write both the smartphone and the tablet views.
     */
    private void setHeaderTitle(@StringRes int headerTitle) {
        setHeaderTitle(getString(headerTitle));
    }

    private void setHeaderTitle(String headerTitle) {
        headerTitleSmartphone.setText(headerTitle);
        headerTitleTablet.setText(headerTitle);
    }

    private void setHeaderDescription(@StringRes int headerDescription) {
        setHeaderDescription(getString(headerDescription));
    }

    private void setHeaderDescription(String headerDescription) {
        headerDescriptionSmartphone.setText(headerDescription);
        headerDescriptionTablet.setText(headerDescription);
    }

    private void setExamplesButtonsVisible(boolean examplesButtonsVisible) {
        headerExamplesButtonSmartphone.setVisibility(examplesButtonsVisible ? View.VISIBLE : View
                .GONE);
        headerExamplesButtonTablet.setVisibility(examplesButtonsVisible ? View.VISIBLE : View.GONE);
    }

    private void seeExamplesButtonClick() {
        // The message text comes from EnvelopeHelper for this segment; the OK listener does
        // nothing, so tapping it only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.envelope_entry_examples_dialog_title)
                .setMessage(EnvelopeHelper.examplesStringResForSegment(envelopeSegment))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

    // -- Theory match related methods

    private void theoryMatchTap(int position) {
        // The position may be RecyclerView.NO_POSITION (-1) from the click listener, or past the
        // end if the cursor has changed; both cases return without action.
        if (theoryMatchesCursor == null || position < 0 || theoryMatchesCursor.getCount() <= position) {
            Log.v("SWT", "theoryMatchesCursor null or not long enough to get item at position " +
                    position);
            return;
        }

        // Moving the shared matches cursor here changes its position for any later reader, so
        // readers reset it first.
        theoryMatchesCursor.moveToPosition(position);
        String theoryId = theoryMatchesCursor.getString(theoryMatchesCursor.getColumnIndex
                ("THEORYMATCH_THEORY"));

        Log.v("SWT", "theoryId at this position: " + theoryId);

        // The placeholder row stands for a segment with no matching theory; tapping it opens an
        // email composer instead of a theory screen.
        if (theoryId.equals(EnvelopeHelper.THEORY_MATCH_NO_THEORY_PLACEHOLDER)) {
            EmailHelper.composeEmail(getActivity(), R.string.email_nomatches_to,
                    R.string.email_nomatches_subject, R.string.email_nomatches_body,
                    R.string.email_nomatches_failure);
        } else {
            showTheory(theoryId);
        }
    }

    void showTheory(String theoryId) {
        // The launch intent carries the envelope activity section identifier, and the chosen
        // theory id is added as an extra.
        Intent intent = SocialWorkTheoryActivity.getLaunchActivityIntent(getContext(),
                TheoryActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY);
        intent.putExtra(TheoryActivity.EXTRA_THEORY_ID, theoryId);
        startActivity(intent);
    }

    // -- Other methods

    void updateInterfaceForEnvelopeCompleted(boolean envelopeCompleted) {
        // Toggles between the editable rows and the matches list, and shows the card decoration
        // and example buttons only while the envelope is not completed.
        Log.v("SWT", "updateInterfaceForEnvelopeCompleted: " + envelopeCompleted);

        // Hide or show the envelope entry text fields and decoration based on completed state.
        contentListContainer.setVisibility(envelopeCompleted ? View.GONE : View.VISIBLE);
        rvCompletedEnvelopeEntries.setVisibility(envelopeCompleted ? View.VISIBLE : View.GONE);
        setSegmentListContainerCardViewDecorationVisible(!envelopeCompleted);
        setExamplesButtonsVisible(!envelopeCompleted);
        // For a completed envelope, the description is left as it is, so the match count from
        // theoryMatchesCursorDidLoad stays in place.
        if (!envelopeCompleted) {
            setHeaderDescription(EnvelopeHelper.headerDescriptionStringResForSegment(envelopeSegment));
        }
    }

    /**
     * Walks the entries cursor and writes row p's left and right text into edit texts p. A field
     * is written if forceOverwrite is set, if it is not focused, or if it is empty. Example: row 2
     * is focused and holds "abc", and forceOverwrite is false, so it keeps the user's text.
     */
    void updateTextInEditTexts(boolean forceOverwrite) {
        Log.v("SWT", "updateTextInEditTexts");
        // Nothing happens until both the cursor and the row lists exist, which can occur in either
        // order.
        if (envelopeEntriesCursor == null || envelopeEntriesCursor.isClosed() || envelopeEntriesCursor.getCount() <= 0 ||
                leftEditTextArrayList.size() <= 0 || rightEditTextArrayList.size() <= 0) {
            Log.v("SWT", "updateTextInEditTexts called but ignoring as envelopeEntriesCursor is null, " +
                    "has no entries, or one of the editTextArrayLists have no entries.");
        } else {

            // Resets the shared cursor to before the first row, so moveToNext starts at row 0 even
            // if another method left it elsewhere.
            envelopeEntriesCursor.moveToPosition(-1);
            int entryLeftColumnIndex = envelopeEntriesCursor.getColumnIndex(
                    "ENVELOPEENTRY_USERTEXTLEFT");
            int entryRightColumnIndex = envelopeEntriesCursor.getColumnIndex(
                    "ENVELOPEENTRY_USERTEXTRIGHT");
            while (envelopeEntriesCursor.moveToNext()) {
                int position = envelopeEntriesCursor.getPosition();
                // Rows past the ten built edit texts are only logged.
                if (leftEditTextArrayList.size() > position && rightEditTextArrayList.size() > position) {
                    if (forceOverwrite || !leftEditTextArrayList.get(position).isFocused() ||
                            leftEditTextArrayList.get(position).getText().length() == 0) {
                        // The watcher is told to skip the change that the following setText will
                        // cause.
                        if (leftEnvelopeEntryTextWatchers.get(position) != null) {
                            leftEnvelopeEntryTextWatchers.get(position).ignoreNextChange();
                        }
                        leftEditTextArrayList.get(position).setText(envelopeEntriesCursor.getString
                                (entryLeftColumnIndex));
                    }

                    if (forceOverwrite || !rightEditTextArrayList.get(position).isFocused() ||
                            rightEditTextArrayList.get(position).getText().length() == 0) {
                        if (rightEnvelopeEntryTextWatchers.get(position) != null) {
                            rightEnvelopeEntryTextWatchers.get(position).ignoreNextChange();
                        }
                        rightEditTextArrayList.get(position).setText(envelopeEntriesCursor
                                .getString(entryRightColumnIndex));
                    }
                } else {
                    Log.v("SWT", "Unable to find either left or right edittext for position: " +
                            envelopeEntriesCursor.getPosition());
                }
            }

            Log.v("SWT", "Done updating edittexts");
        }
    }

    // -- Cursor load listeners

    private void envelopeCursorDidLoad() {
        // Reads the title and the completed flag from the first envelope row; a completed value
        // above zero counts as completed.
        Log.v("SWT", "envelopeCursorDidLoad. Cursor: " + envelopeCursor);
        if (envelopeCursor != null) {
            Log.v("SWT", "envelopeCursorDidLoad. Cursor count: " + envelopeCursor.getCount());
            if (envelopeCursor.getCount() > 0) {
                envelopeCursor.moveToFirst();
                String existingEnvelopeTitle = envelopeCursor.getString(envelopeCursor.getColumnIndex(
                        "ENVELOPE_TEXT"));
                int completed = envelopeCursor.getInt(envelopeCursor.getColumnIndex("ENVELOPE_COMPLETED"));

                setTitle(existingEnvelopeTitle);

                updateInterfaceForEnvelopeCompleted(completed > 0);

                // The envelope cursor is now present, so the autofill check may be able to
                // proceed.
                pageSelectedOrEnvelopeCursorLoadedOrEnvelopeEntriesCursorLoaded();
            }
        }

        // Runs even when the cursor is null or empty, since updateTextInEditTexts does its own
        // checks.
        updateTextInEditTexts(false);
    }

    private void envelopeEntriesCursorDidLoad() {
        Log.v("SWT", "envelopeEntriesCursorDidLoad in segment: " + envelopeSegment +
                ". Cursor: " + envelopeEntriesCursor);
        if (envelopeEntriesCursor != null) {
            Log.v("SWT", "envelopeEntriesCursorDidLoad in segment: " + envelopeSegment +
                    ". Cursor count: " + envelopeEntriesCursor.getCount());

            updateTextInEditTexts(false);
        }

        // Called even when the cursor is null; the check then returns early because it needs both
        // cursors.
        pageSelectedOrEnvelopeCursorLoadedOrEnvelopeEntriesCursorLoaded();
    }

    /**
     * Counts every row and every non-placeholder row. Example: three rows, one of them the
     * placeholder, give theoryCount 2 and the plural string for 2. With zero rows, the header is
     * left unchanged.
     */
    private void theoryMatchesCursorDidLoad() {
        if (theoryMatchesCursor != null) {
            Log.v("SWT", "theoryMatchesCursorDidLoad. Cursor count: " + theoryMatchesCursor
                    .getCount());
            theoryMatchesCursor.moveToPosition(-1);
            int theoryIdColumnIndex = theoryMatchesCursor.getColumnIndex("THEORYMATCH_THEORY");
            int rowCount = 0;
            int theoryCount = 0;
            while (theoryMatchesCursor.moveToNext()) {
                if (!theoryMatchesCursor.getString(theoryIdColumnIndex).equals(
                        EnvelopeHelper.THEORY_MATCH_NO_THEORY_PLACEHOLDER)) {
                    theoryCount++;
                }

                rowCount++;
            }

            if (rowCount > 0) {
                String headerText = getResources().getQuantityString(R.plurals
                        .envelope_segment_description_matched_theories_count, theoryCount,
                        theoryCount);
                setHeaderDescription(headerText);
            }
        }
        // Swapped even when null, so after a reset the adapter drops the old cursor.
        matchedEnvelopeEntryListAdapter.swapCursor(theoryMatchesCursor);
    }

    /**
     * Runs only for the visible where page, with both cursors present, and only while no decision
     * has been made. The completed flag is read from the envelope cursor's current row, which
     * envelopeCursorDidLoad sets with moveToFirst.
     */
    void pageSelectedOrEnvelopeCursorLoadedOrEnvelopeEntriesCursorLoaded() {
        if (!fragmentIsVisiblePage || envelopeCursor == null || envelopeEntriesCursor == null ||
                offeredWhereAutofill) {
            return;
        }

        int envelopeIsCompleted = envelopeCursor.getInt(envelopeCursor.getColumnIndex
                ("ENVELOPE_COMPLETED"));
        // Completed envelopes get no offer, and the flag stays false, so the check runs again on
        // the next trigger.
        if (envelopeIsCompleted > 0) {
            return;
        }

        // If any of this envelope's own where entries has left text, autofill is not needed, and
        // the flag ends the check for good.
        envelopeEntriesCursor.moveToPosition(-1);
        int entryTextColumnIndex = envelopeEntriesCursor.getColumnIndex(
                "ENVELOPEENTRY_USERTEXTLEFT");
        while (envelopeEntriesCursor.moveToNext()) {
            if (envelopeEntriesCursor.getString(entryTextColumnIndex).length() > 0) {
                offeredWhereAutofill = true;
                return;
            }
        }

        // Existing where entries are empty at this point. Find any existing envelopes
        // that contain entries in the where section.

        Cursor allEnvelopesCursor = getContext().getContentResolver().query(
                SWTContract.buildUriForEntities("ENVELOPES"),
                SWTContract.getProjection("ENVELOPES"),
                "ENVELOPE_ID != ?",
                new String[]{envelopeId},
                "ENVELOPE_CREATED ASC");

        // These queries run synchronously on the calling thread; other envelopes come oldest
        // first, so both lists keep creation order.
        int allEnvelopesColumnIndexId = allEnvelopesCursor.getColumnIndex("ENVELOPE_ID");
        int allEnvelopesColumnIndexTitle = allEnvelopesCursor.getColumnIndex("ENVELOPE_TEXT");

        ArrayList<String> otherEnvelopeWithWhereStatementsIdList = new ArrayList<>();
        ArrayList<String> otherEnvelopeWithWhereStatementsTitleList = new ArrayList<>();

        // One entries query per other envelope; after the first non-empty left text the loop
        // breaks, so each envelope is added once and the id and title lists stay index-aligned.
        while (allEnvelopesCursor.moveToNext()) {
            String otherEnvelopeId = allEnvelopesCursor.getString(allEnvelopesColumnIndexId);
            String otherEnvelopeTitle = allEnvelopesCursor.getString
                    (allEnvelopesColumnIndexTitle);

            Cursor whereEntriesCursor = getContext().getContentResolver().query(
                    SWTContract.buildUriForEntities("ENVELOPEENTRIES"),
                    SWTContract.getProjection("ENVELOPEENTRIES"),
                    "ENVELOPEENTRY_ENVELOPE = ? AND ENVELOPEENTRY_SECTION = ?",
                    new String[]{otherEnvelopeId, String.valueOf(EnvelopeHelper.ENVELOPE_SEGMENT_WHERE)},
                    "ENVELOPEENTRY_ORDER ASC");

            int whereEntriesLeftTextColumnIndex = whereEntriesCursor.getColumnIndex(
                    "ENVELOPEENTRY_USERTEXTLEFT");

            while (whereEntriesCursor.moveToNext()) {
                if (whereEntriesCursor.getString(whereEntriesLeftTextColumnIndex).length() > 0) {
                    otherEnvelopeWithWhereStatementsIdList.add(otherEnvelopeId);
                    otherEnvelopeWithWhereStatementsTitleList.add(otherEnvelopeTitle);
                    break;
                }
            }
            // Each per-envelope cursor is closed inside the loop, and the outer cursor after it.
            whereEntriesCursor.close();
        }
        allEnvelopesCursor.close();

        Log.v("SWT", "otherEnvelopeWithWhereStatementsIdListSorted: "  +
                otherEnvelopeWithWhereStatementsIdList);
        Log.v("SWT", "otherEnvelopeWithWhereStatementsTitleListSorted: " +
                otherEnvelopeWithWhereStatementsTitleList);

        // No candidates means nothing to offer, so the decision is final. Otherwise an offer is
        // made only to an EnvelopeDetailActivity host, and the flag is set before the call; with
        // any other host the flag stays false and the check repeats later.
        if (otherEnvelopeWithWhereStatementsIdList.size() == 0) {
            offeredWhereAutofill = true;
        } else {
            if (getActivity() != null && getActivity() instanceof EnvelopeDetailActivity) {
                offeredWhereAutofill = true;
                ((EnvelopeDetailActivity) getActivity()).offerAutofill(envelopeSegment,
                        otherEnvelopeWithWhereStatementsIdList,
                        otherEnvelopeWithWhereStatementsTitleList);
            }
        }
    }

    // -- Loader Callbacks

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The envelope query filters by envelopeId alone; the entries and matches queries also
        // filter by this segment. Entries are sorted by order ascending, because
        // updateTextInEditTexts maps cursor position to row index.
        if (id == LOADER_ENVELOPE) {
            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("ENVELOPES"),
                    SWTContract.getProjection("ENVELOPES"),
                    "ENVELOPE_ID = ?",
                    new String[]{envelopeId},
                    "ENVELOPE_CREATED ASC");
        } else if (id == LOADER_ENVELOPEENTRIES) {
            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("ENVELOPEENTRIES"),
                    SWTContract.getProjection("ENVELOPEENTRIES"),
                    "ENVELOPEENTRY_ENVELOPE = ? AND ENVELOPEENTRY_SECTION = ?",
                    new String[]{envelopeId, String.valueOf(this.envelopeSegment)},
                    "ENVELOPEENTRY_ORDER ASC");
        } else if (id == LOADER_THEORYMATCHES) {
            // Matches are sorted by entry and then by order, and the adapter and theoryMatchTap
            // both use positions in this order.
            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("THEORYMATCHES"),
                    SWTContract.getProjection("THEORYMATCHES"),
                    "THEORYMATCH_ENVELOPE = ? AND THEORYMATCH_SECTION = ?",
                    new String[]{envelopeId, String.valueOf(this.envelopeSegment)},
                    "THEORYMATCH_ENVELOPEENTRY ASC, THEORYMATCH_ORDER ASC");
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Each finished cursor is stored before its handler runs, because the handlers read the
        // fields rather than the parameter.
        if (loader.getId() == LOADER_ENVELOPE) {
            envelopeCursor = cursor;
            envelopeCursorDidLoad();
        } else if (loader.getId() == LOADER_ENVELOPEENTRIES) {
            envelopeEntriesCursor = cursor;
            envelopeEntriesCursorDidLoad();
        } else if (loader.getId() == LOADER_THEORYMATCHES) {
            theoryMatchesCursor = cursor;
            theoryMatchesCursorDidLoad();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The field is set to null and the same handler runs, so the handlers also clear views
        // from a cursor that is no longer available.
        if (loader.getId() == LOADER_ENVELOPE) {
            envelopeCursor = null;
            envelopeCursorDidLoad();
        } else if (loader.getId() == LOADER_ENVELOPEENTRIES) {
            envelopeEntriesCursor = null;
            envelopeEntriesCursorDidLoad();
        } else if (loader.getId() == LOADER_THEORYMATCHES) {
            theoryMatchesCursor = null;
            theoryMatchesCursorDidLoad();
        }
    }

    /**
     * With block_1 on every side of each item, two neighbouring items end up separated by twice
     * block_1.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int padding = getResources().getDimensionPixelSize(R.dimen.block_1);
            outRect.top = padding;
            outRect.left = padding;
            outRect.right = padding;
            outRect.bottom = padding;
        }
    }

    /**
     * Treats the clicked view's parent as the RecyclerView item view and converts it to an adapter
     * position for theoryMatchTap.
     */
    public class MatchedEnvelopeEntryListViewHolderItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            View cardView = (View) v.getParent();
            if (cardView == null) {
                Log.w("SWT", "Clicked view parent is null - " + v);
                return;
            }

            int position = rvCompletedEnvelopeEntries.getChildAdapterPosition(cardView);
            // The unknown position is only logged and still passed on; theoryMatchTap rejects
            // negative positions.
            if (position == RecyclerView.NO_POSITION) {
                Log.w("SWT", "View not found in rvCompletedEnvelopeEntries - " + cardView);
            }

            Log.v("SWT", "Tap on card at item " + position);
            theoryMatchTap(position);
        }
    }
}
