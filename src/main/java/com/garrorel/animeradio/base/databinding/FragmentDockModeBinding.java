/*
 * Wraps the dock-mode layout in an object whose public final fields hold its child views, so
 * callers reach each view without looking it up again. Both inflate overloads build the view tree
 * from R.layout.fragment_dock_mode and pass its root to bind. bind can also be called on its own
 * for a tree inflated elsewhere. It looks up each id in field order and calls the private
 * constructor only after every required lookup succeeds. All fields are set once and never
 * reassigned, and textsView is the only one that may hold null.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.views.SpectrumView;

import x2.a_2;

/**
 * Instances come only from bind, because the constructor is private. Holding a binding keeps
 * references to every listed view, so it lives as long as the caller keeps it.
 */
public final class FragmentDockModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnAddToFavorites;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnEQ;

  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageButton btnPrev;

  @NonNull
  public final ImageButton btnRandom;

  @NonNull
  public final ImageButton btnRemoveFromFavorites;

  @NonNull
  public final ImageButton btnStop;

  @NonNull
  public final View contentPanel;

  @NonNull
  public final FrameLayout controlsLine;

  @NonNull
  public final ImageView ivBlurredImage1;

  @NonNull
  public final ImageView ivBlurredImage2;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final RelativeLayout mainControls;

  @NonNull
  public final RecyclerView rvStations;

  @NonNull
  public final SpectrumView spectrumView;

  /**
   * Unlike every other field here, this one can be null when the inflated layout has no such id,
   * so callers must check it before use.
   */
  @Nullable
  public final LinearLayout textsView;

  @NonNull
  public final View tooltipAnchorCenter;

  @NonNull
  public final TextView tvGroupTitle;

  @NonNull
  public final TextView tvStationTitle;

  @NonNull
  public final TextView tvTrackTitle;

  @NonNull
  public final ViewSwitcher vsBackground;

  /**
   * Only copies references and runs no checks, since bind has already rejected missing views. Ten
   * parameters are ImageButtons and several share other types, so swapping two arguments would
   * still compile and silently wire a field to the wrong view.
   */
  private FragmentDockModeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnAddToFavorites, @NonNull ImageButton btnClose,
      @NonNull ImageButton btnEQ, @NonNull ImageButton btnHelp, @NonNull ImageButton btnNext,
      @NonNull ImageButton btnPlay, @NonNull ImageButton btnPrev, @NonNull ImageButton btnRandom,
      @NonNull ImageButton btnRemoveFromFavorites, @NonNull ImageButton btnStop,
      @NonNull View contentPanel, @NonNull FrameLayout controlsLine,
      @NonNull ImageView ivBlurredImage1, @NonNull ImageView ivBlurredImage2,
      @NonNull LinearLayout llButtons, @NonNull RelativeLayout mainControls,
      @NonNull RecyclerView rvStations, @NonNull SpectrumView spectrumView,
      @Nullable LinearLayout textsView, @NonNull View tooltipAnchorCenter,
      @NonNull TextView tvGroupTitle, @NonNull TextView tvStationTitle,
      @NonNull TextView tvTrackTitle, @NonNull ViewSwitcher vsBackground) {
    this.rootView = rootView;
    this.btnAddToFavorites = btnAddToFavorites;
    this.btnClose = btnClose;
    this.btnEQ = btnEQ;
    this.btnHelp = btnHelp;
    this.btnNext = btnNext;
    this.btnPlay = btnPlay;
    this.btnPrev = btnPrev;
    this.btnRandom = btnRandom;
    this.btnRemoveFromFavorites = btnRemoveFromFavorites;
    this.btnStop = btnStop;
    this.contentPanel = contentPanel;
    this.controlsLine = controlsLine;
    this.ivBlurredImage1 = ivBlurredImage1;
    this.ivBlurredImage2 = ivBlurredImage2;
    this.llButtons = llButtons;
    this.mainControls = mainControls;
    this.rvStations = rvStations;
    this.spectrumView = spectrumView;
    this.textsView = textsView;
    this.tooltipAnchorCenter = tooltipAnchorCenter;
    this.tvGroupTitle = tvGroupTitle;
    this.tvStationTitle = tvStationTitle;
    this.tvTrackTitle = tvTrackTitle;
    this.vsBackground = vsBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact view that was passed to bind, typed as the RelativeLayout it was cast to
    // there.
    return rootView;
  }

  @NonNull
  public static FragmentDockModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no LayoutParams from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDockModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent. The parent is still passed so the root receives LayoutParams generated by it, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_dock_mode, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise parent.addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDockModeBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor call, with id
    // still holding the id that failed. For example, if btnAddToFavorites and btnClose are found
    // but btnEQ is not, id equals R.id.btnEQ at the break, and the thrown message names that
    // resource.
    missingId: {
      id = R.id.btnAddToFavorites;
      ImageButton btnAddToFavorites = a_2.a(rootView, id);
      if (btnAddToFavorites == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = a_2.a(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnEQ;
      ImageButton btnEQ = a_2.a(rootView, id);
      if (btnEQ == null) {
        break missingId;
      }

      id = R.id.btnHelp;
      ImageButton btnHelp = a_2.a(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btnNext;
      ImageButton btnNext = a_2.a(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageButton btnPlay = a_2.a(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      ImageButton btnPrev = a_2.a(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.btnRandom;
      ImageButton btnRandom = a_2.a(rootView, id);
      if (btnRandom == null) {
        break missingId;
      }

      id = R.id.btnRemoveFromFavorites;
      ImageButton btnRemoveFromFavorites = a_2.a(rootView, id);
      if (btnRemoveFromFavorites == null) {
        break missingId;
      }

      id = R.id.btnStop;
      ImageButton btnStop = a_2.a(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.contentPanel;
      View contentPanel = a_2.a(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.controlsLine;
      FrameLayout controlsLine = a_2.a(rootView, id);
      if (controlsLine == null) {
        break missingId;
      }

      id = R.id.ivBlurredImage1;
      ImageView ivBlurredImage1 = a_2.a(rootView, id);
      if (ivBlurredImage1 == null) {
        break missingId;
      }

      id = R.id.ivBlurredImage2;
      ImageView ivBlurredImage2 = a_2.a(rootView, id);
      if (ivBlurredImage2 == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = a_2.a(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.mainControls;
      RelativeLayout mainControls = a_2.a(rootView, id);
      if (mainControls == null) {
        break missingId;
      }

      id = R.id.rvStations;
      RecyclerView rvStations = a_2.a(rootView, id);
      if (rvStations == null) {
        break missingId;
      }

      id = R.id.spectrumView;
      SpectrumView spectrumView = a_2.a(rootView, id);
      if (spectrumView == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      LinearLayout textsView = a_2.a(rootView, R.id.textsView);

      id = R.id.tooltipAnchorCenter;
      View tooltipAnchorCenter = a_2.a(rootView, id);
      if (tooltipAnchorCenter == null) {
        break missingId;
      }

      id = R.id.tvGroupTitle;
      TextView tvGroupTitle = a_2.a(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      id = R.id.tvStationTitle;
      TextView tvStationTitle = a_2.a(rootView, id);
      if (tvStationTitle == null) {
        break missingId;
      }

      id = R.id.tvTrackTitle;
      TextView tvTrackTitle = a_2.a(rootView, id);
      if (tvTrackTitle == null) {
        break missingId;
      }

      id = R.id.vsBackground;
      ViewSwitcher vsBackground = a_2.a(rootView, id);
      if (vsBackground == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout. Passing a root of any other class
      // throws a ClassCastException here, only after all lookups have passed.
      return new FragmentDockModeBinding((RelativeLayout) rootView, btnAddToFavorites, btnClose,
          btnEQ, btnHelp, btnNext, btnPlay, btnPrev, btnRandom, btnRemoveFromFavorites, btnStop,
          contentPanel, controlsLine, ivBlurredImage1, ivBlurredImage2, llButtons, mainControls,
          rvStations, spectrumView, textsView, tooltipAnchorCenter, tvGroupTitle, tvStationTitle,
          tvTrackTitle, vsBackground);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise on bind, so callers never
    // receive a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
