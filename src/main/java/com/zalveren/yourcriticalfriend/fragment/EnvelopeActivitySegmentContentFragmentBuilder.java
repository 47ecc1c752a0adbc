/*
 * Builds EnvelopeActivitySegmentContentFragment instances by storing the envelope id, segment
 * number, hideAvatarSpeech flag and section identifier in a Bundle attached as the fragment's
 * arguments. injectArguments copies each of the four values back into the fragment's fields,
 * throwing IllegalStateException if the Bundle is absent or any key is missing.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class EnvelopeActivitySegmentContentFragmentBuilder {
  /**
   * Shared by every fragment this builder produces, because both build methods attach the same
   * Bundle.
   */
  private final Bundle mArguments = new Bundle();

  /**
   * envelopeSegment is stored as a plain int with no range check here.
   */
  public EnvelopeActivitySegmentContentFragmentBuilder(@NonNull String envelopeId, int envelopeSegment, boolean hideAvatarSpeech, int sectionIdentifier) {
    mArguments.putString("envelopeId", envelopeId);
    mArguments.putInt("envelopeSegment", envelopeSegment);
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);

  }

  @NonNull
  public static EnvelopeActivitySegmentContentFragment newEnvelopeActivitySegmentContentFragment(@NonNull String envelopeId, int envelopeSegment, boolean hideAvatarSpeech, int sectionIdentifier) {
    return new EnvelopeActivitySegmentContentFragmentBuilder(envelopeId, envelopeSegment, hideAvatarSpeech, sectionIdentifier)
      .build();
  }

  public static final void injectArguments(@NonNull EnvelopeActivitySegmentContentFragment fragment) {
    final Bundle args = fragment.getArguments();
    // Checked first so a fragment built without this builder fails with a clear message.
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    // envelopeSegment is validated and assigned before the other three; because each key is
    // checked in turn, the first missing one in that order determines the message.
    if (!args.containsKey("envelopeSegment")) {
      throw new IllegalStateException("required argument envelopeSegment is not set");
    }
    fragment.envelopeSegment = args.getInt("envelopeSegment");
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
  public EnvelopeActivitySegmentContentFragment build() {
    EnvelopeActivitySegmentContentFragment fragment = new EnvelopeActivitySegmentContentFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends EnvelopeActivitySegmentContentFragment> F build(@NonNull final F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
