/*
 * Holds the buy button of a purchase link row and the SWTAPIBookLink it shows. The subclass's
 * setter stores the link and schedules a rebind that writes the link's title onto the button.
 */
package com.zalveren.yourcriticalfriend.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.zalveren.yourcriticalfriend.api.SWTAPIBookLink;

/**
 * Base of GridFurtherreadingCardPurchaselinkBindingImpl: the buy button of
 * grid_furtherreading_card_purchaselink and the furtherreadingpurchaselink variable.
 */
public abstract class GridFurtherreadingCardPurchaselinkBinding extends ViewDataBinding {
  @NonNull
  public final Button furtherreadingDetailBuyButton;

  /**
   * Stored by setFurtherreadingpurchaselink and returned unchanged by the getter; it may be null.
   */
  @Bindable
  protected SWTAPIBookLink mFurtherreadingpurchaselink;

  protected GridFurtherreadingCardPurchaselinkBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, Button furtherreadingDetailBuyButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.furtherreadingDetailBuyButton = furtherreadingDetailBuyButton;
  }

  /**
   * Implemented by GridFurtherreadingCardPurchaselinkBindingImpl, which also marks the binding
   * dirty so the button text is refreshed.
   */
  public abstract void setFurtherreadingpurchaselink(@Nullable SWTAPIBookLink furtherreadingpurchaselink);

  @Nullable
  public SWTAPIBookLink getFurtherreadingpurchaselink() {
    return mFurtherreadingpurchaselink;
  }
}
