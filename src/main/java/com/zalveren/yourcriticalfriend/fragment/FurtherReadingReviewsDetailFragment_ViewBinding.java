/*
 * Finds the view pager and tab strip of the book detail layout and assigns them to the fragment,
 * after the superclass binding has handled its own views, and nulls them on unbind. Each lookup
 * throws if its id is missing or has another type.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class FurtherReadingReviewsDetailFragment_ViewBinding<T extends FurtherReadingReviewsDetailFragment> extends SWTContentFragment_ViewBinding<T> {
  @UiThread
  public FurtherReadingReviewsDetailFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.content_viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.content_tablayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    // Held locally so the nulling below does not depend on this.target after super.unbind().
    T target = this.target;
    super.unbind();

    target.viewPager = null;
    target.tabLayout = null;
  }
}
