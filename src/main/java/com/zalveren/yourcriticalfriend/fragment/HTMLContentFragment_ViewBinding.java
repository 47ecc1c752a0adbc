/*
 * Binds the WebView of an HTMLContentFragment after the base class's views are bound, and sets it
 * back to null in unbind.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class HTMLContentFragment_ViewBinding<T extends HTMLContentFragment> extends SWTContentFragment_ViewBinding<T> {
  @UiThread
  public HTMLContentFragment_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws if the layout has no content_webview view or it is not a
    // WebView.
    target.contentWebview = Utils.findRequiredViewAsType(source, R.id.content_webview, "field 'contentWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();
    // Clearing the field releases the WebView reference after the base binding is released.
    target.contentWebview = null;
  }
}
