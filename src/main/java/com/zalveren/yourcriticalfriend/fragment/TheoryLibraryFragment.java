/*
 * Declares an argument-carrying content fragment that adds nothing to SWTContentFragment; its
 * builder supplies hideAvatarSpeech and sectionIdentifier.
 */
package com.zalveren.yourcriticalfriend.fragment;

import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

@FragmentWithArgs
public class TheoryLibraryFragment extends SWTContentFragment {

}
