/*
 * Sets bSubscribe from the theory_library_subscribe_button view after the superclass binding, and
 * unbind clears it; target is read before super.unbind, which may clear the stored reference.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class TheoryLibrarySubscribeFragment_ViewBinding<T extends TheoryLibrarySubscribeFragment> extends SWTContentFragment_ViewBinding<T> {
  @UiThread
  public TheoryLibrarySubscribeFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.bSubscribe = Utils.findRequiredViewAsType(source, R.id.theory_library_subscribe_button, "field 'bSubscribe'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.bSubscribe = null;
  }
}
