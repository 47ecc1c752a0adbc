/*
 * Looks up the four section icons and four count texts of a MapStatusFragment in its inflated view
 * and assigns them to its fields, then nulls them all on unbind. The target reference doubles as
 * the bound flag: set in the constructor, cleared at the end of unbind.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class MapStatusFragment_ViewBinding<T extends MapStatusFragment> implements Unbinder {
  /**
   * Non-null while the views are bound; unbind sets it to null.
   */
  protected T target;

  @UiThread
  public MapStatusFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each view is required, so a layout missing any of these ids, or holding a view of another
    // type there, makes the lookup throw instead of leaving the field null.
    target.mapIconWho = Utils.findRequiredViewAsType(source, R.id.envelope_map_icon_who, "field 'mapIconWho'", ImageView.class);
    target.mapIconWhy = Utils.findRequiredViewAsType(source, R.id.envelope_map_icon_why, "field 'mapIconWhy'", ImageView.class);
    target.mapIconWhat = Utils.findRequiredViewAsType(source, R.id.envelope_map_icon_what, "field 'mapIconWhat'", ImageView.class);
    target.mapIconWhere = Utils.findRequiredViewAsType(source, R.id.envelope_map_icon_where, "field 'mapIconWhere'", ImageView.class);
    target.mapCountWho = Utils.findRequiredViewAsType(source, R.id.envelope_map_count_who, "field 'mapCountWho'", TextView.class);
    target.mapCountWhy = Utils.findRequiredViewAsType(source, R.id.envelope_map_count_why, "field 'mapCountWhy'", TextView.class);
    target.mapCountWhat = Utils.findRequiredViewAsType(source, R.id.envelope_map_count_what, "field 'mapCountWhat'", TextView.class);
    target.mapCountWhere = Utils.findRequiredViewAsType(source, R.id.envelope_map_count_where, "field 'mapCountWhere'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapIconWho = null;
    target.mapIconWhy = null;
    target.mapIconWhat = null;
    target.mapIconWhere = null;
    target.mapCountWho = null;
    target.mapCountWhy = null;
    target.mapCountWhat = null;
    target.mapCountWhere = null;

    // Cleared last, after the fields, so a later unbind call can tell the bindings are gone.
    this.target = null;
  }
}
