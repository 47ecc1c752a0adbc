/*
 * Carries the prefilled code into an EnterCodeDialogFragment through its arguments Bundle, and
 * injectArguments reads it back into the fragment's field.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final  class EnterCodeDialogFragmentBuilder {
  /**
   * The same Bundle is handed to every fragment this builder builds.
   */
  private final Bundle mArguments = new Bundle();

  public EnterCodeDialogFragmentBuilder(@NonNull String prefilledCode) {
    mArguments.putString("prefilledCode", prefilledCode);
  }

  @NonNull
   public static EnterCodeDialogFragment newEnterCodeDialogFragment(@NonNull String prefilledCode) {
    return new EnterCodeDialogFragmentBuilder(prefilledCode).build();
  }

  public static final void injectArguments(@NonNull EnterCodeDialogFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
        throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    // Only the presence of the key is checked. A null string stored under it passes and leaves the
    // field null.
    if (!args.containsKey("prefilledCode")) {
      throw new IllegalStateException("required argument prefilledCode is not set");
    }
    fragment.prefilledCode = args.getString("prefilledCode");
  }

  @NonNull
  public EnterCodeDialogFragment build() {
    EnterCodeDialogFragment fragment = new EnterCodeDialogFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends EnterCodeDialogFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
