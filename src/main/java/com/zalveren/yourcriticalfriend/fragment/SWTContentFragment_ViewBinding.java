/*
 * Binds SWTContentFragment's view fields to views found by id under a root view, and clears them
 * again. The constructor looks up each id optionally, so an id that is missing from the layout
 * leaves its field null. unbind nulls every field and then the target, so a second unbind throws.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class SWTContentFragment_ViewBinding<T extends SWTContentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SWTContentFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null when the id is absent; the quoted field name is used in
    // the error raised when the view found has a different type.
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarTitle = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar_title, "field 'collapsingToolbarTitle'", TextView.class);
    target.toolbarMultiline = Utils.findOptionalViewAsType(source, R.id.toolbar_multiline, "field 'toolbarMultiline'", Toolbar.class);
    target.toolbarMultilineTitleTextView = Utils.findOptionalViewAsType(source, R.id.toolbar_multiline_title, "field 'toolbarMultilineTitleTextView'", TextView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.avatarSpeechText = Utils.findOptionalViewAsType(source, R.id.avatar_speech_bubble_text, "field 'avatarSpeechText'", TextView.class);
    target.avatarSpeechIcon = Utils.findOptionalViewAsType(source, R.id.avatar_speech_icon, "field 'avatarSpeechIcon'", ImageView.class);
    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.avatarSpeechContainer = Utils.findOptionalViewAsType(source, R.id.avatar_speech_container, "field 'avatarSpeechContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBarLayout = null;
    target.collapsingToolbarTitle = null;
    target.toolbarMultiline = null;
    target.toolbarMultilineTitleTextView = null;
    target.toolbar = null;
    target.avatarSpeechText = null;
    target.avatarSpeechIcon = null;
    target.swipeRefreshLayout = null;
    target.avatarSpeechContainer = null;

    // Dropping the reference means this binding no longer holds the fragment.
    this.target = null;
  }
}
