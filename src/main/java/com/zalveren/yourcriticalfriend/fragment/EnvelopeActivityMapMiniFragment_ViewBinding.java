/*
 * Puts the mini map ImageView of an envelope screen into the fragment's mapImageView when the view
 * is created. unbind nulls it so the fragment no longer holds the view.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class EnvelopeActivityMapMiniFragment_ViewBinding<T extends EnvelopeActivityMapMiniFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EnvelopeActivityMapMiniFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws at once if envelope_detail_map_mini_image is missing or is not an ImageView.
    target.mapImageView = Utils.findRequiredViewAsType(source, R.id.envelope_detail_map_mini_image, "field 'mapImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapImageView = null;

    this.target = null;
  }
}
