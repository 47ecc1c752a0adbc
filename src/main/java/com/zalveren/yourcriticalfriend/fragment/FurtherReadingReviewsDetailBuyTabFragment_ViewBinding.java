/*
 * Fills contentList of the buy tab fragment with the RecyclerView from its layout. unbind releases
 * both the view and the fragment reference.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class FurtherReadingReviewsDetailBuyTabFragment_ViewBinding<T extends FurtherReadingReviewsDetailBuyTabFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FurtherReadingReviewsDetailBuyTabFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Only the given source view is searched for content_list, so another screen that uses the
    // same id does not interfere.
    target.contentList = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentList = null;

    this.target = null;
  }
}
