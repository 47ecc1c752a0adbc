/*
 * Hooks the description TextView of the further reading description tab into the fragment's
 * descriptionTextView. unbind clears it again, and after that the binding cannot be reused.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class FurtherReadingReviewsDetailDescriptionTabFragment_ViewBinding<T extends FurtherReadingReviewsDetailDescriptionTabFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FurtherReadingReviewsDetailDescriptionTabFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if furtherreading_detail_description_description is absent or is not a TextView; the
    // message names descriptionTextView.
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.furtherreading_detail_description_description, "field 'descriptionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The field is cleared before the target, so the fragment drops its reference to the view.
    target.descriptionTextView = null;

    this.target = null;
  }
}
