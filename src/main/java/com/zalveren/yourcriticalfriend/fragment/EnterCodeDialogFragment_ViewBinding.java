/*
 * Puts the code EditText of the enter-code dialog into its fragment, and clears that field again
 * on unbind. Each binding can be unbound only once.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class EnterCodeDialogFragment_ViewBinding<T extends EnterCodeDialogFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EnterCodeDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no enter_code_edittext or that view is not an EditText; the string
    // names the field in the error message.
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.enter_code_edittext, "field 'codeEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.codeEditText = null;

    this.target = null;
  }
}
