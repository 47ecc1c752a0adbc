/*
 * Packs a book id, the avatar speech flag and a section number into a Bundle for the book detail
 * fragment, and later writes them back onto its fields. The constructor fills the bundle and build
 * attaches it. injectArguments reads sectionIdentifier, hideAvatarSpeech and bookId in that order,
 * throwing IllegalStateException if the bundle or the first missing key is absent.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class FurtherReadingReviewsDetailFragmentBuilder {
  /**
   * Shared by every build call on this builder; each fragment built from it receives this same
   * instance.
   */
  private final Bundle mArguments = new Bundle();

  public FurtherReadingReviewsDetailFragmentBuilder(@NonNull String bookId,
      boolean hideAvatarSpeech, int sectionIdentifier) {
    mArguments.putString("bookId", bookId);
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  @NonNull
  public static FurtherReadingReviewsDetailFragment newFurtherReadingReviewsDetailFragment(
      @NonNull String bookId, boolean hideAvatarSpeech, int sectionIdentifier) {
    return new FurtherReadingReviewsDetailFragmentBuilder(bookId, hideAvatarSpeech, sectionIdentifier).build();
  }

  /**
   * The key strings here must match those written in the constructor; any mismatch surfaces as a
   * missing-argument exception.
   */
  public static final void injectArguments(@NonNull FurtherReadingReviewsDetailFragment fragment) {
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
    if (!args.containsKey("bookId")) {
      throw new IllegalStateException("required argument bookId is not set");
    }
    // Sets bookId, which the detail fragment uses as the selection argument of its queries.
    fragment.bookId = args.getString("bookId");
  }

  @NonNull
  public FurtherReadingReviewsDetailFragment build() {
    FurtherReadingReviewsDetailFragment fragment = new FurtherReadingReviewsDetailFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends FurtherReadingReviewsDetailFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
