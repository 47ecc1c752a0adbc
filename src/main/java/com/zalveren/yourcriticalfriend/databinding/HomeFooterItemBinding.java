/*
 * Holds the feedback, help and privacy buttons of the home footer so callers can reach them as
 * fields; there are no bindable variables.
 */
package com.zalveren.yourcriticalfriend.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

/**
 * Base of HomeFooterItemBindingImpl: the three footer buttons of home_footer_item. The layout has
 * no variables.
 */
public abstract class HomeFooterItemBinding extends ViewDataBinding {
  @NonNull
  public final Button homeMenuFooterFeedback;

  @NonNull
  public final Button homeMenuFooterHelp;

  @NonNull
  public final Button homeMenuFooterPrivacy;

  /**
   * A subclass must pass the buttons in feedback, help, privacy order, or the fields get the wrong
   * buttons.
   */
  protected HomeFooterItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button homeMenuFooterFeedback, Button homeMenuFooterHelp,
      Button homeMenuFooterPrivacy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeMenuFooterFeedback = homeMenuFooterFeedback;
    this.homeMenuFooterHelp = homeMenuFooterHelp;
    this.homeMenuFooterPrivacy = homeMenuFooterPrivacy;
  }
}
