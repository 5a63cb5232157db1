/*
 * Wraps the fragment_stations_grid layout, whose root is itself a RecyclerView, so the one exposed
 * view and the root are the same object. bind needs no id lookup and therefore has no missing-view
 * path.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garrorel.animeradio.base.R;

public final class FragmentStationsGridBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvStations;

  private FragmentStationsGridBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvStations) {
    this.rootView = rootView;
    this.rvStations = rvStations;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStationsGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStationsGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, and attaching happens only through the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_stations_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStationsGridBinding bind(@NonNull View rootView) {
    // Without this check a null would pass both casts, since casting null succeeds, and would
    // yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a RecyclerView throws ClassCastException here.
    RecyclerView rvStations = (RecyclerView) rootView;

    return new FragmentStationsGridBinding((RecyclerView) rootView, rvStations);
  }
}
