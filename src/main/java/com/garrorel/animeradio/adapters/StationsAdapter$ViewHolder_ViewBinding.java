/*
 * Connects a StationsAdapter.ViewHolder to a station row. It fills six view fields from the source
 * view and routes clicks on the favorite button to the holder's btnToggleFavoriteClick. The button
 * itself is not stored in the holder; it is kept here so that unbind can detach its listener after
 * clearing the fields. Calling unbind a second time throws.
 */
package com.garrorel.animeradio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

public class StationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StationsAdapter.ViewHolder target;

  /**
   * The favorite button that received the click listener, kept only so unbind can remove that
   * listener.
   */
  private View view2131427428;

  public StationsAdapter$ViewHolder_ViewBinding(final StationsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.ivListImage = Utils.findRequiredViewAsType(source, R.id.ivListImage, "field 'ivListImage'", ImageView.class);
    target.ivLabel = Utils.findRequiredViewAsType(source, R.id.ivLabel, "field 'ivLabel'", ImageView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.ivFavorite, "field 'ivFavorite'", ImageView.class);
    target.tvStationTitle = Utils.findRequiredViewAsType(source, R.id.tvListStationTitle, "field 'tvStationTitle'", TextView.class);
    target.tvListStationUrl = Utils.findRequiredViewAsType(source, R.id.tvListStationUrl, "field 'tvListStationUrl'", TextView.class);
    target.tvBitrate = Utils.findRequiredViewAsType(source, R.id.tvBitrate, "field 'tvBitrate'", TextView.class);
    // A missing btnToggleFavorite id throws here, with the description naming the method that
    // depends on it.
    view = Utils.findRequiredView(source, R.id.btnToggleFavorite, "method 'btnToggleFavoriteClick'");
    view2131427428 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has re-enabled it
    // after the current one. A fast double tap therefore toggles the favorite once rather than
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // target is the final constructor parameter, so the click keeps reaching this holder even
        // after this.target is cleared, until the listener is removed in unbind.
        target.btnToggleFavoriteClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StationsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivListImage = null;
    target.ivLabel = null;
    target.ivFavorite = null;
    target.tvStationTitle = null;
    target.tvListStationUrl = null;
    target.tvBitrate = null;

    // Removing the listener drops the last reference this binding's click handler holds to the
    // holder.
    view2131427428.setOnClickListener(null);
    view2131427428 = null;
  }
}
