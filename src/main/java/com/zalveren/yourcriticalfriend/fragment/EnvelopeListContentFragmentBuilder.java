/*
 * Packs the five values an envelope list fragment needs into a Bundle, and later copies them back
 * onto the fragment's fields. The constructor fills the bundle, and build attaches it to a new or
 * given fragment. injectArguments, run on the fragment side, reads each key back and fails fast
 * when the bundle or any key is absent. The key strings written in the constructor must match
 * those read in injectArguments letter for letter.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class EnvelopeListContentFragmentBuilder {
  /**
   * Created once per builder; every build call attaches this same Bundle instance rather than a
   * fresh one.
   */
  private final Bundle mArguments = new Bundle();

  public EnvelopeListContentFragmentBuilder(boolean hideAvatarSpeech, boolean introductionOptionSelected,
      int sectionIdentifier, @NonNull String selectedEnvelopeId, boolean showIntroductionOption) {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putBoolean("introductionOptionSelected", introductionOptionSelected);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
    mArguments.putString("selectedEnvelopeId", selectedEnvelopeId);
    mArguments.putBoolean("showIntroductionOption", showIntroductionOption);
  }

  @NonNull
  public static EnvelopeListContentFragment newEnvelopeListContentFragment(boolean hideAvatarSpeech,
      boolean introductionOptionSelected, int sectionIdentifier, @NonNull String selectedEnvelopeId,
      boolean showIntroductionOption) {
    return new EnvelopeListContentFragmentBuilder(hideAvatarSpeech, introductionOptionSelected, sectionIdentifier, selectedEnvelopeId, showIntroductionOption).build();
  }

  /**
   * Keys are checked one at a time in the order below, so when several are absent the exception
   * names the first one, selectedEnvelopeId before showIntroductionOption. containsKey is true for
   * a key stored with a null value, so a null id passes this check.
   */
  public static final void injectArguments(@NonNull EnvelopeListContentFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("selectedEnvelopeId")) {
      throw new IllegalStateException("required argument selectedEnvelopeId is not set");
    }
    fragment.selectedEnvelopeId = args.getString("selectedEnvelopeId");
    if (!args.containsKey("showIntroductionOption")) {
      throw new IllegalStateException("required argument showIntroductionOption is not set");
    }
    fragment.showIntroductionOption = args.getBoolean("showIntroductionOption");
    if (!args.containsKey("sectionIdentifier")) {
      throw new IllegalStateException("required argument sectionIdentifier is not set");
    }
    fragment.sectionIdentifier = args.getInt("sectionIdentifier");
    if (!args.containsKey("hideAvatarSpeech")) {
      throw new IllegalStateException("required argument hideAvatarSpeech is not set");
    }
    fragment.hideAvatarSpeech = args.getBoolean("hideAvatarSpeech");
    if (!args.containsKey("introductionOptionSelected")) {
      throw new IllegalStateException("required argument introductionOptionSelected is not set");
    }
    fragment.introductionOptionSelected = args.getBoolean("introductionOptionSelected");
  }

  @NonNull
  public EnvelopeListContentFragment build() {
    EnvelopeListContentFragment fragment = new EnvelopeListContentFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends EnvelopeListContentFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
