/*
 * Stores the avatar-speech flag and the section identifier in a Bundle for a new or supplied
 * fragment, and injectArguments copies them back into the fragment's fields. Both values are
 * primitives, so their presence is checked with containsKey. getInt and getBoolean alone would
 * return 0 or false and hide a missing argument.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final  class CriticalReflectionFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public CriticalReflectionFragmentBuilder(boolean hideAvatarSpeech, int sectionIdentifier) {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  @NonNull
   public static CriticalReflectionFragment newCriticalReflectionFragment(boolean hideAvatarSpeech, int sectionIdentifier) {
    return new CriticalReflectionFragmentBuilder(hideAvatarSpeech, sectionIdentifier).build();
  }

  public static final void injectArguments(@NonNull CriticalReflectionFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
        throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    // The section identifier is checked before the flag, so when both are missing the error names
    // sectionIdentifier.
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
  public CriticalReflectionFragment build() {
    CriticalReflectionFragment fragment = new CriticalReflectionFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends CriticalReflectionFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
