package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Argument builder for TheoryFragment. The constructor always sets all five keys that
 * injectArguments requires.
 */
public final class TheoryFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public TheoryFragmentBuilder(boolean hideAvatarSpeech, @NonNull String overrideHtmlFilePath, @NonNull String overrideTitleString, int sectionIdentifier, @NonNull String theoryId) {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putString("overrideHtmlFilePath", overrideHtmlFilePath);
    mArguments.putString("overrideTitleString", overrideTitleString);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
    mArguments.putString("theoryId", theoryId);
  }

  /**
   * Returns an instance of {@link TheoryFragment} built with all of the arguments supplied to
   * this builder.
   */
  @NonNull
  public static TheoryFragment newTheoryFragment(boolean hideAvatarSpeech, @NonNull String overrideHtmlFilePath, @NonNull String overrideTitleString, int sectionIdentifier, @NonNull String theoryId) {
    return new TheoryFragmentBuilder(hideAvatarSpeech, overrideHtmlFilePath, overrideTitleString, sectionIdentifier, theoryId).build();
  }

  /**
   * Throws IllegalStateException if the arguments Bundle or any of the five keys is missing. Each
   * field is set only after its own key check passes.
   */
  public static final void injectArguments(@NonNull TheoryFragment fragment) {
    final Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("overrideHtmlFilePath")) {
      throw new IllegalStateException("required argument overrideHtmlFilePath is not set");
    }
    fragment.overrideHtmlFilePath = args.getString("overrideHtmlFilePath");
    if (!args.containsKey("sectionIdentifier")) {
      throw new IllegalStateException("required argument sectionIdentifier is not set");
    }
    fragment.sectionIdentifier = args.getInt("sectionIdentifier");
    if (!args.containsKey("hideAvatarSpeech")) {
      throw new IllegalStateException("required argument hideAvatarSpeech is not set");
    }
    fragment.hideAvatarSpeech = args.getBoolean("hideAvatarSpeech");
    if (!args.containsKey("overrideTitleString")) {
      throw new IllegalStateException("required argument overrideTitleString is not set");
    }
    fragment.overrideTitleString = args.getString("overrideTitleString");
    if (!args.containsKey("theoryId")) {
      throw new IllegalStateException("required argument theoryId is not set");
    }
    fragment.theoryId = args.getString("theoryId");
  }

  /**
   * Returns a new instance of {@link TheoryFragment} created by using all the arguments of
   * this builder.
   *
   * @return A {@link TheoryFragment} built with the given arguments.
   */
  @NonNull
  public TheoryFragment build() {
    TheoryFragment fragment = new TheoryFragment();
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
  public <F extends TheoryFragment> F build(@NonNull F fragment) {
    // The builder's own Bundle is attached, not a copy. Fragments built from the same builder
    // therefore share one arguments Bundle.
    fragment.setArguments(mArguments);
    return fragment;
  }
}
