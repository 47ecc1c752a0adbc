/*
 * Resolves the generated binding object for a root view from a layout resource id and the view's
 * tag string. getDataBinder first turns the resource id into a local code of 1 to 4 through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the exact tag before building the matching binding
 * implementation. getLayoutId goes the other way, from tag string to resource id, and
 * convertBrIdToString turns binding variable ids into names. All lookup tables are filled once in
 * static initializers and only read afterwards.
 */
package com.zalveren.yourcriticalfriend;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zalveren.yourcriticalfriend.databinding.GridFurtherreadingCardPurchaselinkBindingImpl;
import com.zalveren.yourcriticalfriend.databinding.GridFurtherreadingCardReviewBindingImpl;
import com.zalveren.yourcriticalfriend.databinding.HomeFooterItemBindingImpl;
import com.zalveren.yourcriticalfriend.databinding.HomeIntroductionItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean the layout is not handled here.
   */
  private static final int LAYOUT_GRIDFURTHERREADINGCARDPURCHASELINK = 1;

  private static final int LAYOUT_GRIDFURTHERREADINGCARDREVIEW = 2;

  private static final int LAYOUT_HOMEFOOTERITEM = 3;

  private static final int LAYOUT_HOMEINTRODUCTIONITEM = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalveren.yourcriticalfriend.R.layout.grid_furtherreading_card_purchaselink, LAYOUT_GRIDFURTHERREADINGCARDPURCHASELINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalveren.yourcriticalfriend.R.layout.grid_furtherreading_card_review, LAYOUT_GRIDFURTHERREADINGCARDREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalveren.yourcriticalfriend.R.layout.home_footer_item, LAYOUT_HOMEFOOTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalveren.yourcriticalfriend.R.layout.home_introduction_item, LAYOUT_HOMEINTRODUCTIONITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0, skips the tag check entirely and ends in the final null
    // return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read from the root view; a known layout whose view has no tag fails hard
      // instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_GRIDFURTHERREADINGCARDPURCHASELINK: {
          // Only the exact tag string matches; for example, a view tagged
          // "layout/home_footer_item_0" passed with the purchase-link layout id throws
          // IllegalArgumentException.
          if ("layout/grid_furtherreading_card_purchaselink_0".equals(tag)) {
            return new GridFurtherreadingCardPurchaselinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for grid_furtherreading_card_purchaselink is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDFURTHERREADINGCARDREVIEW: {
          if ("layout/grid_furtherreading_card_review_0".equals(tag)) {
            return new GridFurtherreadingCardReviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for grid_furtherreading_card_review is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFOOTERITEM: {
          if ("layout/home_footer_item_0".equals(tag)) {
            return new HomeFooterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_footer_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEINTRODUCTIONITEM: {
          if ("layout/home_introduction_item_0".equals(tag)) {
            return new HomeIntroductionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_introduction_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, since every switch case
    // either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so a known layout whose first view carries a tag still falls through to
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives 0 rather than null; a found Integer is unboxed.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 3, the default of SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The library mapper is the only dependency returned.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys match the BR constants one for one, so BR.menuitem (3) maps back to "menuitem".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "furtherreadingpurchaselink");
      sKeys.put(2, "furtherreadingreview");
      sKeys.put(3, "menuitem");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Inverse of INTERNAL_LAYOUT_ID_LOOKUP's keys: the tag string leads to the resource layout id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/grid_furtherreading_card_purchaselink_0", com.zalveren.yourcriticalfriend.R.layout.grid_furtherreading_card_purchaselink);
      sKeys.put("layout/grid_furtherreading_card_review_0", com.zalveren.yourcriticalfriend.R.layout.grid_furtherreading_card_review);
      sKeys.put("layout/home_footer_item_0", com.zalveren.yourcriticalfriend.R.layout.home_footer_item);
      sKeys.put("layout/home_introduction_item_0", com.zalveren.yourcriticalfriend.R.layout.home_introduction_item);
    }
  }
}
