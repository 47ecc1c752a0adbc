package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Builder that creates a FurtherReadingReviewsFragment and passes its parameters
 * to it through the arguments bundle.
 */
public final class FurtherReadingReviewsFragmentBuilder {
  /**
   * Both build methods attach this same Bundle instance. Fragments built from one builder
   * therefore share one arguments object.
   */
  private final Bundle mArguments = new Bundle();

  public FurtherReadingReviewsFragmentBuilder(boolean hideAvatarSpeech, int sectionIdentifier) {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  @NonNull
  public static FurtherReadingReviewsFragment newFurtherReadingReviewsFragment(boolean hideAvatarSpeech, int sectionIdentifier) {
    return new FurtherReadingReviewsFragmentBuilder(hideAvatarSpeech, sectionIdentifier).build();
  }

  /**
   * Injects the arguments set with this builder into the given {@link FurtherReadingReviewsFragment}
   *
   * @param fragment The fragment in which the arguments should be injected to
   */
  public static final void injectArguments(@NonNull FurtherReadingReviewsFragment fragment) {
    Bundle args = fragment.getArguments();
    // Both keys are required. A missing key throws IllegalStateException rather than falling back
    // to 0 or false.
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
  public FurtherReadingReviewsFragment build() {
    FurtherReadingReviewsFragment fragment = new FurtherReadingReviewsFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends FurtherReadingReviewsFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
