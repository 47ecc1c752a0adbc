package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class SWTContentFragmentBuilder
{
  private final Bundle mArguments = new Bundle();

  /**
   * Both values are stored at once, and injectArguments rejects a Bundle missing either key.
   */
  public SWTContentFragmentBuilder(boolean hideAvatarSpeech, int sectionIdentifier)
  {
    mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
    mArguments.putInt("sectionIdentifier", sectionIdentifier);
  }

  /**
   * Creates a new instance for the class {@link  com.zalveren.yourcriticalfriend.fragment.SWTContentFragment}
   * with all necessary arguments set.
   *
   * @param hideAvatarSpeech Automatically injected by FragmentArgs library
   * @param sectionIdentifier Automatically injected by FragmentArgs library
   * @return A new prepared instance of the fragment {@link SWTContentFragment}.
   */
  @NonNull public static SWTContentFragment newSWTContentFragment(boolean hideAvatarSpeech,
      int sectionIdentifier)
  {
    SWTContentFragmentBuilder builder = new SWTContentFragmentBuilder(hideAvatarSpeech, sectionIdentifier);
    return builder.build();
  }

  /**
   * Will inject all arguments specified via {@link com.hannesdorfmann.fragmentargs.annotation.Arg} into the given
   * fragment
   * @param fragment The fragment where the arguments should be injected in
   */
  public static final void injectArguments(@NonNull SWTContentFragment fragment)
  {
    Bundle args = fragment.getArguments();
    // Arguments are null when the fragment was created without a builder.
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }


    // containsKey tells a missing key apart from the 0 that getInt returns when the key is absent.
    if (!args.containsKey("sectionIdentifier")) {
      throw new IllegalStateException("required argument sectionIdentifier is not set");
    }
    fragment.sectionIdentifier = args.getInt("sectionIdentifier");


    // The same check applies here, because getBoolean returns false for a missing key.
    if (!args.containsKey("hideAvatarSpeech")) {
      throw new IllegalStateException("required argument hideAvatarSpeech is not set");
    }
    fragment.hideAvatarSpeech = args.getBoolean("hideAvatarSpeech");
  }

  /**
   * Will return a new fragment instance with all arguments set.
   * @return A new prepared {@link SWTContentFragment} instance
   */
  @NonNull public SWTContentFragment build()
  {
    SWTContentFragment fragment = new SWTContentFragment();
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
  @NonNull public <F extends SWTContentFragment> F build(@NonNull F fragment)
  {
    // This lets a subclass instance receive the same arguments as the base fragment.
    fragment.setArguments(mArguments);
    return fragment;
  }
}
