/*
 * Wraps the list_item_track layout, exposing seven views found under its RelativeLayout root.
 * inflate builds the tree and passes it to bind. bind searches btnToggleFavorite, favView,
 * ivFavorite, lvText, tvListStationTitle, tvListTrackTitle and tvTime in that order. The first id
 * not found stops the search and is named in a NullPointerException, so a constructed binding
 * always has all seven.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorel.animeradio.base.R;

public final class ListItemTrackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as View, so the lookup accepts whatever widget the layout places under this id.
   */
  @NonNull
  public final View btnToggleFavorite;

  @NonNull
  public final RelativeLayout favView;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final LinearLayout lvText;

  @NonNull
  public final TextView tvListStationTitle;

  @NonNull
  public final TextView tvListTrackTitle;

  @NonNull
  public final TextView tvTime;

  /**
   * Private constructor; bind is the only caller and passes the root plus the seven views found.
   */
  private ListItemTrackBinding(@NonNull RelativeLayout rootView, @NonNull View btnToggleFavorite,
      @NonNull RelativeLayout favView, @NonNull ImageView ivFavorite,
      @NonNull LinearLayout lvText, @NonNull TextView tvListStationTitle,
      @NonNull TextView tvListTrackTitle, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnToggleFavorite = btnToggleFavorite;
    this.favView = favView;
    this.ivFavorite = ivFavorite;
    this.lvText = lvText;
    this.tvListStationTitle = tvListStationTitle;
    this.tvListTrackTitle = tvListTrackTitle;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies the root's layout params without attaching it. addView below attaches the
    // root only on request and needs a non-null parent then.
    View root = inflater.inflate(R.layout.list_item_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTrackBinding bind(@NonNull View rootView) {
    int id;
    // For instance, with lvText absent the block breaks while id equals R.id.lvText, so the three
    // text views after it are never searched.
    missingId: {
      id = R.id.btnToggleFavorite;
      View btnToggleFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleFavorite == null) {
        break missingId;
      }

      id = R.id.favView;
      RelativeLayout favView = ViewBindings.findChildViewById(rootView, id);
      if (favView == null) {
        break missingId;
      }

      id = R.id.ivFavorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.lvText;
      LinearLayout lvText = ViewBindings.findChildViewById(rootView, id);
      if (lvText == null) {
        break missingId;
      }

      id = R.id.tvListStationTitle;
      TextView tvListStationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListStationTitle == null) {
        break missingId;
      }

      id = R.id.tvListTrackTitle;
      TextView tvListTrackTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListTrackTitle == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The RelativeLayout cast is evaluated only after all seven lookups pass; a root of another
      // type throws ClassCastException here.
      return new ListItemTrackBinding((RelativeLayout) rootView, btnToggleFavorite, favView,
          ivFavorite, lvText, tvListStationTitle, tvListTrackTitle, tvTime);
    }
    // getResourceName expands the failing id to its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
