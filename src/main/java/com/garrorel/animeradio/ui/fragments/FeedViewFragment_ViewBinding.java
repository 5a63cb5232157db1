/*
 * Assigns the fragment's web view from the inflated layout and clears it again on unbind, which
 * throws if called a second time.
 */
package com.garrorel.animeradio.ui.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

/**
 * Binds the fragment's web view.
 */
public class FeedViewFragment_ViewBinding implements Unbinder {
  private FeedViewFragment target;

  public FeedViewFragment_ViewBinding(FeedViewFragment target, View source) {
    this.target = target;

    // Fails immediately if the layout has no view with this id.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    FeedViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
