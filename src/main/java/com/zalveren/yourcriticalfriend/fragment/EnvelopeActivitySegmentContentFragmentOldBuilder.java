package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Builder class for class EnvelopeActivitySegmentContentFragmentOld.
 * You can use it in your activity like this:
 * EnvelopeActivitySegmentContentFragmentOldBuilder builder = new EnvelopeActivitySegmentContentFragmentOldBuilder(...);
 * EnvelopeActivitySegmentContentFragmentOld instance = builder.build();
 */
public final class EnvelopeActivitySegmentContentFragmentOldBuilder {

  /**
   * Both build methods hand over this one Bundle instance, so every fragment built from the same
   * builder receives the same arguments object.
   */
  private final Bundle mArguments;

  /**
   * The keys written here must match the keys read in injectArguments; if one is renamed on only
   * one side, injection throws for that argument.
   */
  public EnvelopeActivitySegmentContentFragmentOldBuilder(@NonNull java.lang.String envelopeId, int envelopeSegment, boolean hideAvatarSpeech, int sectionIdentifier) {
    mArguments = new Bundle();
    mArguments.putString("envelopeId", envelopeId);
    mArguments.putInt("envelopeSegment", envelopeSegment);
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  /**
   * Creates an instance of {@link EnvelopeActivitySegmentContentFragmentOld} with the arguments supplied to this builder.
   */
  @NonNull()
  public static EnvelopeActivitySegmentContentFragmentOld newEnvelopeActivitySegmentContentFragmentOld(@NonNull java.lang.String envelopeId, int envelopeSegment, boolean hideAvatarSpeech, int sectionIdentifier) {
    return new EnvelopeActivitySegmentContentFragmentOldBuilder(envelopeId, envelopeSegment,hideAvatarSpeech,sectionIdentifier).build();
  }

  /**
   * Reads the fragment's arguments into its fields. Throws if any required argument is missing.
   */
  public static final void injectArguments(@NonNull EnvelopeActivitySegmentContentFragmentOld instance) {
    Bundle args = instance.getArguments();

    // This happens when the fragment is created with its plain constructor and never given
    // arguments, rather than through build().
    if(args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }

    // Every argument is required. A Bundle from elsewhere that lacks any one key stops injection
    // at that key, and fields already assigned keep their values.
    if (!args.containsKey("envelopeSegment")) {
      throw new IllegalStateException("required argument envelopeSegment is not set");
    }
    instance.envelopeSegment = args.getInt("envelopeSegment");

    if (!args.containsKey("envelopeId")) {
      throw new IllegalStateException("required argument envelopeId is not set");
    }
    instance.envelopeId = args.getString("envelopeId");

    if (!args.containsKey("sectionIdentifier")) {
      throw new IllegalStateException("required argument sectionIdentifier is not set");
    }
    instance.sectionIdentifier = args.getInt("sectionIdentifier");

    if (!args.containsKey("hideAvatarSpeech")) {
      throw new IllegalStateException("required argument hideAvatarSpeech is not set");
    }
    instance.hideAvatarSpeech = args.getBoolean("hideAvatarSpeech");
  }

  /**
   * Creates an instance of {@link EnvelopeActivitySegmentContentFragmentOld}. This instance will have the arguments you
   * supplied to this builder set as its arguments.
   */
  @NonNull()
  public EnvelopeActivitySegmentContentFragmentOld build() {
    EnvelopeActivitySegmentContentFragmentOld fragment = new EnvelopeActivitySegmentContentFragmentOld();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Sets the arguments you have supplied to this builder as the given fragment's arguments.
   */
  @NonNull()
  public <F extends EnvelopeActivitySegmentContentFragmentOld> F build(@NonNull F fragment) {
    // Lets a subclass instance receive the same arguments. The same object is returned, so the
    // call can be chained.
    fragment.setArguments(mArguments);
    return fragment;
  }

}
