/*
 * Attaches the small map's image view to the fragment field when the binding is built and clears
 * it on unbind, after the parent binding's own work.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class EnvelopeActivityMapSmallFragment_ViewBinding<T extends EnvelopeActivityMapSmallFragment> extends MapStatusFragment_ViewBinding<T> {
  @UiThread
  public EnvelopeActivityMapSmallFragment_ViewBinding(T target, View source) {
    super(target, source);

    // Throws, naming the field, when the view with this id is missing or not an ImageView.
    target.mapImageView = Utils.findRequiredViewAsType(source, R.id.envelope_detail_map_small_image, "field 'mapImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is taken before the parent unbind so this field can be cleared afterwards.
    T target = this.target;

    super.unbind();

    target.mapImageView = null;
  }
}
