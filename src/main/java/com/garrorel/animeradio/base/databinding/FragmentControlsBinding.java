/*
 * Binds the fragment_controls layout to sixteen typed fields for the playback buttons, buffer
 * progress bar, spectrum view and title texts. inflate() creates the tree unattached and passes it
 * to bind(). bind() looks up fifteen IDs through a_2.a in field order, casts each result, and
 * throws on the first null. The RelativeLayout root itself is kept as rootView.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.views.SpectrumView;

import x2.a_2;

public final class FragmentControlsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnEQ;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageButton btnPrev;

  @NonNull
  public final ImageButton btnRandom;

  @NonNull
  public final ImageButton btnStop;

  @NonNull
  public final FrameLayout controlsLine;

  @NonNull
  public final ImageView ivFAB;

  @NonNull
  public final LinearLayout llButtons;

  /**
   * Typed as a plain View, so callers get no widget-specific methods and bind() applies no cast to
   * it.
   */
  @NonNull
  public final View mainControls;

  @NonNull
  public final ProgressBar pbBuffer;

  @NonNull
  public final SpectrumView spectrumView;

  @NonNull
  public final LinearLayout textsView;

  @NonNull
  public final TextView tvStationTitle;

  @NonNull
  public final TextView tvTrackTitle;

  /**
   * Private: instances come only from bind(), which has already checked that every argument is
   * non-null.
   */
  private FragmentControlsBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnEQ,
      @NonNull ImageButton btnNext, @NonNull ImageButton btnPlay, @NonNull ImageButton btnPrev,
      @NonNull ImageButton btnRandom, @NonNull ImageButton btnStop,
      @NonNull FrameLayout controlsLine, @NonNull ImageView ivFAB, @NonNull LinearLayout llButtons,
      @NonNull View mainControls, @NonNull ProgressBar pbBuffer,
      @NonNull SpectrumView spectrumView, @NonNull LinearLayout textsView,
      @NonNull TextView tvStationTitle, @NonNull TextView tvTrackTitle) {
    this.rootView = rootView;
    this.btnEQ = btnEQ;
    this.btnNext = btnNext;
    this.btnPlay = btnPlay;
    this.btnPrev = btnPrev;
    this.btnRandom = btnRandom;
    this.btnStop = btnStop;
    this.controlsLine = controlsLine;
    this.ivFAB = ivFAB;
    this.llButtons = llButtons;
    this.mainControls = mainControls;
    this.pbBuffer = pbBuffer;
    this.spectrumView = spectrumView;
    this.textsView = textsView;
    this.tvStationTitle = tvStationTitle;
    this.tvTrackTitle = tvTrackTitle;
  }

  /**
   * Returns the same root that bind() received.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; addView runs only when attachToParent is true, and
    // then it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentControlsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the code after the labeled block knows which view was
    // missing. Order matters: with btnPlay and pbBuffer both absent, only btnPlay is reported.
    missingId: {
      id = R.id.btnEQ;
      ImageButton btnEQ = (ImageButton) a_2.a(rootView, id);
      if (btnEQ == null) {
        break missingId;
      }

      id = R.id.btnNext;
      ImageButton btnNext = (ImageButton) a_2.a(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageButton btnPlay = (ImageButton) a_2.a(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      ImageButton btnPrev = (ImageButton) a_2.a(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.btnRandom;
      ImageButton btnRandom = (ImageButton) a_2.a(rootView, id);
      if (btnRandom == null) {
        break missingId;
      }

      id = R.id.btnStop;
      ImageButton btnStop = (ImageButton) a_2.a(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.controlsLine;
      FrameLayout controlsLine = (FrameLayout) a_2.a(rootView, id);
      if (controlsLine == null) {
        break missingId;
      }

      id = R.id.ivFAB;
      ImageView ivFAB = (ImageView) a_2.a(rootView, id);
      if (ivFAB == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = (LinearLayout) a_2.a(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.mainControls;
      // No cast here because the field type is View, so any view type under this ID is accepted.
      View mainControls = a_2.a(rootView, id);
      if (mainControls == null) {
        break missingId;
      }

      id = R.id.pbBuffer;
      ProgressBar pbBuffer = (ProgressBar) a_2.a(rootView, id);
      if (pbBuffer == null) {
        break missingId;
      }

      id = R.id.spectrumView;
      // Cast to the app's own SpectrumView; a different view type under this ID throws
      // ClassCastException instead of the missing-ID error.
      SpectrumView spectrumView = (SpectrumView) a_2.a(rootView, id);
      if (spectrumView == null) {
        break missingId;
      }

      id = R.id.textsView;
      LinearLayout textsView = (LinearLayout) a_2.a(rootView, id);
      if (textsView == null) {
        break missingId;
      }

      id = R.id.tvStationTitle;
      TextView tvStationTitle = (TextView) a_2.a(rootView, id);
      if (tvStationTitle == null) {
        break missingId;
      }

      id = R.id.tvTrackTitle;
      TextView tvTrackTitle = (TextView) a_2.a(rootView, id);
      if (tvTrackTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups are non-null; the root cast fails with
      // ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentControlsBinding((RelativeLayout) rootView, btnEQ, btnNext, btnPlay,
          btnPrev, btnRandom, btnStop, controlsLine, ivFAB, llButtons, mainControls, pbBuffer,
          spectrumView, textsView, tvStationTitle, tvTrackTitle);
    }
    // Builds the message from the full resource name of the last ID stored before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
