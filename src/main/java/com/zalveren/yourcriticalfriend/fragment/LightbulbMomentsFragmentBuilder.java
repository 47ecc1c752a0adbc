/*
 * Builds LightbulbMomentsFragment instances with their argument Bundle and copies those arguments
 * back into the fragment's fields. The constructor or newLightbulbMomentsFragment stores
 * hideAvatarSpeech and sectionIdentifier, build attaches the Bundle to a fragment, and
 * injectArguments reads both keys back and throws IllegalStateException if the Bundle or either
 * key is missing.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Builder class for creating Fragment LightbulbMomentsFragment with its arguments set.
 */
public final class LightbulbMomentsFragmentBuilder {
 /**
  * Holds the key names that injectArguments reads back, so they must stay identical in both
  * places.
  */
 private final Bundle mArguments = new Bundle();

 /**
  * Both values are primitives, so every Bundle built here contains both keys and passes the checks
  * in injectArguments.
  */
 public LightbulbMomentsFragmentBuilder(boolean hideAvatarSpeech, int sectionIdentifier) {
   mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
 }

 /**
  * Creates a new Fragment instance with the given arguments set.
  * The arguments can be read into the fields via {@link LightbulbMomentsFragmentBuilder#injectArguments(LightbulbMomentsFragment)}.
  */
  @NonNull
 public static LightbulbMomentsFragment newLightbulbMomentsFragment(boolean hideAvatarSpeech, int sectionIdentifier) {
   return new LightbulbMomentsFragmentBuilder(hideAvatarSpeech, sectionIdentifier).build();
 }

 /**
  * sectionIdentifier is checked and assigned before hideAvatarSpeech, so a missing
  * hideAvatarSpeech throws after sectionIdentifier is already set.
  */
 public static final void injectArguments(@NonNull LightbulbMomentsFragment fragment) {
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

 /**
 * @see LightbulbMomentsFragmentBuilder#newLightbulbMomentsFragment(boolean, int)
 */
 @NonNull public LightbulbMomentsFragment build() {
 LightbulbMomentsFragment fragment = new LightbulbMomentsFragment();
 fragment.setArguments(mArguments);
 return fragment;
 }

 /**
 * @see LightbulbMomentsFragmentBuilder#newLightbulbMomentsFragment(boolean, int)
 */
 @NonNull public <F extends LightbulbMomentsFragment> F build(@NonNull F fragment) {
 // Attaches the same arguments to a caller-supplied subclass instance.
 fragment.setArguments(mArguments);
 return fragment;
 }
}
