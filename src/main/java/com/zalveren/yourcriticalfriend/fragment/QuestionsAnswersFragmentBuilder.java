/*
 * Packs hideAvatarSpeech and sectionIdentifier into a Bundle and attaches it to new or
 * caller-supplied QuestionsAnswersFragment instances. injectArguments reads both back into the
 * fragment's fields and throws IllegalStateException if the Bundle or either key is missing.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class QuestionsAnswersFragmentBuilder {
  /**
   * One Bundle per builder; every build call on it is handed this same object.
   */
  private final Bundle mArguments = new Bundle();

  public QuestionsAnswersFragmentBuilder(boolean hideAvatarSpeech, int sectionIdentifier) {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  @NonNull
  public static QuestionsAnswersFragment newQuestionsAnswersFragment(boolean hideAvatarSpeech,
      int sectionIdentifier) {
    return new QuestionsAnswersFragmentBuilder(hideAvatarSpeech, sectionIdentifier).build();
  }

  /**
   * sectionIdentifier is assigned before hideAvatarSpeech is checked, so a Bundle lacking only
   * hideAvatarSpeech leaves sectionIdentifier set when the exception is thrown.
   */
  public static final void injectArguments(@NonNull QuestionsAnswersFragment fragment) {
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
  public QuestionsAnswersFragment build() {
    QuestionsAnswersFragment fragment = new QuestionsAnswersFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends QuestionsAnswersFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
