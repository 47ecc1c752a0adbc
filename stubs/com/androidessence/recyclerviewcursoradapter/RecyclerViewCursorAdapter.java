/*
 * Stand-in for com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorAdapter (the library
 * is not served by any registry). A small working replacement written from this project's callers:
 * a RecyclerView adapter that keeps its rows in a support CursorAdapter (mCursorAdapter). The
 * CursorAdapter inflates the row layout in newView, and its bindView hands the current row to the
 * ViewHolder given last to setViewHolder.
 */
package com.androidessence.recyclerviewcursoradapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerViewCursorAdapter<VH extends RecyclerViewCursorViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    protected CursorAdapter mCursorAdapter;
    private VH mViewHolder;

    public RecyclerViewCursorAdapter(Context context) {
        mContext = context;
    }

    /**
     * Makes mCursorAdapter over the cursor (may be null). Its newView inflates the layout
     * resource into the parent; its bindView binds the holder set by setViewHolder.
     */
    protected void setupCursorAdapter(Cursor cursor, int flags, @LayoutRes final int resource,
                                      final boolean attachToRoot) {
        mCursorAdapter = new CursorAdapter(mContext, cursor, flags) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(resource, parent, attachToRoot);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                mViewHolder.bindCursor(cursor);
            }
        };
    }

    /** The holder that the next mCursorAdapter.bindView call fills. */
    protected void setViewHolder(VH viewHolder) {
        mViewHolder = viewHolder;
    }

    /** Puts the new cursor (may be null) in mCursorAdapter and redraws every row. */
    public void swapCursor(Cursor cursor) {
        mCursorAdapter.swapCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        mCursorAdapter.getCursor().moveToPosition(position);
        setViewHolder(holder);
        mCursorAdapter.bindView(holder.itemView, mContext, mCursorAdapter.getCursor());
    }

    @Override
    public int getItemCount() {
        return mCursorAdapter.getCursor() == null ? 0 : mCursorAdapter.getCursor().getCount();
    }
}
