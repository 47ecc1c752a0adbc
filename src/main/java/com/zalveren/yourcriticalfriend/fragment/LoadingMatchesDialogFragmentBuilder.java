/*
 * Builds LoadingMatchesDialogFragment instances with an always-empty argument Bundle; the fragment
 * declares no arguments, so there is nothing to put or read.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class LoadingMatchesDialogFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  @NonNull
  public LoadingMatchesDialogFragment build() {
    LoadingMatchesDialogFragment fragment = new LoadingMatchesDialogFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends LoadingMatchesDialogFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Nothing to inject, because the fragment has no argument fields.
   */
  public static final void injectArguments(@NonNull LoadingMatchesDialogFragment fragment) {
  }
}
