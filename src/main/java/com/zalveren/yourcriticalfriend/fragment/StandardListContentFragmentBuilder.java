package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class StandardListContentFragmentBuilder
{
  private final Bundle mArguments = new Bundle();

  /**
   * Both arguments are required, since injectArguments throws when either key is missing.
   */
  public StandardListContentFragmentBuilder(boolean hideAvatarSpeech, int sectionIdentifier)
  {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  /**
   * Creates a new instance for the class {@link  com.zalveren.yourcriticalfriend.fragment.StandardListContentFragment}
   * with all necessary arguments set.
   *
   * @param hideAvatarSpeech Automatically injected by FragmentArgs library
   * @param sectionIdentifier Automatically injected by FragmentArgs library
   * @return A new prepared instance of the fragment {@link StandardListContentFragment}.
   */
  @NonNull public static StandardListContentFragment newStandardListContentFragment(
      boolean hideAvatarSpeech, int sectionIdentifier)
  {
    StandardListContentFragmentBuilder builder = new StandardListContentFragmentBuilder(hideAvatarSpeech, sectionIdentifier);
    return builder.build();
  }

  /**
   * Will inject all arguments specified via {@link com.hannesdorfmann.fragmentargs.annotation.Arg} into the given
   * fragment
   * @param fragment The fragment where the arguments should be injected in
   */
  public static final void injectArguments(@NonNull StandardListContentFragment fragment)
  {
    Bundle args = fragment.getArguments();
    // Arguments are null when the fragment was created with its constructor instead of this
    // builder.
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }


    // containsKey is needed because getInt returns 0 for a missing key, and that 0 would pass as a
    // section id.
    if (!args.containsKey("sectionIdentifier")) {
      throw new IllegalStateException("required argument sectionIdentifier is not set");
    }
    fragment.sectionIdentifier = args.getInt("sectionIdentifier");


    // The same check applies here, because getBoolean returns false for a missing key and would
    // silently show the avatar speech.
    if (!args.containsKey("hideAvatarSpeech")) {
      throw new IllegalStateException("required argument hideAvatarSpeech is not set");
    }
    fragment.hideAvatarSpeech = args.getBoolean("hideAvatarSpeech");
  }

  /**
   * Will return a new fragment instance with all arguments set.
   * @return A new prepared {@link StandardListContentFragment} instance
   */
  @NonNull public StandardListContentFragment build()
  {
    StandardListContentFragment fragment = new StandardListContentFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Will inject all arguments to the given Fragment.
   * <br><br>
   * Supported argument classes: {@link Integer}, {@link String}, {@link String[]}, {@link Boolean}, {@link Double},
   * {@link Character}, {@link CharSequence}, {@link CharSequence[]}, {@link Parcelable}, {@link Parcelable[]},
   * {@link Enum}, {@link Bundle}, {@link Serializable}<br>
   * <br>
   * @param fragment The fragment where the arguments should be injected in
   */
  @NonNull public <F extends StandardListContentFragment> F build(@NonNull F fragment)
  {
    // Subclass instances get the same arguments, and the builder does not create the fragment
    // here.
    fragment.setArguments(mArguments);
    return fragment;
  }
}
