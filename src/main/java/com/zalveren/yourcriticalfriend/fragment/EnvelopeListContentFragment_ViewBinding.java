/*
 * Looks up the four views of the envelope list layout and stores them on the fragment, then clears
 * them again on unbind. The superclass binding runs first, so its views are bound before these,
 * and its unbind runs before these fields are nulled.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class EnvelopeListContentFragment_ViewBinding<T extends EnvelopeListContentFragment> extends SWTContentFragment_ViewBinding<T> {
  @UiThread
  public EnvelopeListContentFragment_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup throws an exception naming the field if the id is missing from the inflated view
    // or has another type.
    target.contentList = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentList'", RecyclerView.class);
    target.introductionTitleHeader = Utils.findRequiredViewAsType(source, R.id.envelope_list_introduction_title_header, "field 'introductionTitleHeader'", ViewGroup.class);
    target.introductionTitleSelectionBox = Utils.findRequiredViewAsType(source, R.id.envelope_list_introduction_title_selectionbox, "field 'introductionTitleSelectionBox'", ViewGroup.class);
    target.newEnvelopeButton = Utils.findRequiredViewAsType(source, R.id.envelope_list_new_envelope, "field 'newEnvelopeButton'", Button.class);
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind() so the clearing below does not rely on this.target
    // afterwards.
    T target = this.target;
    super.unbind();

    target.contentList = null;
    target.introductionTitleHeader = null;
    target.introductionTitleSelectionBox = null;
    target.newEnvelopeButton = null;
  }
}
