/*
 * Binds the list_view_headers_song layout, whose root view is a StickyListHeadersListView, so
 * callers reach it as lvChannels. Both fields refer to that one root object, cast in bind either
 * after inflate or on an existing view.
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

public final class ListViewHeadersSongBinding implements ViewBinding {
  @NonNull
  private final StickyListHeadersListView rootView;

  @NonNull
  public final StickyListHeadersListView lvChannels;

  private ListViewHeadersSongBinding(@NonNull StickyListHeadersListView rootView,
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
  public static ListViewHeadersSongBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and no parent-derived layout params are created for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListViewHeadersSongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_view_headers_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewHeadersSongBinding bind(@NonNull View rootView) {
    // Null is rejected up front with the parameter name as the message, because casting null would
    // succeed and yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    StickyListHeadersListView lvChannels = (StickyListHeadersListView) rootView;

    return new ListViewHeadersSongBinding((StickyListHeadersListView) rootView, lvChannels);
  }
}
