/*
 * Finds the generated Builder for the object passed to inject, then uses it to fill that object's
 * @Arg fields. It walks the object's class chain upward, starting at its runtime class. At each
 * level it compares the class's canonical name with every listed fragment class name in turn. The
 * first hit casts the object, passes it to that Builder's static injectArguments and ends the
 * call. Nothing is kept between calls, and no state is shared with other code here.
 */
package com.hannesdorfmann.fragmentargs;

/**
 * What the fragmentargs processor generates for the app: maps each fragment class that has a
 * Builder to that Builder's injectArguments. Each Builder also injects the @Arg fields its class
 * inherits, so only the Builder of the most derived class is called. A class without a Builder of
 * its own is injected by the Builder of its nearest superclass that has one.
 */
public final class AutoFragmentArgInjector implements com.hannesdorfmann.fragmentargs.FragmentArgsInjector {

  /**
   * The target must be non-null, because target.getClass() throws a NullPointerException before
   * any lookup runs. The method returns void, so a caller cannot tell whether any Builder was
   * found and run.
   */
  @Override
  public void inject(Object target) {

    // The runtime class is the first candidate, so the most derived class that has an entry is
    // chosen over any of its ancestors that also have one.
    Class<?> targetClass = target.getClass();
    // The walk ends when getSuperclass returns null, which happens after Object. An object with no
    // listed class anywhere in its chain goes through every level and leaves with nothing injected
    // and no error.
    while (targetClass != null) {
      // This name is compared with Class.getName below, and the two strings agree for top-level
      // classes. An anonymous or local class has a null canonical name, which every equals test
      // rejects, so the walk moves on to its superclass.
      String targetName = targetClass.getCanonicalName();

      // Each test compares the whole name, so it matches one exact class and never a subclass. A
      // subclass reaches this branch only on a later pass, after its own name has failed every
      // test.
      if ( com.zalveren.yourcriticalfriend.fragment.AutofillStatementsDialogFragment.class.getName().equals(targetName) ) {
        // The cast cannot fail, because targetClass was reached from target's own class by
        // getSuperclass steps, so target is an instance of it.
        com.zalveren.yourcriticalfriend.fragment.AutofillStatementsDialogFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.AutofillStatementsDialogFragment ) target);
        // Returning here stops the walk, so at most one injectArguments runs per call, even when a
        // superclass further up also has an entry.
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.CriticalReflectionFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.CriticalReflectionFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.CriticalReflectionFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.EnterCodeDialogFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.EnterCodeDialogFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.EnterCodeDialogFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityIntroductionContentFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityIntroductionContentFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityIntroductionContentFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityMapLargeFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityMapLargeFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityMapLargeFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityMapMiniFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityMapMiniFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityMapMiniFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityMapSmallFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityMapSmallFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityMapSmallFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityOverviewContentFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityOverviewContentFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivityOverviewContentFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivitySegmentContentFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.EnvelopeActivitySegmentContentFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivitySegmentContentFragment ) target);
        return;
      }

      // This is a separate entry from EnvelopeActivitySegmentContentFragment. Because equals needs
      // the full string, neither name matches the other, and each class stops at its own branch
      // before any ancestor's branch is reached.
      if ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivitySegmentContentFragmentOld.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.EnvelopeActivitySegmentContentFragmentOldBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.EnvelopeActivitySegmentContentFragmentOld ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.EnvelopeListContentFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.EnvelopeListContentFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.EnvelopeListContentFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsDetailFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsDetailFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsDetailFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.FurtherReadingReviewsFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.HTMLContentFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.HTMLContentFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.HTMLContentFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.LightbulbMomentsFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.LightbulbMomentsFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.LightbulbMomentsFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.ListContentFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.ListContentFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.ListContentFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.LoadingMatchesDialogFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.LoadingMatchesDialogFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.LoadingMatchesDialogFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.MapFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.MapFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.MapFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.MapStatusFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.MapStatusFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.MapStatusFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.QuestionsAnswersFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.QuestionsAnswersFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.QuestionsAnswersFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.SWTContentFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.SWTContentFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.SWTContentFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.StandardListContentFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.StandardListContentFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.StandardListContentFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.SuggestTheoriesDialogFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.SuggestTheoriesDialogFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.SuggestTheoriesDialogFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.TheoryFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.TheoryFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.TheoryFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.TheoryLibraryFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.TheoryLibraryFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.TheoryLibraryFragment ) target);
        return;
      }

      // The TheoryLibrary names share a prefix, but the full-name comparison keeps
      // TheoryLibraryFragment's entry from catching TheoryLibraryMasterFragment,
      // TheoryLibrarySubscribeFragment or TheoryLibraryTheoryFragment.
      if ( com.zalveren.yourcriticalfriend.fragment.TheoryLibraryMasterFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.TheoryLibraryMasterFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.TheoryLibraryMasterFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.TheoryLibrarySubscribeFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.TheoryLibrarySubscribeFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.TheoryLibrarySubscribeFragment ) target);
        return;
      }

      if ( com.zalveren.yourcriticalfriend.fragment.TheoryLibraryTheoryFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.TheoryLibraryTheoryFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.TheoryLibraryTheoryFragment ) target);
        return;
      }

      // This is the last of the 29 entries. A fragment class added later with its own Builder
      // needs a branch like these. Without one, its instances fall through to an ancestor's
      // Builder, or to none, and fields declared only in that class are left unset.
      if ( com.zalveren.yourcriticalfriend.fragment.TheoryOfTheWeekFragment.class.getName().equals(targetName) ) {
        com.zalveren.yourcriticalfriend.fragment.TheoryOfTheWeekFragmentBuilder.injectArguments( ( com.zalveren.yourcriticalfriend.fragment.TheoryOfTheWeekFragment ) target);
        return;
      }

      // Reached only when no branch matched at this level, so each level costs up to 29 string
      // comparisons. Example: an instance of a class X extending TheoryFragment, with no entry of
      // its own, fails all 29 tests on the first pass. Here targetClass becomes TheoryFragment,
      // and on the second pass the TheoryFragment branch runs
      // TheoryFragmentBuilder.injectArguments with the target cast to TheoryFragment.
      targetClass = targetClass.getSuperclass();
    }
  }
}
