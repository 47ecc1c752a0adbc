package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * A generated class to inject arguments into fields of {@link TheoryOfTheWeekFragment}
 */
public final class TheoryOfTheWeekFragmentBuilder {

  /**
   * Both build methods pass this same Bundle instance, so every fragment built from one builder
   * shares it.
   */
  private final Bundle mArguments = new Bundle();

  /**
   * All four arguments are required; injectArguments rejects a Bundle that lacks any of these
   * keys.
   */
  public TheoryOfTheWeekFragmentBuilder(boolean hideAvatarSpeech, @NonNull String overrideHtmlFilePath, @NonNull String overrideTitleString, int sectionIdentifier) {
      mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
      mArguments.putString("overrideHtmlFilePath", overrideHtmlFilePath);
      mArguments.putString("overrideTitleString", overrideTitleString);
      mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  @NonNull
  public static TheoryOfTheWeekFragment newTheoryOfTheWeekFragment(boolean hideAvatarSpeech, @NonNull String overrideHtmlFilePath, @NonNull String overrideTitleString, int sectionIdentifier) {
    return new TheoryOfTheWeekFragmentBuilder(hideAvatarSpeech, overrideHtmlFilePath, overrideTitleString, sectionIdentifier).build();
  }

  /**
   * Injects the arguments set in this builder with {@link #TheoryOfTheWeekFragmentBuilder}.
   * to all matching (annotated with {@link com.hannesdorfmann.fragmentargs.annotation.Arg Arg}) fields (and
   * inherited ones) of the {@link TheoryOfTheWeekFragment} class
   *
   * @param fragment The fragment instance, whose fields are injected with the arguments.
   */
  public static final void injectArguments(@NonNull TheoryOfTheWeekFragment fragment) {
      // Fails fast with IllegalStateException when the fragment was not made through this builder
      // or a key is missing. Only containsKey is checked, so a key holding a null string passes.
      Bundle args = fragment.getArguments();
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
  }

  /**
   * Builds a {@link TheoryOfTheWeekFragment} with the arguments set in this builder.
   * @return TheoryOfTheWeekFragment
   */
  @NonNull
  public TheoryOfTheWeekFragment build() {
    TheoryOfTheWeekFragment fragment = new TheoryOfTheWeekFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends TheoryOfTheWeekFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }

}
