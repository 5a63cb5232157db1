/*
 * Wraps the list_item_station layout and exposes eleven views plus the RelativeLayout root through
 * final fields. inflate builds the tree and delegates to bind. bind looks up each required id in
 * turn, throws naming the first one absent, and only then constructs the binding. listItem is not
 * looked up but taken from the root, so it is the same object getRoot returns. btnToggleFavorite
 * is typed as plain View, so its concrete widget class does not matter to this code.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorel.animeradio.base.R;

public final class ListItemStationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as View, so any widget type in the layout satisfies the lookup; code that needs
   * widget-specific methods must cast.
   */
  @NonNull
  public final View btnToggleFavorite;

  @NonNull
  public final FrameLayout icon;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView ivListImage;

  /**
   * Same reference as rootView; both fields point at the root RelativeLayout.
   */
  @NonNull
  public final RelativeLayout listItem;

  @NonNull
  public final LinearLayout lvText;

  /**
   * A child found by id search, so it is a different object from the root even though both are
   * RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final FrameLayout selected;

  @NonNull
  public final TextView tvBitrate;

  @NonNull
  public final TextView tvListStationTitle;

  @NonNull
  public final TextView tvListStationUrl;

  /**
   * Private, so every instance comes out of bind with all twelve references non-null.
   */
  private ListItemStationBinding(@NonNull RelativeLayout rootView,
      @NonNull View btnToggleFavorite, @NonNull FrameLayout icon, @NonNull ImageView ivFavorite,
      @NonNull ImageView ivListImage, @NonNull RelativeLayout listItem,
      @NonNull LinearLayout lvText, @NonNull RelativeLayout relativeLayout,
      @NonNull FrameLayout selected, @NonNull TextView tvBitrate,
      @NonNull TextView tvListStationTitle, @NonNull TextView tvListStationUrl) {
    this.rootView = rootView;
    this.btnToggleFavorite = btnToggleFavorite;
    this.icon = icon;
    this.ivFavorite = ivFavorite;
    this.ivListImage = ivListImage;
    this.listItem = listItem;
    this.lvText = lvText;
    this.relativeLayout = relativeLayout;
    this.selected = selected;
    this.tvBitrate = tvBitrate;
    this.tvListStationTitle = tvListStationTitle;
    this.tvListStationUrl = tvListStationUrl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. addView attaches the root when asked and needs a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.list_item_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemStationBinding bind(@NonNull View rootView) {
    int id;
    // Ten ids are searched in a fixed order. For example, if tvBitrate is absent the break leaves
    // id at R.id.tvBitrate and the two title lookups never run.
    missingId: {
      id = R.id.btnToggleFavorite;
      View btnToggleFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleFavorite == null) {
        break missingId;
      }

      id = R.id.icon;
      FrameLayout icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.ivFavorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.ivListImage;
      ImageView ivListImage = ViewBindings.findChildViewById(rootView, id);
      if (ivListImage == null) {
        break missingId;
      }

      // The root view itself is the list item.
      RelativeLayout listItem = (RelativeLayout) rootView;

      // listItem came from a cast with no lookup, so it can never trigger the missing-id path; an
      // unexpected root type would already have thrown ClassCastException just above.
      id = R.id.lvText;
      LinearLayout lvText = ViewBindings.findChildViewById(rootView, id);
      if (lvText == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.selected;
      FrameLayout selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.tvBitrate;
      TextView tvBitrate = ViewBindings.findChildViewById(rootView, id);
      if (tvBitrate == null) {
        break missingId;
      }

      id = R.id.tvListStationTitle;
      TextView tvListStationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListStationTitle == null) {
        break missingId;
      }

      id = R.id.tvListStationUrl;
      TextView tvListStationUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvListStationUrl == null) {
        break missingId;
      }

      // rootView and listItem are passed as the same object, one backing getRoot and one the
      // public field.
      return new ListItemStationBinding((RelativeLayout) rootView, btnToggleFavorite, icon,
          ivFavorite, ivListImage, listItem, lvText, relativeLayout, selected, tvBitrate,
          tvListStationTitle, tvListStationUrl);
    }
    // The full resource name of the last attempted id becomes the message, for example naming
    // ivFavorite when that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
