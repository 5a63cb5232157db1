/*
 * Wraps the list_header layout: a RelativeLayout root with two ImageViews and two TextViews,
 * exposed as final fields. bind looks up ivExpand, ivPlay, tvCount and tvHeaderTitle in that
 * order. It constructs the binding only when all four exist, and otherwise throws naming the first
 * absent id. inflate with attachToParent false leaves the returned root unattached.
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

public final class ListHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvHeaderTitle;

  /**
   * Private, so bind's complete lookup is the only path to an instance and no field is ever null.
   */
  private ListHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivExpand,
      @NonNull ImageView ivPlay, @NonNull TextView tvCount, @NonNull TextView tvHeaderTitle) {
    this.rootView = rootView;
    this.ivExpand = ivExpand;
    this.ivPlay = ivPlay;
    this.tvCount = tvCount;
    this.tvHeaderTitle = tvHeaderTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives the root layout params without attaching it; addView does
    // that only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderBinding bind(@NonNull View rootView) {
    int id;
    // For example, with tvCount absent the break happens while id equals R.id.tvCount, and
    // tvHeaderTitle is never searched.
    missingId: {
      id = R.id.ivExpand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      return new ListHeaderBinding((RelativeLayout) rootView, ivExpand, ivPlay, tvCount,
          tvHeaderTitle);
    }
    // getResourceName turns the id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
