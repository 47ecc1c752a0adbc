/*
 * Fills HomeActivity's four optional view fields from the inflated layout after the base binding
 * has filled the shared fields, and clears them again on unbind. A field whose id is missing from
 * the layout is left null. Once super.unbind has dropped the target, any further unbind call hits
 * the null check and throws.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> extends SocialWorkTheoryActivity_ViewBinding<T> {
  @UiThread
  public HomeActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Optional lookups leave a field null instead of failing when the layout lacks the id, which
    // is why HomeActivity checks each field for null.
    target.rvMenu = Utils.findOptionalViewAsType(source, R.id.home_menu, "field 'rvMenu'", RecyclerView.class);
    target.ivWheelImage = Utils.findOptionalViewAsType(source, R.id.home_wheel_image, "field 'ivWheelImage'", ImageView.class);
    target.bWheelFooterHelpFeedback = Utils.findOptionalViewAsType(source, R.id.home_wheel_footer_help_feedback, "field 'bWheelFooterHelpFeedback'", Button.class);
    target.bWheelFooterPrivacy = Utils.findOptionalViewAsType(source, R.id.home_wheel_footer_privacy, "field 'bWheelFooterPrivacy'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvMenu = null;
    target.ivWheelImage = null;
    target.bWheelFooterHelpFeedback = null;
    target.bWheelFooterPrivacy = null;

    // Must come last because the base call clears the shared fields and sets target to null.
    super.unbind();
  }
}
