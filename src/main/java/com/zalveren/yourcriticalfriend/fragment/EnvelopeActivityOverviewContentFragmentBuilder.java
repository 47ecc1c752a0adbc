/*
 * Packs the envelope id, the hideAvatarSpeech flag and the section identifier into a Bundle, then
 * attaches it to a new or given EnvelopeActivityOverviewContentFragment. injectArguments does the
 * reverse: it reads each key back into the fragment's fields and throws IllegalStateException when
 * the Bundle or any key is missing.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class EnvelopeActivityOverviewContentFragmentBuilder {
  /**
   * One Bundle per builder; both build methods attach this same instance, so fragments from one
   * builder share it.
   */
  private final Bundle mArguments = new Bundle();

  public EnvelopeActivityOverviewContentFragmentBuilder(@NonNull String envelopeId, boolean hideAvatarSpeech, int sectionIdentifier) {
    mArguments.putString("envelopeId", envelopeId);
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);

  }

  @NonNull
  public static EnvelopeActivityOverviewContentFragment newEnvelopeActivityOverviewContentFragment(@NonNull String envelopeId, boolean hideAvatarSpeech, int sectionIdentifier) {
    return new EnvelopeActivityOverviewContentFragmentBuilder(envelopeId, hideAvatarSpeech, sectionIdentifier)
      .build();
  }

  public static final void injectArguments(@NonNull EnvelopeActivityOverviewContentFragment fragment) {
    final Bundle args = fragment.getArguments();
    // A fragment created without setArguments has no Bundle, and this fails fast instead of
    // leaving the fields at their defaults.
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    // Each key is checked before it is read, so a missing value raises an error naming that
    // argument rather than yielding null, 0 or false.
    if (!args.containsKey("envelopeId")) {
      throw new IllegalStateException("required argument envelopeId is not set");
    }
    fragment.envelopeId = args.getString("envelopeId");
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
  public EnvelopeActivityOverviewContentFragment build() {
    EnvelopeActivityOverviewContentFragment fragment = new EnvelopeActivityOverviewContentFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends EnvelopeActivityOverviewContentFragment> F build(@NonNull final F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
