/*
 * Packs the two values a ListContentFragment needs, hideAvatarSpeech and sectionIdentifier, into a
 * Bundle at construction and attaches it to a new or caller-supplied fragment in build.
 * injectArguments is the reverse step: it reads both keys from the fragment's arguments into its
 * fields and throws IllegalStateException if the Bundle or either key is missing.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class ListContentFragmentBuilder {
  /**
   * One Bundle is created per builder, and that same object is passed to every build call made on
   * it.
   */
  private final Bundle mArguments = new Bundle();

  public ListContentFragmentBuilder(boolean hideAvatarSpeech, int sectionIdentifier) {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  @NonNull
  public static ListContentFragment newListContentFragment(boolean hideAvatarSpeech,
      int sectionIdentifier) {
    return new ListContentFragmentBuilder(hideAvatarSpeech, sectionIdentifier).build();
  }

  /**
   * sectionIdentifier is checked and assigned before hideAvatarSpeech is checked, so a Bundle
   * lacking only hideAvatarSpeech leaves sectionIdentifier set when the exception is thrown.
   */
  public static final void injectArguments(@NonNull ListContentFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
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
  public ListContentFragment build() {
    ListContentFragment fragment = new ListContentFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends ListContentFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
