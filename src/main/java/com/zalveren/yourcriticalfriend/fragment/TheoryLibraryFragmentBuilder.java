package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Argument builder for TheoryLibraryFragment. Both keys checked by injectArguments are always set
 * by the constructor.
 */
public final class TheoryLibraryFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public TheoryLibraryFragmentBuilder(boolean hideAvatarSpeech, int sectionIdentifier) {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  /**
   * Returns an instance of {@link TheoryLibraryFragment} built with all of the arguments supplied
   * to this builder.
   */
  @NonNull
  public static TheoryLibraryFragment newTheoryLibraryFragment(boolean hideAvatarSpeech,
      int sectionIdentifier) {
    return new TheoryLibraryFragmentBuilder(hideAvatarSpeech, sectionIdentifier).build();
  }

  /**
   * Throws IllegalStateException when the arguments or either required key is missing.
   */
  public static final void injectArguments(@NonNull TheoryLibraryFragment fragment) {
    final Bundle args = fragment.getArguments();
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

  /**
   * Returns a new instance of {@link TheoryLibraryFragment} created by using all the arguments of
   * this builder.
   *
   * @return A {@link TheoryLibraryFragment} built with the given arguments.
   */
  @NonNull
  public TheoryLibraryFragment build() {
    TheoryLibraryFragment fragment = new TheoryLibraryFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Sets this builder's arguments {@link Bundle} on the supplied fragment.
   *
   * @param fragment The fragment that receives the arguments.
   *
   * @param <F> The type of the Fragment {@code fragment}
   *
   * @return The given {@code fragment}.
   */
  @NonNull
  public <F extends TheoryLibraryFragment> F build(@NonNull F fragment) {
    // Attaches this builder's Bundle itself, so later changes to it are seen by every fragment
    // built from this builder.
    fragment.setArguments(mArguments);
    return fragment;
  }
}
