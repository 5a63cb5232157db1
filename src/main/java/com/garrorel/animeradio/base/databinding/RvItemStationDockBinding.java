/*
 * Binds the rv_item_station_dock layout, a FrameLayout root with one required ImageView, ivImage.
 * inflate creates the tree and bind finds the image by id, throwing a NullPointerException that
 * names the id if it is absent.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrorel.animeradio.base.R;

import x2.a_2;

public final class RvItemStationDockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivImage;

  private RvItemStationDockBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemStationDockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemStationDockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the view is attached by addView when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.rv_item_station_dock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemStationDockBinding bind(@NonNull View rootView) {
    // The lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivImage;
      // A null result from a_2.a leaves the labeled block with id still holding R.id.ivImage.
      ImageView ivImage = (ImageView) a_2.a(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // The root is cast only here, after the lookup, so a root that is not a FrameLayout throws
      // ClassCastException rather than the missing-view error.
      return new RvItemStationDockBinding((FrameLayout) rootView, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
