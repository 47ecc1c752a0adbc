package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Builds the argument bundle for TheoryLibraryMasterFragment. All four keys are always written,
 * because injectArguments throws IllegalStateException for any missing key.
 */
public final class TheoryLibraryMasterFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  /**
   * Creates a new Fragment Builder holding the given argument values.
   */
  public TheoryLibraryMasterFragmentBuilder(boolean hideAvatarSpeech, int sectionIdentifier, @NonNull String selectedTheoryId, int selectedTheoryLibrarySection) {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
    // Marked @NonNull here, although a Bundle accepts null and injectArguments only checks that
    // the key is present.
    mArguments.putString("selectedTheoryId", selectedTheoryId);
    mArguments.putInt("selectedTheoryLibrarySection", selectedTheoryLibrarySection);
  }

  /**
   * Creates a new TheoryLibraryMasterFragment with the given arguments.
   */
  @NonNull
  public static TheoryLibraryMasterFragment newTheoryLibraryMasterFragment(boolean hideAvatarSpeech, int sectionIdentifier, @NonNull String selectedTheoryId, int selectedTheoryLibrarySection) {
    return new TheoryLibraryMasterFragmentBuilder(hideAvatarSpeech, sectionIdentifier, selectedTheoryId, selectedTheoryLibrarySection)
        .build();
  }

  /**
   * Injects the fragment arguments back into the fields of the given fragment
   */
  public static final void injectArguments(@NonNull TheoryLibraryMasterFragment fragment) {
    // Each argument is checked by key presence, not by value, so a stored null string passes.
    final Bundle args = fragment.getArguments();
    if(args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if(!args.containsKey("selectedTheoryId")) {
      throw new IllegalStateException("required argument selectedTheoryId is not set");
    }
    fragment.selectedTheoryId = args.getString("selectedTheoryId");
    if(!args.containsKey("selectedTheoryLibrarySection")) {
      throw new IllegalStateException("required argument selectedTheoryLibrarySection is not set");
    }
    fragment.selectedTheoryLibrarySection = args.getInt("selectedTheoryLibrarySection");
    if(!args.containsKey("sectionIdentifier")) {
      throw new IllegalStateException("required argument sectionIdentifier is not set");
    }
    fragment.sectionIdentifier = args.getInt("sectionIdentifier");
    if(!args.containsKey("hideAvatarSpeech")) {
      throw new IllegalStateException("required argument hideAvatarSpeech is not set");
    }
    fragment.hideAvatarSpeech = args.getBoolean("hideAvatarSpeech");
  }

  /**
   * Creates a new TheoryLibraryMasterFragment using the provided parameters.
   * @return a new TheoryLibraryMasterFragment
   */
  @NonNull
  public TheoryLibraryMasterFragment build() {
    TheoryLibraryMasterFragment fragment = new TheoryLibraryMasterFragment();
    // Every fragment built from this builder shares the same Bundle instance.
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Adds the arguments to the given fragment.
   * @return the same fragment where the arguments are added to.
   */
  @NonNull
  public <F extends TheoryLibraryMasterFragment> F build(@NonNull F existingFragment) {
    // Replaces any arguments the fragment already had.
    existingFragment.setArguments(mArguments);
    return existingFragment;
  }

}
