/*
 * Collects four arguments into a Bundle and sets it on a new or supplied fragment: the
 * avatar-speech flag, an HTML file path, a title and a section identifier. injectArguments
 * reverses that step and requires every key to be present before it writes the matching field.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final  class EnvelopeActivityIntroductionContentFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  /**
   * The strings are annotated non-null, but nothing here checks them. A null path or title is
   * stored under its key and still passes the presence checks in injectArguments.
   */
  public EnvelopeActivityIntroductionContentFragmentBuilder(boolean hideAvatarSpeech, @NonNull String overrideHtmlFilePath, @NonNull String overrideTitleString, int sectionIdentifier) {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putString("overrideHtmlFilePath", overrideHtmlFilePath);
    mArguments.putString("overrideTitleString", overrideTitleString);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  @NonNull
   public static EnvelopeActivityIntroductionContentFragment newEnvelopeActivityIntroductionContentFragment(boolean hideAvatarSpeech, @NonNull String overrideHtmlFilePath, @NonNull String overrideTitleString, int sectionIdentifier) {
    return new EnvelopeActivityIntroductionContentFragmentBuilder(hideAvatarSpeech, overrideHtmlFilePath, overrideTitleString, sectionIdentifier).build();
  }

  public static final void injectArguments(@NonNull EnvelopeActivityIntroductionContentFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
        throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    // Each key is checked just before its field is written, so a missing later key throws after
    // earlier fields are already set. For example, with only overrideTitleString absent, the path,
    // section and flag are assigned and then the exception is thrown.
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

  @NonNull
  public EnvelopeActivityIntroductionContentFragment build() {
    EnvelopeActivityIntroductionContentFragment fragment = new EnvelopeActivityIntroductionContentFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Sets the same arguments on a subclass instance and returns it typed as that subclass.
   */
  @NonNull
  public <F extends EnvelopeActivityIntroductionContentFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
