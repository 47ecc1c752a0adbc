/*
 * Binds the content_grid RecyclerView into a ListContentFragment on top of the parent binding, and
 * clears it again on unbind.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class ListContentFragment_ViewBinding<T extends ListContentFragment> extends SWTContentFragment_ViewBinding<T> {
  @UiThread
  public ListContentFragment_ViewBinding(T target, View source) {
    super(target, source);

    // The lookup is optional, so contentRecyclerView stays null when the inflated layout has no
    // content_grid.
    target.contentRecyclerView = Utils.findOptionalViewAsType(source, R.id.content_grid, "field 'contentRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local first so it is still available after super.unbind(),
    // whatever that call does to the inherited field.
    T target = this.target;

    super.unbind();

    target.contentRecyclerView = null;
  }
}
