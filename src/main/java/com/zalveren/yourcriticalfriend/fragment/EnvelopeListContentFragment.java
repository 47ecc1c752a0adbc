/*
 * Shows every envelope in a vertical list, loaded oldest first through a CursorLoader from the
 * envelopes content URI. onCreateView binds the views and builds a fresh adapter fed with whatever
 * cursor the fragment already holds. It then wires a button that creates a new envelope, a tap
 * that opens an envelope's overview and a long press that deletes one after confirmation, and
 * finally restarts the loader. The loader callbacks store the cursor, pass it to the adapter and
 * switch the syncing state off, while the click handlers read IDs from that same cursor by list
 * position.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.activity.EnvelopeActivityIntroductionActivity;
import com.zalveren.yourcriticalfriend.activity.EnvelopeDetailActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.adapter.EnvelopeListAdapter;
import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import nl.littlerobots.ItemClickSupport;

@FragmentWithArgs
public class EnvelopeListContentFragment extends SWTContentFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * ID shared by restartLoader and the loader callbacks; callbacks for other IDs are ignored.
     */
    private static final int LOADER_ENVELOPES = 0;

    @Nullable
    @Arg
    public String selectedEnvelopeId;

    /**
     * Shows the introduction header when true, otherwise it is GONE.
     */
    @Arg
    public boolean showIntroductionOption = false;

    /**
     * When true the introduction box gets the selection background, otherwise its background is
     * removed.
     */
    @Arg
    public boolean introductionOptionSelected = true;

    /**
     * Row data shared by the adapter and the click handlers; null before the first load finishes
     * and after the loader resets. The loader owns and closes it, so the fragment never does.
     */
    private Cursor envelopesCursor;

    @BindView(R.id.content_list)
    RecyclerView contentList;

    @BindView(R.id.envelope_list_introduction_title_header)
    ViewGroup introductionTitleHeader;

    @BindView(R.id.envelope_list_introduction_title_selectionbox)
    ViewGroup introductionTitleSelectionBox;

    @BindView(R.id.envelope_list_new_envelope)
    Button newEnvelopeButton;

    private EnvelopeListAdapter listAdapter;

    /**
     * Names the worker fragment tied to swipe-to-refresh; envelopesCursorDidLoad clears the
     * syncing state of this same ID.
     */
    @Override
    protected Integer workerFragmentIdForSwipeRefreshLayout() {
        return HTMLContentWorkerFragment.FRAGMENT_ID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_envelope_list, container, false);
        ButterKnife.bind(this, rootView);

        // Runs after bind, so the null guard in that method passes and the header is set up from
        // the arguments.
        updateIntroductionOptionVisibilityAndSelectionState();

        // A new adapter is made for each created view; giving it the held cursor at once shows
        // data loaded before a view rebuild, or nothing while the cursor is still null.
        this.listAdapter = new EnvelopeListAdapter(getContext(), this.getLoaderManager(), selectedEnvelopeId);
        listAdapter.swapCursor(this.envelopesCursor);
        contentList.setAdapter(listAdapter);

        contentList.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentList.setLayoutManager(layoutManager);

        // Adds only a bottom gap of the block_1 dimension under each item, zero on the other three
        // sides.
        class ItemDecoration extends RecyclerView.ItemDecoration {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int spacingBottom = getResources().getDimensionPixelSize(R.dimen.block_1);

                outRect.right = 0;
                outRect.top = 0;
                outRect.left = 0;
                outRect.bottom = spacingBottom;
            }
        }

        contentList.addItemDecoration(new ItemDecoration());

        newEnvelopeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new envelope is created with the application context and opened straight
                // away by its returned ID.
                String envelopeId = EnvelopeHelper.createNewEnvelope(v.getContext().getApplicationContext());
                openEnvelopeOverviewForEnvelopeId(envelopeId);
            }
        });

        ItemClickSupport.addTo(contentList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The adapter holds this same cursor, so the list position maps to the cursor row
                // of the tapped envelope.
                envelopesCursor.moveToPosition(position);
                String envelopeId = envelopesCursor.getString(envelopesCursor.getColumnIndex("ENVELOPE_ID"));
                openEnvelopeOverviewForEnvelopeId(envelopeId);
            }
        }).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                envelopesCursor.moveToPosition(position);
                final String envelopeId = envelopesCursor.getString(envelopesCursor.getColumnIndex("ENVELOPE_ID"));
                // The envelope's text is put into the confirmation message so the user sees which
                // one will be deleted.
                String envelopeText = envelopesCursor.getString(envelopesCursor.getColumnIndex("ENVELOPE_TEXT"));

                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.envelope_delete_confirm_title)
                        .setMessage(getString(R.string.envelope_delete_confirm_message, envelopeText))
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton(R.string.envelope_delete_confirm_button_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes every envelope row with this ID, then notifies observers
                                // of the envelopes URI so cursors watching it can reload.
                                Uri contentUri = SWTContract.buildUriForEntities("ENVELOPES");
                                getContext().getContentResolver().delete(contentUri, "ENVELOPE_ID = ?", new String[]{envelopeId});
                                getContext().getContentResolver().notifyChange(contentUri, null);
                            }
                        })
                        .show();

                return true;
            }
        });

        Log.v("SWT", "### EnvelopeListContentFragment.onCreateView. Cursor is: " + envelopesCursor);

        // Restarts the loader each time the view is created, so the list is queried again rather
        // than reusing an earlier result.
        this.doRefreshFromDatabase();

        introductionTitleSelectionBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introductionClick();
            }
        });

        return rootView;
    }

    /**
     * Opens the detail activity at the overview segment of the given envelope; setFlags replaces
     * any flags the launch intent already had with CLEAR_TOP. In the detail activity, or when the
     * configuration's integer resource equals View.VISIBLE, the current activity finishes with no
     * transition so the screen swaps in place. Otherwise the new activity is simply started on
     * top.
     */
    protected void openEnvelopeOverviewForEnvelopeId(String envelopeId) {


            Intent launchActivityIntent = SocialWorkTheoryActivity.getLaunchActivityIntent(getContext(), EnvelopeDetailActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY);
            launchActivityIntent.putExtra(EnvelopeDetailActivity.EXTRA_ENVELOPE_ID, envelopeId);
            launchActivityIntent.putExtra(EnvelopeDetailActivity.EXTRA_ENVELOPE_SEGMENT, EnvelopeHelper.ENVELOPE_SEGMENT_OVERVIEW);
            // The two branches below add NO_ANIMATION to CLEAR_TOP.
            launchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if( getActivity() != null && getActivity() instanceof EnvelopeDetailActivity ) {
                launchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(launchActivityIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);

            } else if (this.getResources().getInteger(R.integer.envelope_activity_introduction_tablet_frames_visibility) == View.VISIBLE) {
                launchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(launchActivityIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);

            } else {
                startActivity(launchActivityIntent);
            }

    }

    /**
     * restartLoader drops any previous loader with this ID and starts a new query through
     * onCreateLoader, with this fragment receiving the callbacks.
     */
    @Override
    protected void doRefreshFromDatabase() {
        Log.v("SWT", "doRefreshFromDatabase");
        this.getLoaderManager().restartLoader(LOADER_ENVELOPES, null, this);
    }

    /**
     * Acts only when hosted in the detail activity: it opens the introduction activity and
     * finishes the current one without a transition. In any other host a click does nothing.
     */
    protected void introductionClick() {
        Log.v("SWT", "introductionClick");

            if( getActivity() != null && getActivity() instanceof EnvelopeDetailActivity ) {
                Intent launchActivityIntent = SocialWorkTheoryActivity.getLaunchActivityIntent(getContext(), EnvelopeActivityIntroductionActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY);
                launchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Added to the CLEAR_TOP flag set just above.
                launchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(launchActivityIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }
    }

    private void updateIntroductionOptionVisibilityAndSelectionState() {

        // Returns before the views are bound, while contentList is still null, since the header
        // fields below would be null too.
        if( this.contentList == null ) {
            return;
        }

        this.introductionTitleHeader.setVisibility(this.showIntroductionOption ? View.VISIBLE : View.GONE);
        this.introductionTitleSelectionBox.setBackground(this.introductionOptionSelected ? ContextCompat.getDrawable(getContext(), R.drawable.envelope_selection_background) : null);

    }

    /**
     * Hands the current cursor, or null after a reset, to the adapter and ends the syncing state
     * for the worker ID named in workerFragmentIdForSwipeRefreshLayout.
     */
    private void envelopesCursorDidLoad() {
        Log.v("SWT", "envelopesCursorDidLoad. Cursor: " + this.envelopesCursor);

        if( this.envelopesCursor != null ) {
            Log.v("SWT", "listContentPagesDidLoad. Cursor count: " + this.envelopesCursor.getCount());
        }

        this.listAdapter.swapCursor(this.envelopesCursor);

        this.setSyncing(HTMLContentWorkerFragment.FRAGMENT_ID, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ENVELOPES) {

            // Queries all envelopes with the contract's projection and no selection, ordered by
            // ENVELOPE_CREATED ascending so the oldest comes first.
            return new CursorLoader(getContext(),
                    SWTContract.buildUriForEntities("ENVELOPES"),
                    SWTContract.getProjection("ENVELOPES"),
                    null,
                    null,
                    "ENVELOPE_CREATED ASC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LOADER_ENVELOPES) {
            // The cursor is only stored, not closed; CursorLoader closes the one it replaces.
            this.envelopesCursor = cursor;
            this.envelopesCursorDidLoad();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == LOADER_ENVELOPES) {
            // The loader is about to close the cursor, so the reference is dropped and the adapter
            // is given null.
            this.envelopesCursor = null;
            this.envelopesCursorDidLoad();
        }
    }

}
