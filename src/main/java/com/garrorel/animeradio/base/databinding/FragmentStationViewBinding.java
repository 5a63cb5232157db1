/*
 * Wraps the fragment_station_view layout, whose RelativeLayout root holds one ImageView and two
 * TextViews, in typed fields. inflate builds the tree and delegates to bind. bind checks ivImage,
 * tvStationTitle and tvTrackTitle in that order and throws naming the first absent one, so a
 * returned instance always has all three.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorel.animeradio.base.R;

public final class FragmentStationViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvStationTitle;

  @NonNull
  public final TextView tvTrackTitle;

  private FragmentStationViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivImage,
      @NonNull TextView tvStationTitle, @NonNull TextView tvTrackTitle) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvStationTitle = tvStationTitle;
    this.tvTrackTitle = tvTrackTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout params for the root while attachToRoot stays false; attaching
    // happens only through addView, when requested.
    View root = inflater.inflate(R.layout.fragment_station_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStationViewBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips construction and lands on the error path, with id
    // still set to the view that was not found.
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvStationTitle;
      TextView tvStationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStationTitle == null) {
        break missingId;
      }

      id = R.id.tvTrackTitle;
      TextView tvTrackTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackTitle == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout gets past the lookups and then throws
      // ClassCastException at this cast.
      return new FragmentStationViewBinding((RelativeLayout) rootView, ivImage, tvStationTitle,
          tvTrackTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
