/*
 * Base fragment for card lists shown in a staggered-grid RecyclerView. onCreateView binds views,
 * prepares common elements, then calls three overridable hooks in order (adapter, item click
 * handler, layout manager) before loading from the database and then the network. Subclasses
 * supply the adapter and handle taps through itemCardOrButtonClicked. The grid's column count and
 * card spacing come from resources.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.zalveren.yourcriticalfriend.R;

@FragmentWithArgs
public class ListContentFragment extends SWTContentFragment {

    @Nullable
    @BindView(R.id.content_grid)
    RecyclerView contentRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_list_content, container, false);
        ButterKnife.bind(this, rootView);

        prepareCommonElements();

        setTitle(getActivity().getTitle());

        // With nested scrolling off, the RecyclerView does not pass its scroll events to a
        // scrolling parent.
        contentRecyclerView.setNestedScrollingEnabled(false);

        // The adapter hook runs before the click hook, so a click handler can attach to an adapter
        // that already exists.
        prepareListContentAdapter();
        prepareListContentItemClickHandler();
        prepareListContentLayoutManager();

        // Stored data is shown first; the network refresh then runs as a non-user-initiated
        // request.
        doRefreshFromDatabase();
        doRefreshFromNetwork(false);

        return rootView;
    }

    /**
     * Does nothing here; without a subclass override the list has no adapter.
     */
    protected void prepareListContentAdapter() {
        //Sub classes must override and prepare their own adapters
    }

    protected void prepareListContentItemClickHandler() {
        //Sub classes may optionally implement if they do not use their own adapter
    }

    protected void prepareListContentLayoutManager() {

        StaggeredGridLayoutManager gridLayoutManager =
                new StaggeredGridLayoutManager(getResources().getInteger(R.integer.grid_content_columns), StaggeredGridLayoutManager.VERTICAL);

        // Auto-measure lets the grid take the height of its content instead of needing a fixed
        // size.
        gridLayoutManager.setAutoMeasureEnabled(true);

        contentRecyclerView.setLayoutManager(gridLayoutManager);

        // Adds the spacing decoration below; it is added once per call, so calling this method
        // again adds a second decoration.
        contentRecyclerView.addItemDecoration(new ListItemDecoration());

    }

    /**
     * Always false here; no code shown in this class reads it.
     */
    protected boolean useCustomAdapter() {
        return false;
    }

    @Override
    protected void doRefreshFromDatabase() {
        super.doRefreshFromDatabase();
    }

    @Override
    protected void doRefreshFromNetwork(final boolean userInitiated) {
        super.doRefreshFromNetwork(userInitiated);
    }

    @Override
    protected void swipeRefreshTriggered() {
        super.swipeRefreshTriggered();
        // A swipe is the user's request, so the refresh is marked user-initiated.
        doRefreshFromNetwork(true);
    }

    /**
     * Default does nothing but log; subclasses override it to respond to a tapped item at the
     * given adapter position.
     */
    public void itemCardOrButtonClicked(final int position) {
        Log.v("SWT", "ListContentFragment.itemCardOrButtonClicked");
    }

    // Create custom ItemDecoration to add spacing around cards
    private class ListItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Every side of every card gets the same inset, so two neighbouring cards are
            // separated by twice this value; for example, a block_1 of 8 pixels gives a 16 pixel
            // gap between cards and 8 pixels at the outer edges.
            final int spacing = getResources().getDimensionPixelSize(R.dimen.block_1);

            outRect.right = spacing;
            outRect.top = spacing;
            outRect.left = spacing;
            outRect.bottom = spacing;

        }
    }

}
