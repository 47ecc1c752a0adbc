/*
 * Holds the background layout, icon and title views of a home introduction item, together with the
 * HomeMenuHelper.HomeMenuItem it displays. A subclass implements setMenuitem, and the getter
 * returns whatever was last stored, possibly null.
 */
package com.zalveren.yourcriticalfriend.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;

/**
 * Base of HomeIntroductionItemBindingImpl: the views of home_introduction_item that have ids, and
 * the menuitem variable.
 */
public abstract class HomeIntroductionItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout homeMenuItemBackground;

  @NonNull
  public final ImageView homeMenuItemImageIcon;

  @NonNull
  public final TextView homeMenuItemTitle;

  @Bindable
  protected HomeMenuHelper.HomeMenuItem mMenuitem;

  /**
   * The views are passed in background, icon, title order.
   */
  protected HomeIntroductionItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout homeMenuItemBackground,
      ImageView homeMenuItemImageIcon, TextView homeMenuItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeMenuItemBackground = homeMenuItemBackground;
    this.homeMenuItemImageIcon = homeMenuItemImageIcon;
    this.homeMenuItemTitle = homeMenuItemTitle;
  }

  public abstract void setMenuitem(@Nullable HomeMenuHelper.HomeMenuItem menuitem);

  @Nullable
  public HomeMenuHelper.HomeMenuItem getMenuitem() {
    return mMenuitem;
  }
}
