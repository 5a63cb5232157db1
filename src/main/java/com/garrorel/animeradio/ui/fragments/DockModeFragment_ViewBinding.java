/*
 * Fills a DockModeFragment's view fields from an inflated layout and routes clicks to its handler
 * methods. The constructor looks each id up in source and assigns the match to the fragment's
 * field. For the buttons and the text block it also attaches a debounced listener that calls a
 * method reference on the fragment. unbind nulls those fields again and may run once per binding;
 * a second call throws.
 */
package com.garrorel.animeradio.ui.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.views.SpectrumView;

/**
 * Binds the dock screen's views from fragment_dock_mode and wires its buttons and the titles to
 * the fragment's click handlers.
 */
public final class DockModeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null is what marks this binding as already
   * released.
   */
  private DockModeFragment target;

  /**
   * Each lookup fails at once if its id is missing from source, and the quoted text names the
   * field or method in that failure. Fields are assigned in this order, so a failure leaves the
   * earlier ones already set.
   */
  public DockModeFragment_ViewBinding(final DockModeFragment target, View source) {
    this.target = target;

    target.controlsLine = Utils.findRequiredView(source, R.id.controlsLine, "field 'controlsLine'");
    target.statusView = Utils.findRequiredView(source, R.id.statusView, "field 'statusView'");
    target.mainControls = Utils.findRequiredView(source, R.id.mainControls, "field 'mainControls'");
    target.spectrumView = Utils.findRequiredViewAsType(source, R.id.spectrumView, "field 'spectrumView'", SpectrumView.class);
    target.btnEQ = button(source, R.id.btnEQ, "btnEQ", target::btnEQClick);
    target.btnClose = button(source, R.id.btnClose, "btnClose", target::btnCloseClick);
    target.btnHelp = button(source, R.id.btnHelp, "btnHelp", target::btnHelpClick);
    target.btnStop = button(source, R.id.btnStop, "btnStop", target::btnStopClick);
    target.btnPlay = button(source, R.id.btnPlay, "btnPlay", target::btnPlayClick);
    target.btnPrev = button(source, R.id.btnPrev, "btnPrev", target::btnPrevClick);
    target.btnNext = button(source, R.id.btnNext, "btnNext", target::btnNextClick);
    target.btnRandom = button(source, R.id.btnRandom, "btnRandom", target::onBtnRandomClick);
    target.btnRemoveFromFavorites = button(source, R.id.btnRemoveFromFavorites, "btnRemoveFromFavorites", target::btnRemoveFromFavoritesClick);
    target.btnAddToFavorites = button(source, R.id.btnAddToFavorites, "btnAddToFavorites", target::btnAddToFavoritesClick);
    target.tvTrackTitle = Utils.findRequiredViewAsType(source, R.id.tvTrackTitle, "field 'tvTrackTitle'", TextView.class);
    target.tvStationTitle = Utils.findRequiredViewAsType(source, R.id.tvStationTitle, "field 'tvStationTitle'", TextView.class);
    target.tvGroupTitle = Utils.findRequiredViewAsType(source, R.id.tvGroupTitle, "field 'tvGroupTitle'", TextView.class);
    target.tooltipAnchorCenter = Utils.findRequiredView(source, R.id.tooltipAnchorCenter, "field 'tooltipAnchorCenter'");
    target.vsBackground = Utils.findRequiredViewAsType(source, R.id.vsBackground, "field 'vsBackground'", ViewSwitcher.class);
    target.ivBlurredImage1 = Utils.findRequiredViewAsType(source, R.id.ivBlurredImage1, "field 'ivBlurredImage1'", ImageView.class);
    target.ivBlurredImage2 = Utils.findRequiredViewAsType(source, R.id.ivBlurredImage2, "field 'ivBlurredImage2'", ImageView.class);
    target.rvStations = Utils.findRequiredViewAsType(source, R.id.rvStations, "field 'rvStations'", RecyclerView.class);
    // The text block gets only a click handler and no field, which is why unbind has nothing to
    // clear for it.
    onClick(Utils.findRequiredView(source, R.id.textsView, "method 'onTextsClick'"), target::onTextsClick);
  }

  /**
   * Looks up one required ImageButton, wires its click to handler and returns it for the field
   * assignment. The description covers both uses, so a missing view names the field and its click
   * method together.
   */
  private static ImageButton button(View source, int id, String name, Clicked handler) {
    ImageButton button = Utils.findRequiredViewAsType(source, id, "field '" + name + "' and its click method", ImageButton.class);
    onClick(button, handler);
    return button;
  }

  /**
   * Wraps handler in ButterKnife's debouncing listener, so rapid repeated taps are collapsed
   * rather than running the handler several times for one burst.
   */
  private static void onClick(View view, final Clicked handler) {
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        handler.onClick(v);
      }
    });
  }

  /**
   * Single-method shape that lets fragment method references such as target::btnPlayClick be
   * passed as click handlers.
   */
  private interface Clicked {
    void onClick(View v);
  }

  @Override
  public void unbind() {
    DockModeFragment target = this.target;
    // A second unbind is refused with an exception rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.controlsLine = null;
    target.statusView = null;
    target.mainControls = null;
    target.spectrumView = null;
    target.btnEQ = null;
    target.btnClose = null;
    target.btnHelp = null;
    target.btnStop = null;
    target.btnPlay = null;
    target.btnPrev = null;
    target.btnNext = null;
    target.btnRandom = null;
    target.btnRemoveFromFavorites = null;
    target.btnAddToFavorites = null;
    target.tvTrackTitle = null;
    target.tvStationTitle = null;
    target.tvGroupTitle = null;
    target.tooltipAnchorCenter = null;
    target.vsBackground = null;
    target.ivBlurredImage1 = null;
    target.ivBlurredImage2 = null;
    target.rvStations = null;
  }
}
