/*
 * Binds HistoryFragment's sticky-header list view, found in the source view by R.id.listView, and
 * clears it in unbind.
 */
package com.garrorel.animeradio.ui.fragments;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    target.listView = Utils.castView(source, R.id.listView, "field 'listView'", StickyListHeadersListView.class);
  }

  @Override
  public void unbind() {
    HistoryFragment target = this.target;
    // A second unbind finds target already null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only listView was bound, so it is the only field to clear.
    target.listView = null;
  }
}
