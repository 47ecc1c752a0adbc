/*
 * Holds the title and text views of a review card and the SWTAPIBookReview shown in them. The
 * subclass's setter stores the review and requests a rebind that copies its title and description
 * into the two views.
 */
package com.zalveren.yourcriticalfriend.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zalveren.yourcriticalfriend.api.SWTAPIBookReview;

/**
 * Base of GridFurtherreadingCardReviewBindingImpl: the title and text views of
 * grid_furtherreading_card_review and the furtherreadingreview variable.
 */
public abstract class GridFurtherreadingCardReviewBinding extends ViewDataBinding {
  @NonNull
  public final TextView furtherreadingDetailReviewText;

  @NonNull
  public final TextView furtherreadingDetailReviewTitle;

  @Bindable
  protected SWTAPIBookReview mFurtherreadingreview;

  /**
   * The text view comes before the title view in this parameter list; a subclass that swaps them
   * would put the review text in the title.
   */
  protected GridFurtherreadingCardReviewBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, TextView furtherreadingDetailReviewText,
      TextView furtherreadingDetailReviewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.furtherreadingDetailReviewText = furtherreadingDetailReviewText;
    this.furtherreadingDetailReviewTitle = furtherreadingDetailReviewTitle;
  }

  /**
   * Implemented by GridFurtherreadingCardReviewBindingImpl, where a null review leaves both views
   * as they are.
   */
  public abstract void setFurtherreadingreview(@Nullable SWTAPIBookReview furtherreadingreview);

  @Nullable
  public SWTAPIBookReview getFurtherreadingreview() {
    return mFurtherreadingreview;
  }
}
