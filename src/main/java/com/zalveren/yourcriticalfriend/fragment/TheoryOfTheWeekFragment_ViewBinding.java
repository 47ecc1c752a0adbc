/*
 * ButterKnife binding that finds the notifications switch on top of the parent's bindings and
 * clears it on unbind.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class TheoryOfTheWeekFragment_ViewBinding<T extends TheoryOfTheWeekFragment> extends HTMLContentFragment_ViewBinding<T> {
  @UiThread
  public TheoryOfTheWeekFragment_ViewBinding(T target, View source) {
    super(target, source);

    // Throws if the layout lacks this id or the view is not a SwitchCompat.
    target.notificationsSwitch = Utils.findRequiredViewAsType(source, R.id.theory_of_the_week_notifications_switch, "field 'notificationsSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.notificationsSwitch = null;
  }
}
