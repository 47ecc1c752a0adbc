/*
 * Fills the optional view fields that SocialWorkTheoryActivity shares with its subclasses from the
 * inflated layout, and later clears them. It keeps the target so that unbind can null those fields
 * and then drop the reference. Subclass bindings chain into this class, so this constructor runs
 * first and this unbind runs last.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class SocialWorkTheoryActivity_ViewBinding<T extends SocialWorkTheoryActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is what lets unbind detect a second call.
   */
  protected T target;

  @UiThread
  public SocialWorkTheoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout lacks that id instead of failing.
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarTitle = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar_title, "field 'collapsingToolbarTitle'", TextView.class);
    target.toolbarMultiline = Utils.findOptionalViewAsType(source, R.id.toolbar_multiline, "field 'toolbarMultiline'", Toolbar.class);
    target.toolbarMultilineTitleTextView = Utils.findOptionalViewAsType(source, R.id.toolbar_multiline_title, "field 'toolbarMultilineTitleTextView'", TextView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.avatarSpeechText = Utils.findOptionalViewAsType(source, R.id.avatar_speech_bubble_text, "field 'avatarSpeechText'", TextView.class);
    target.avatarSpeechIcon = Utils.findOptionalViewAsType(source, R.id.avatar_speech_icon, "field 'avatarSpeechIcon'", ImageView.class);
    target.avatarSpeechContainer = Utils.findOptionalViewAsType(source, R.id.avatar_speech_container, "field 'avatarSpeechContainer'", LinearLayout.class);
  }

  /**
   * Subclass bindings must call this, since it is the only place the target reference is dropped.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBarLayout = null;
    target.collapsingToolbarTitle = null;
    target.toolbarMultiline = null;
    target.toolbarMultilineTitleTextView = null;
    target.toolbar = null;
    target.avatarSpeechText = null;
    target.avatarSpeechIcon = null;
    target.avatarSpeechContainer = null;

    // Dropping the reference releases the activity and marks the binding as cleared.
    this.target = null;
  }
}
