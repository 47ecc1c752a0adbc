/*
 * Stores the required envelopeId in a Bundle and attaches it to MapStatusFragment instances.
 * injectArguments reads it back and throws IllegalStateException when the Bundle or the key is
 * missing.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class MapStatusFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  /**
   * The id goes under the key "envelopeId", which injectArguments later requires.
   */
  public MapStatusFragmentBuilder(@NonNull String envelopeId) {
    mArguments.putString("envelopeId", envelopeId);
  }

  @NonNull
  public static MapStatusFragment newMapStatusFragment(@NonNull String envelopeId) {
    return new MapStatusFragmentBuilder(envelopeId).build();
  }

  public static final void injectArguments(@NonNull MapStatusFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("envelopeId")) {
      throw new IllegalStateException("required argument envelopeId is not set");
    }
    // getString may still yield null if the key was stored with a null value; only the key's
    // presence is checked.
    fragment.envelopeId = args.getString("envelopeId");
  }

  @NonNull
  public MapStatusFragment build() {
    MapStatusFragment fragment = new MapStatusFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends MapStatusFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
