/*
 * Binds the views of the older envelope segment screen into fields of its fragment, after the
 * bindings made by the superclass constructor, and clears those same fields again on unbind so the
 * fragment holds no views once its view is gone. Each lookup is required: ButterKnife throws if
 * the inflated layout lacks the ID or the view there has another type. The layout must therefore
 * hold both the smartphone and the tablet header views at the same time.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class EnvelopeActivitySegmentContentFragmentOld_ViewBinding<T extends EnvelopeActivitySegmentContentFragmentOld> extends SWTContentFragment_ViewBinding<T> {
  @UiThread
  public EnvelopeActivitySegmentContentFragmentOld_ViewBinding(T target, View source) {
    super(target, source);

    target.contentList = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentList'", RecyclerView.class);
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
    // Taken into a local before super.unbind() runs, so clearing the fields below does not rely on
    // this.target afterwards.
    T target = this.target;

    super.unbind();

    // Clears exactly the eight fields set in the constructor; a field added there needs a matching
    // null here.
    target.contentList = null;
    target.headerTitleSmartphone = null;
    target.headerDescriptionSmartphone = null;
    target.headerExamplesButtonSmartphone = null;
    target.headerTitleTablet = null;
    target.headerDescriptionTablet = null;
    target.headerExamplesButtonTablet = null;
    target.segmentListContainerCardView = null;
  }
}
