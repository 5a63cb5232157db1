/*
 * Binds the history layout, whose root view is itself the StickyListHeadersListView. Because no
 * child ids are looked up, bind only null-checks and casts the root, and listView refers to the
 * same object that getRoot returns.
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

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final StickyListHeadersListView rootView;

  @NonNull
  public final StickyListHeadersListView listView;

  private FragmentHistoryBinding(@NonNull StickyListHeadersListView rootView,
      @NonNull StickyListHeadersListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public StickyListHeadersListView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Needed because no id lookup runs here that would otherwise fail on a null root. The message
    // names the offending parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws a ClassCastException if the root is not a StickyListHeadersListView.
    StickyListHeadersListView listView = (StickyListHeadersListView) rootView;

    // Both fields receive the same reference.
    return new FragmentHistoryBinding((StickyListHeadersListView) rootView, listView);
  }
}
