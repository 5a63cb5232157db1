/*
 * Binds the activity_main layout to typed fields. inflate() builds the view tree and hands it to
 * bind(), which casts the view a_2.a returns for each required ID and throws if any is null. The
 * root itself serves as both rootView and background, so getRoot() and background are the same
 * object.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.garrorel.animeradio.base.R;

import x2.a_2;

public final class ActivityMainBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout toolbarLine;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull RelativeLayout background, @NonNull FrameLayout bannerContainer,
      @NonNull FrameLayout container, @NonNull Toolbar toolbar, @NonNull FrameLayout toolbarLine) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.background = background;
    this.bannerContainer = bannerContainer;
    this.container = container;
    this.toolbar = toolbar;
    this.toolbarLine = toolbarLine;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the root afterwards, so parent still supplies
    // layout params. Passing true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before checking the view, so a break leaves the failing ID
    // behind. If the container lookup is null, the exception names R.id.container and the later
    // IDs are never checked.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) a_2.a(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The root is used directly instead of a lookup, so a root that is not a RelativeLayout
      // fails here with ClassCastException.
      RelativeLayout background = (RelativeLayout) rootView;

      id = R.id.bannerContainer;
      FrameLayout bannerContainer = (FrameLayout) a_2.a(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = (FrameLayout) a_2.a(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) a_2.a(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarLine;
      FrameLayout toolbarLine = (FrameLayout) a_2.a(rootView, id);
      if (toolbarLine == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, appBar, background, bannerContainer,
          container, toolbar, toolbarLine);
    }
    // getResourceName returns the full resource name of the failing ID, which goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
