/*
 * Stand-in for com.androidessence.recyclerviewcursoradapter.RecyclerViewCursorViewHolder (the
 * library is not served by any registry). A small working replacement written from this project's
 * callers: a ViewHolder that fills its itemView from the cursor's current row.
 */
package com.androidessence.recyclerviewcursoradapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerViewCursorViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewCursorViewHolder(View itemView) {
        super(itemView);
    }

    /** Binds the row the cursor is on now. */
    public abstract void bindCursor(Cursor cursor);
}
