/*
 * Builds HTMLContentFragment instances with their argument Bundle and copies those arguments back
 * into the fragment's fields. The constructor or newHTMLContentFragment fills one Bundle with all
 * four values, build attaches it to a new or given fragment, and injectArguments later reads the
 * same keys back. Any missing Bundle or key makes injectArguments throw IllegalStateException
 * rather than leave a field at its default.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Builder class for creating Fragment HTMLContentFragment with its arguments set.
 */
public final class HTMLContentFragmentBuilder {
 /**
  * These keys must match the keys injectArguments reads.
  */
 private final Bundle mArguments = new Bundle();

 /**
  * All four arguments are required here, so every Bundle this builder produces passes the key
  * checks in injectArguments.
  */
 public HTMLContentFragmentBuilder(
     boolean hideAvatarSpeech,
     @NonNull String overrideHtmlFilePath,
     @NonNull String overrideTitleString,
     int sectionIdentifier) {
     mArguments.putBoolean("hideAvatarSpeech", hideAvatarSpeech);
     // Bundle.putString stores the key even for a null value, so the key check in injectArguments
     // still passes and the fragment field ends up null.
     mArguments.putString("overrideHtmlFilePath", overrideHtmlFilePath);
     mArguments.putString("overrideTitleString", overrideTitleString);
     mArguments.putInt("sectionIdentifier", sectionIdentifier);
 }

 /**
  * Creates a new Fragment instance with the given arguments set.
  * The arguments can be read into the fields via {@link HTMLContentFragmentBuilder#injectArguments(HTMLContentFragment)}.
  */
  @NonNull
 public static HTMLContentFragment newHTMLContentFragment(
     boolean hideAvatarSpeech,
     @NonNull String overrideHtmlFilePath,
     @NonNull String overrideTitleString,
     int sectionIdentifier) {
   return new HTMLContentFragmentBuilder(hideAvatarSpeech, overrideHtmlFilePath, overrideTitleString, sectionIdentifier).build();
 }

 /**
  * Each required key is checked before its field is assigned. The first missing key throws, and
  * fields read before it stay assigned.
  */
 public static final void injectArguments(@NonNull HTMLContentFragment fragment) {
    Bundle args = fragment.getArguments();
        // A fragment created without setArguments fails here rather than running with default
        // field values.
        if (args == null) {
          throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }
     if (!args.containsKey("overrideHtmlFilePath")) {
      throw new IllegalStateException("required argument overrideHtmlFilePath is not set");
     }
     fragment.overrideHtmlFilePath = args.getString("overrideHtmlFilePath");
     if (!args.containsKey("sectionIdentifier")) {
       throw new IllegalStateException("required argument sectionIdentifier is not set");
    }
    // Read with getInt, so the value comes back as the stored int.
    fragment.sectionIdentifier = args.getInt("sectionIdentifier");

       if (!args.containsKey("hideAvatarSpeech")) {
         throw new IllegalStateException("required argument hideAvatarSpeech is not set");
       }
      fragment.hideAvatarSpeech = args.getBoolean("hideAvatarSpeech");

     if (!args.containsKey("overrideTitleString")) {
      throw new IllegalStateException("required argument overrideTitleString is not set");
     }
     fragment.overrideTitleString = args.getString("overrideTitleString");
 }

 /**
 * @see HTMLContentFragmentBuilder#newHTMLContentFragment(boolean, String, String, int)
 */
 @NonNull public HTMLContentFragment build() {
 HTMLContentFragment fragment = new HTMLContentFragment();
 fragment.setArguments(mArguments);
 return fragment;
 }

 /**
 * @see HTMLContentFragmentBuilder#newHTMLContentFragment(boolean, String, String, int)
 */
 @NonNull public <F extends HTMLContentFragment> F build(@NonNull F fragment) {
 // Lets a caller supply a subclass instance, so it gets the same arguments as a plain
 // HTMLContentFragment.
 fragment.setArguments(mArguments);
 return fragment;
 }
}
