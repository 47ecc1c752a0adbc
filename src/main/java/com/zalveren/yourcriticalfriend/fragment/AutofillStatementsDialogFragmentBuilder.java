/*
 * Puts the two envelope lists into a Bundle and sets it as the arguments of a new or supplied
 * dialog fragment. injectArguments is the reverse step and copies the lists back into the
 * fragment's fields. The key strings used in the constructor must match those read in
 * injectArguments.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public final  class AutofillStatementsDialogFragmentBuilder {
  /**
   * The same Bundle is handed to every fragment built from this builder.
   */
  private final Bundle mArguments = new Bundle();

  public AutofillStatementsDialogFragmentBuilder(@NonNull ArrayList<String> orderedEnvelopeIdList, @NonNull ArrayList<String> orderedEnvelopeTitleList) {
    mArguments.putStringArrayList("orderedEnvelopeIdList", orderedEnvelopeIdList);
    mArguments.putStringArrayList("orderedEnvelopeTitleList", orderedEnvelopeTitleList);
  }

  @NonNull
   public static AutofillStatementsDialogFragment newAutofillStatementsDialogFragment(@NonNull ArrayList<String> orderedEnvelopeIdList, @NonNull ArrayList<String> orderedEnvelopeTitleList) {
    return new AutofillStatementsDialogFragmentBuilder(orderedEnvelopeIdList, orderedEnvelopeTitleList).build();
  }

  public static final void injectArguments(@NonNull AutofillStatementsDialogFragment fragment) {
    Bundle args = fragment.getArguments();
    // Fails fast when no arguments exist or a key is absent. A key stored with a null list passes
    // the check and yields a null field.
    if (args == null) {
        throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("orderedEnvelopeIdList")) {
      throw new IllegalStateException("required argument orderedEnvelopeIdList is not set");
    }
    fragment.orderedEnvelopeIdList = args.getStringArrayList("orderedEnvelopeIdList");
    if (!args.containsKey("orderedEnvelopeTitleList")) {
      throw new IllegalStateException("required argument orderedEnvelopeTitleList is not set");
    }
    fragment.orderedEnvelopeTitleList = args.getStringArrayList("orderedEnvelopeTitleList");
  }

  @NonNull
  public AutofillStatementsDialogFragment build() {
    AutofillStatementsDialogFragment fragment = new AutofillStatementsDialogFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Lets a subclass instance receive the same arguments and come back with its own type.
   */
  @NonNull
  public <F extends AutofillStatementsDialogFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
