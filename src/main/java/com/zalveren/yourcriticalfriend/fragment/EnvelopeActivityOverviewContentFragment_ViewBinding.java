/*
 * Looks up the overview fragment's ready box and suggest-theories button in the inflated view and
 * assigns them to the fragment's fields. The superclass binding runs first, and unbind clears
 * these fields after the superclass has unbound.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class EnvelopeActivityOverviewContentFragment_ViewBinding<T extends EnvelopeActivityOverviewContentFragment> extends SWTContentFragment_ViewBinding<T> {

  @UiThread
  public EnvelopeActivityOverviewContentFragment_ViewBinding(T target, View source) {
    super(target, source);

    // The required lookups fail with an error naming the field if the layout lacks the id or the
    // view has a different type.
    target.envelopeReadyBox = Utils.findRequiredViewAsType(source, R.id.envelope_detail_ready_box, "field 'envelopeReadyBox'", ViewGroup.class);
    target.suggestTheoriesButton = Utils.findRequiredViewAsType(source, R.id.envelope_detail_overview_suggest_theories, "field 'suggestTheoriesButton'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind() so these fields can still be cleared
    // afterwards.
    T target = this.target;

    super.unbind();

    target.envelopeReadyBox = null;
    target.suggestTheoriesButton = null;
  }
}
