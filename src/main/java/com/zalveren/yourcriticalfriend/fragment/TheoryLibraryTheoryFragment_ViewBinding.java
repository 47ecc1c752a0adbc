/*
 * Binds the layout's content_webview to the fragment's contentWebview field on construction and
 * clears the field on unbind, after the superclass binding has handled the inherited views.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class TheoryLibraryTheoryFragment_ViewBinding<T extends TheoryLibraryTheoryFragment> extends SWTContentFragment_ViewBinding<T> {
  @UiThread
  public TheoryLibraryTheoryFragment_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws when the view is missing or is not a WebView, so the layout
    // must contain content_webview.
    target.contentWebview = Utils.findRequiredViewAsType(source, R.id.content_webview, "field 'contentWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind, which may clear this.target.
    T target = this.target;

    super.unbind();

    target.contentWebview = null;
  }
}
