/*
 * Puts enteredStatementsTotalCount into a Bundle under that key and attaches it as the arguments
 * of a new or supplied SuggestTheoriesDialogFragment. injectArguments reads the value back into
 * the fragment's field and throws IllegalStateException when the bundle or the key is missing.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

@SuppressWarnings("ALL")
public final class SuggestTheoriesDialogFragmentBuilder {
  /**
   * One bundle per builder: each build call attaches this same instance, so all fragments built
   * from one builder share it.
   */
  private final Bundle mArguments;

  public SuggestTheoriesDialogFragmentBuilder(int enteredStatementsTotalCount) {
    mArguments = new Bundle();
    mArguments.putInt("enteredStatementsTotalCount", enteredStatementsTotalCount);
  }

  @NonNull()
  public static SuggestTheoriesDialogFragment newSuggestTheoriesDialogFragment(
      int enteredStatementsTotalCount) {
    SuggestTheoriesDialogFragmentBuilder builder = new SuggestTheoriesDialogFragmentBuilder(enteredStatementsTotalCount);
    return builder.build();
  }

  public static final void injectArguments(@NonNull SuggestTheoriesDialogFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("enteredStatementsTotalCount")) {
      throw new IllegalStateException("required argument enteredStatementsTotalCount is not set");
    }
    fragment.enteredStatementsTotalCount = args.getInt("enteredStatementsTotalCount");
  }

  @NonNull()
  public SuggestTheoriesDialogFragment build() {
    SuggestTheoriesDialogFragment fragment = new SuggestTheoriesDialogFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull()
  public <F extends SuggestTheoriesDialogFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
