/*
 * Finds the dialog's list and button views in an inflated layout and assigns them to the
 * fragment's fields, then clears them on unbind. The constructor fails if either view is missing
 * or has the wrong type. unbind works once; a second call finds the target null and throws.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class AutofillStatementsDialogFragment_ViewBinding<T extends AutofillStatementsDialogFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AutofillStatementsDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.autofillStatementsEnvelopeList = Utils.findRequiredViewAsType(source, R.id.autofill_statements_envelope_list, "field 'autofillStatementsEnvelopeList'", RecyclerView.class);
    target.autofillStatementsButtonNo = Utils.findRequiredViewAsType(source, R.id.autofill_statements_button_no, "field 'autofillStatementsButtonNo'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.autofillStatementsEnvelopeList = null;
    target.autofillStatementsButtonNo = null;

    // Dropping the target releases the fragment and makes any repeat unbind throw.
    this.target = null;
  }
}
