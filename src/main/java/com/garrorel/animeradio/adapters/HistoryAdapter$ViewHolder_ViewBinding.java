/*
 * Connects a history row holder to its layout. The constructor looks up five required views and
 * stores them in the holder's fields, then puts a debounced click listener on the favorite toggle
 * button that calls the holder's btnToggleFavoriteClick. Unbind reverses this, clearing the fields
 * and the listener, and may run only once.
 */
package com.garrorel.animeradio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.garrorel.animeradio.base.R;

public class HistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.ViewHolder target;

  /**
   * Kept so unbind can remove the click listener; the button itself is not a holder field.
   */
  private View toggleFavoriteButton;

  public HistoryAdapter$ViewHolder_ViewBinding(final HistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivListImage = Utils.findRequiredViewAsType(source, R.id.ivListImage, "field 'ivListImage'", ImageView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.ivFavorite, "field 'ivFavorite'", ImageView.class);
    target.tvListTrackTitle = Utils.findRequiredViewAsType(source, R.id.tvListTrackTitle, "field 'tvListTrackTitle'", TextView.class);
    target.tvListStationTitle = Utils.findRequiredViewAsType(source, R.id.tvListStationTitle, "field 'tvListStationTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnToggleFavorite, "method 'btnToggleFavoriteClick'");
    toggleFavoriteButton = view;
    // DebouncingOnClickListener filters rapid repeated clicks before it forwards the clicked view
    // to the holder's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnToggleFavoriteClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivListImage = null;
    target.ivFavorite = null;
    target.tvListTrackTitle = null;
    target.tvListStationTitle = null;
    target.tvTime = null;

    // Detaching the listener stops a late click from reaching a holder whose fields are now null.
    toggleFavoriteButton.setOnClickListener(null);
    toggleFavoriteButton = null;
  }
}
