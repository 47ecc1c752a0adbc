/*
 * Builds MapFragment instances with an always-empty argument Bundle; injectArguments has nothing
 * to read.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class MapFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  @NonNull
  public MapFragment build() {
    MapFragment fragment = new MapFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends MapFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Left empty because no arguments are ever put into the Bundle.
   */
  public static final void injectArguments(@NonNull MapFragment fragment) {
  }
}
