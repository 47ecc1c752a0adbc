/*
 * Creates TheoryLibraryTheoryFragment instances with their arguments packed in a Bundle under the
 * keys "hideAvatarSpeech", "sectionIdentifier" and "selectedTheoryId". injectArguments copies
 * those same keys back into the fragment's fields, so the key names used when building and when
 * injecting must stay identical.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class TheoryLibraryTheoryFragmentBuilder {
  /**
   * A single Bundle is shared by every fragment this builder instance builds; both build methods
   * pass this same object to setArguments.
   */
  private final Bundle mArguments = new Bundle();

  public TheoryLibraryTheoryFragmentBuilder(boolean hideAvatarSpeech, int sectionIdentifier, @NonNull String selectedTheoryId) {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
    mArguments.putString("selectedTheoryId", selectedTheoryId);
  }

  @NonNull
  public static TheoryLibraryTheoryFragment newTheoryLibraryTheoryFragment(boolean hideAvatarSpeech, int sectionIdentifier, @NonNull String selectedTheoryId) {
    return new TheoryLibraryTheoryFragmentBuilder(hideAvatarSpeech, sectionIdentifier, selectedTheoryId).build();
  }

  /**
   * Fails with IllegalStateException when the arguments are missing or any of the three keys is
   * absent. It checks that each key is present, not its value, so a stored null selectedTheoryId
   * is copied through.
   */
  public static final void injectArguments(@NonNull TheoryLibraryTheoryFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("selectedTheoryId")) {
      throw new IllegalStateException("required argument selectedTheoryId is not set");
    }
    fragment.selectedTheoryId = args.getString("selectedTheoryId");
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
  public TheoryLibraryTheoryFragment build() {
    TheoryLibraryTheoryFragment fragment = new TheoryLibraryTheoryFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends TheoryLibraryTheoryFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
