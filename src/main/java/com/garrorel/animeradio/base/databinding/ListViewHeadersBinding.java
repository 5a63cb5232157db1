/*
 * Wraps the list_view_headers layout, whose root is itself a StickyListHeadersListView, in a
 * ViewBinding: inflate builds the view tree, then bind casts the root, so rootView and lvChannels
 * always hold the same object.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrorel.animeradio.base.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class ListViewHeadersBinding implements ViewBinding {
  @NonNull
  private final StickyListHeadersListView rootView;

  @NonNull
  public final StickyListHeadersListView lvChannels;

  private ListViewHeadersBinding(@NonNull StickyListHeadersListView rootView,
      @NonNull StickyListHeadersListView lvChannels) {
    this.rootView = rootView;
    this.lvChannels = lvChannels;
  }

  @Override
  @NonNull
  public StickyListHeadersListView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListViewHeadersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewHeadersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it without attaching; the view is
    // added only below, on request.
    View root = inflater.inflate(R.layout.list_view_headers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewHeadersBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout has no child lookups, so the root must be a StickyListHeadersListView, or this
    // cast throws ClassCastException.
    StickyListHeadersListView lvChannels = (StickyListHeadersListView) rootView;

    return new ListViewHeadersBinding((StickyListHeadersListView) rootView, lvChannels);
  }
}
