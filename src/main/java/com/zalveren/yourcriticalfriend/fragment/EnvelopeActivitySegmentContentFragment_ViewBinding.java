/*
 * Binds the views of the envelope segment screen into fields of its fragment, on top of the
 * bindings its superclass constructor makes, and nulls them on unbind. Unlike the older screen's
 * binding, it takes a completed-entries RecyclerView and a LinearLayout editing container instead
 * of a single content list. Every lookup is required, so ButterKnife throws when an ID is missing
 * or holds a view of another type. Both smartphone and tablet header views must therefore exist in
 * the inflated layout.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class EnvelopeActivitySegmentContentFragment_ViewBinding<T extends EnvelopeActivitySegmentContentFragment> extends SWTContentFragment_ViewBinding<T> {
  @UiThread
  public EnvelopeActivitySegmentContentFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.rvCompletedEnvelopeEntries = Utils.findRequiredViewAsType(source, R.id.envelopeitem_list_completed, "field 'rvCompletedEnvelopeEntries'", RecyclerView.class);
    target.contentListContainer = Utils.findRequiredViewAsType(source, R.id.envelopeitem_list_editing_container, "field 'contentListContainer'", LinearLayout.class);
    target.headerTitleSmartphone = Utils.findRequiredViewAsType(source, R.id.envelope_segment_header_title_smartphone, "field 'headerTitleSmartphone'", TextView.class);
    target.headerDescriptionSmartphone = Utils.findRequiredViewAsType(source, R.id.envelope_segment_header_description_smartphone, "field 'headerDescriptionSmartphone'", TextView.class);
    target.headerExamplesButtonSmartphone = Utils.findRequiredViewAsType(source, R.id.envelope_segment_header_examples_smartphone, "field 'headerExamplesButtonSmartphone'", Button.class);
    target.headerTitleTablet = Utils.findRequiredViewAsType(source, R.id.envelope_segment_header_title_tablet, "field 'headerTitleTablet'", TextView.class);
    target.headerDescriptionTablet = Utils.findRequiredViewAsType(source, R.id.envelope_segment_header_description_tablet, "field 'headerDescriptionTablet'", TextView.class);
    target.headerExamplesButtonTablet = Utils.findRequiredViewAsType(source, R.id.envelope_segment_header_examples_tablet, "field 'headerExamplesButtonTablet'", Button.class);
    target.segmentListContainerCardView = Utils.findRequiredViewAsType(source, R.id.envelope_segment_list_container_cardview, "field 'segmentListContainerCardView'", CardView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind() so the clearing below still has the fragment even if the
    // superclass resets this.target.
    T target = this.target;

    super.unbind();

    // The nine fields nulled here mirror the nine set in the constructor; keep the two lists in
    // step so no view outlives the fragment's view.
    target.rvCompletedEnvelopeEntries = null;
    target.contentListContainer = null;
    target.headerTitleSmartphone = null;
    target.headerDescriptionSmartphone = null;
    target.headerExamplesButtonSmartphone = null;
    target.headerTitleTablet = null;
    target.headerDescriptionTablet = null;
    target.headerExamplesButtonTablet = null;
    target.segmentListContainerCardView = null;
  }
}
