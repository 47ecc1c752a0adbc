/*
 * Creates TheoryLibrarySubscribeFragment instances carrying the two required arguments in a
 * Bundle, and reads them back into the fragment's fields. The constructor stores both keys, build
 * attaches the bundle to a new or given fragment, and injectArguments copies the values out.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class TheoryLibrarySubscribeFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public TheoryLibrarySubscribeFragmentBuilder(boolean hideAvatarSpeech, int sectionIdentifier) {

    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  @NonNull
  public static TheoryLibrarySubscribeFragment newTheoryLibrarySubscribeFragment(boolean hideAvatarSpeech, int sectionIdentifier) {
    return new TheoryLibrarySubscribeFragmentBuilder(hideAvatarSpeech, sectionIdentifier)
    .build();
  }

  public static final void injectArguments(@NonNull TheoryLibrarySubscribeFragment fragment) {
    Bundle args = fragment.getArguments();
    // Fails fast with IllegalStateException when no bundle was set, or when either key written by
    // the constructor is absent.
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("sectionIdentifier")) {
      throw new IllegalStateException("required argument sectionIdentifier is not set");
    }
    fragment.sectionIdentifier = args.getInt("sectionIdentifier");
    if (!args.containsKey("hideAvatarSpeech")) {
      throw new IllegalStateException("required argument hideAvatarSpeech is not set");
    }
    fragment.hideAvatarSpeech = args.getBoolean("hideAvatarSpeech");
  }

  @NonNull
  public TheoryLibrarySubscribeFragment build() {
    TheoryLibrarySubscribeFragment fragment = new TheoryLibrarySubscribeFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Inject the supplied {@code fragment} with the current arguments. Returns the same fragment for
   * method chaining.
   */
  @NonNull
  public <F extends TheoryLibrarySubscribeFragment> F build(@NonNull F fragment) {
    // Attaches this builder's own Bundle, so fragments built from one builder share the same
    // argument values.
    fragment.setArguments(mArguments);
    return fragment;
  }
}
